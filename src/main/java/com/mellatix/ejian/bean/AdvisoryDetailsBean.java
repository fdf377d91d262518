/*
 * Holds a parsed news-detail reply. The constructor reads fields through setBean from the top
 * level and from head, then wraps the body in an AdvisoryDetailsBodyData backed by a NewsBodyData.
 * The wrapper forwards every field read to that NewsBodyData and adds two conversions: the
 * collected flag as a boolean and the comma-separated image string as a list. Any JSON error is
 * printed, and whatever was parsed before it stays in place.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.mellatix.ejian.bean.NewsBodyData.NewsBodyKeywordData;
import com.mellatix.ejian.bean.NewsBodyData.NewsBodyMediaData;
import com.mellatix.ejian.bean.NewsBodyData.NewsBodyRemarkData;
import com.mellatix.ejian.bean.NewsBodyData.NewsBodyTextData;
import com.mellatix.ejian.bean.NewsBodyData.NewsBodyTitleData;

/**
 * 新闻详情：head中的code、msg，顶层的result，body由NewsBodyData解析
 */
public class AdvisoryDetailsBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private String result;
	private AdvisoryDetailsBodyData advisoryDetailsBodyData;

	public AdvisoryDetailsBean() {
	}

	/**
	 * The top level is read first (result, and code/msg if present there), then head overrides
	 * code and msg. Without a body object advisoryDetailsBodyData stays null.
	 */
	public AdvisoryDetailsBean(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			setBean(jb, this);
			// getJSONObject throws when head is absent, which also skips the body parsing below.
			setBean(jb.getJSONObject("head"), this);
			if (jb.has("body")) {
				JSONObject body = jb.getJSONObject("body");
				// The body is turned back into text because NewsBodyData is built from a string.
				advisoryDetailsBodyData = new AdvisoryDetailsBodyData(new NewsBodyData(body.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	public AdvisoryDetailsBodyData getAdvisoryDetailsBodyData() {
		return advisoryDetailsBodyData;
	}

	/**
	 * 详情内容，数据取自NewsBodyData
	 */
	public static class AdvisoryDetailsBodyData extends BaseBean {
		private static final long serialVersionUID = 1L;
		private NewsBodyData data;

		public AdvisoryDetailsBodyData(NewsBodyData data) {
			// data must not be null, since every getter below dereferences it.
			this.data = data;
		}

		public String getId() {
			return data.getId();
		}

		public String getSrcId() {
			return data.getSrcId();
		}

		public String getSource() {
			return data.getSource();
		}

		public String getIsPushed() {
			return data.getIsPushed();
		}

		public String getPubdate() {
			return data.getPubdate();
		}

		public String getcCreateTime() {
			return data.getcCreateTime();
		}

		public String getLanguageCode() {
			return data.getLanguageCode();
		}

		public String getLanguageTname() {
			return data.getLanguageTname();
		}

		public String getCountryName() {
			return data.getCountryName();
		}

		public String getCollectionLanguage() {
			return data.getCollectionLanguage();
		}

		/**
		 * 是否收藏，"1"为已收藏
		 */
		public boolean getIsCollect() {
			// Any other value, including null, counts as not collected.
			return "1".equals(data.getIsCollect());
		}

		public void setIsCollect(String isCollect) {
			// Writes through to the wrapped NewsBodyData, so later getIsCollect calls see the
			// change.
			data.setIsCollect(isCollect);
		}

		/**
		 * 图片地址，imgs中以逗号分隔；没有图片时为空列表
		 */
		public List<String> getImgList() {
			List<String> list = new ArrayList<String>();
			if (data.getImgs() != null) {
				// Example: "a.jpg, ,b.jpg" gives [a.jpg, b.jpg]; each piece is trimmed and blank
				// pieces are dropped.
				for (String img : data.getImgs().split(",")) {
					if (img.trim().length() > 0) {
						list.add(img.trim());
					}
				}
			}
			return list;
		}

		public NewsBodyTitleData getAdvisoryDetailsTitle() {
			return data.getNewsBodyTitleData();
		}

		public NewsBodyRemarkData getAdvisoryDetailsRemark() {
			return data.getNewsBodyRemarkData();
		}

		public NewsBodyTextData getAdvisoryDetailsText() {
			return data.getNewsBodyTextData();
		}

		public NewsBodyMediaData getAdvisoryDetailsMedia() {
			return data.getNewsBodyMediaData();
		}

		public NewsBodyKeywordData getAdvisoryDetailsKeyword() {
			return data.getNewsBodyKeywordData();
		}
	}
}
