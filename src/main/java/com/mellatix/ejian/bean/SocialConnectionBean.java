/*
 * Turns a JSON reply with a head object and a body object into a bean that holds a list of
 * social-media entries. The outer constructor hands the head and then the body to the inherited
 * setBean. It then walks body.result and builds one SocialTitleData from each element's
 * re-serialized string. Each SocialTitleData hands its whole object to setBean and then wraps the
 * text, title, remark, mediaName and keyword objects in their own highlight types. Parse errors
 * are printed and swallowed, so a caller gets a partly filled bean rather than an exception and
 * must check fields such as list for null.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 社交媒体
 */
public class SocialConnectionBean extends BaseBean{

	private static final long serialVersionUID = 1L;
	
	private String code;
	private String msg;
	private int total;
	/**
	 * Stays null unless the constructor gets as far as reading body.result.
	 */
	private List<SocialTitleData> list;
	
	/**
	 * One entry of the result array. Most values are plain strings, but the getters expose four
	 * counters (cmtCnt, atdCnt, frdCnt, rpsCnt) as doubles and expose the collection flag as a
	 * boolean.
	 */
	public static class SocialTitleData extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		/**
		 * 唯一标识
		 */
		private String id;
		
		private String srcId;
		
		/**
		 * 标题，头像
		 */
		private String title;
		
		/**
		 * 昵称，简述
		 */
		private String  remark;
		/**
		 * 媒体名称
		 */
		private String  mediaName;
		/**
		 * 相关关键字
		 */
		private String  keyword;
		/**
		 * 是否转载
		 */
		private String isOri;
		/**
		 * 转载微博数
		 */
		private String repostSince;
		/**
		 * 评论数
		 */
		private String cmtCnt;
		/**
		 * 微博原文
		 */
		private String sourceWeiboId;
		/**
		 * 微群id
		 */
		private String userId;
		/**
		 * 省份
		 * */
		private String province;
		/**
		 * 是否微博v
		 * */
		private String verified;
		/**
		 * 微博v类型
		 * */
		private String verifiedReason;
		
		/**
		 * Set by the constructor only when the entry has a text key holding a JSON object.
		 */
		private NewTextData textData;
		
		private String name;
		/**
		 *   pv
		 * */
		private String staCnt;
		
		private String flwCnt;
		
		private String frdCnt;
		/**
		 *性别 m男 f女
		 * */
		private String gender;
		/**
		 * 用户类型
		 * */
		private String userType;
		/**
		 * 城市id
		 * */
		private String cityId;
		/**
		 * 城市
		 * */
		private String city;
		/**
		 *时间 客户端算
		 * */
		private String time;
		/**
		 * 微群头像图片地址
		 */
		private String headImgUrl;
		/**
		 * 日期
		 * */
		private String cCreateTimeView;
		/**
		 *时间
		 * */
		private String updateTimeStr;
		/**
		 * 时间
		 * */
		private String updateTime;
		/**
		 * 时间
		 * */
		private String timeStr;
		
		private String commentSince;
		
		private String atdCnt;
		
		private String sentimentId;
		
		/**
		 * Kept as the raw integer; getIsCollection turns it into a boolean.
		 */
		private int isCollection;
		/**
		 * 标题，高亮显示
		 */
		private NewTitleData newstitle;
		/**
		 * 备注，高亮显示
		 */
		private NewRemarkData newsremark;
		/**
		 * 媒体名称，高亮显示
		 */
		private NewMediaNameData newsmedia;
		/**
		 *关键字高亮显示
		 */
		private NewKeywordData newskeyword;

		private String provinceId;
		
		private String languageId;
		
		private String languageCode;
		
		private String rpsCnt;
		/**
		 * 数据类型
		 */
		private String sourceType;

		public SocialTitleData(){}
		
		/**
		 * Hands the whole entry to setBean first, then checks each highlight key with has before
		 * calling getJSONObject, so an absent key leaves its field null. A key that is present but
		 * not a JSON object makes getJSONObject throw, and the catch skips every later highlight
		 * step. For example, a plain string under title leaves newsremark, newsmedia and
		 * newskeyword unset even if those keys held objects.
		 */
		public SocialTitleData(String json){
			try {
				JSONObject jsonobject = new JSONObject(json);
				JSONObject highlight = null;
				
				setBean(jsonobject, this);
				
				if(jsonobject.has("text")){
					highlight = jsonobject.getJSONObject("text");
					setTextData(new NewTextData(highlight.toString()));
				}
				if(jsonobject.has("title")){
					highlight = jsonobject.getJSONObject("title");
					setNewstitle(new NewTitleData(highlight.toString()));
				}
				if(jsonobject.has("remark")){
					highlight = jsonobject.getJSONObject("remark");
					setNewsremark(new NewRemarkData(highlight.toString()));
				}
				if(jsonobject.has("mediaName")){
					highlight = jsonobject.getJSONObject("mediaName");
					setNewsmedia(new NewMediaNameData(highlight.toString()));
				}
				if(jsonobject.has("keyword")){
					highlight = jsonobject.getJSONObject("keyword");
					setNewskeyword(new NewKeywordData(highlight.toString()));
				}
				if(jsonobject.has("text")){
					highlight = jsonobject.getJSONObject("text");
					setTextData(new NewTextData(highlight.toString()));
				}
				
			} catch (JSONException e) {
				
				// Only the stack trace is printed. The entry keeps whatever state it reached, and
				// the outer loop still adds it to the list.
				e.printStackTrace();
			}
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getcCreateTimeView() {
			return cCreateTimeView;
		}

		public void setcCreateTimeView(String cCreateTimeView) {
			this.cCreateTimeView = cCreateTimeView;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getMediaName() {
			return mediaName;
		}

		public void setMediaName(String mediaName) {
			this.mediaName = mediaName;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		/**
		 * Gives true only when the stored int is 1; values such as 0, 2 or -1 give false. Callers
		 * set an int and read a boolean.
		 */
		public boolean getIsCollection() {
			return  isCollection==1?true:false;
		}

		public void setIsCollection(int isCollection) {
			this.isCollection = isCollection;
		}

		public String getProvinceId() {
			return provinceId;
		}

		public void setProvinceId(String provinceId) {
			this.provinceId = provinceId;
		}

		public String getIsOri() {
			return isOri;
		}

		public void setIsOri(String isOri) {
			this.isOri = isOri;
		}

		public String getRepostSince() {
			return repostSince;
		}

		public void setRepostSince(String repostSince) {
			this.repostSince = repostSince;
		}

		public double getCmtCnt() {
			
			// Parses the stored text on every call. Null or an empty string gives 0 and "15" gives
			// 15.0, while non-numeric text such as "n/a" makes Double.parseDouble throw
			// NumberFormatException.
			return cmtCnt!=null&&!"".equals(cmtCnt)?Double.parseDouble(cmtCnt):0;
		}

		public void setCmtCnt(String cmtCnt) {
			this.cmtCnt = cmtCnt;
		}

		public String getSourceWeiboId() {
			return sourceWeiboId;
		}

		public void setSourceWeiboId(String sourceWeiboId) {
			this.sourceWeiboId = sourceWeiboId;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getStaCnt() {
			return staCnt;
		}

		public String getHeadImgUrl() {
			return headImgUrl;
		}

		public void setHeadImgUrl(String headImgUrl) {
			this.headImgUrl = headImgUrl;
		}
		
		public void setStaCnt(String staCnt) {
			this.staCnt = staCnt;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public NewTitleData getNewstitle() {
			return newstitle;
		}

		public void setNewstitle(NewTitleData newstitle) {
			this.newstitle = newstitle;
		}

		public NewRemarkData getNewsremark() {
			return newsremark;
		}

		public void setNewsremark(NewRemarkData newsremark) {
			this.newsremark = newsremark;
		}

		public NewMediaNameData getNewsmedia() {
			return newsmedia;
		}

		public void setNewsmedia(NewMediaNameData newsmedia) {
			this.newsmedia = newsmedia;
		}

		public NewKeywordData getNewskeyword() {
			return newskeyword;
		}

		public void setNewskeyword(NewKeywordData newskeyword) {
			this.newskeyword = newskeyword;
		}
		
		
		public NewTextData getTextData() {
			return textData;
		}

		public void setTextData(NewTextData textData) {
			this.textData = textData;
		}

		public String getVerifiedReason() {
			return verifiedReason;
		}
		
		public String getSentimentId() {
			return sentimentId;
		}

		public void setSentimentId(String sentimentId) {
			this.sentimentId = sentimentId;
		}

		public void setVerifiedReason(String verifiedReason) {
			this.verifiedReason = verifiedReason;
		}

		public String getVerified() {
			return verified;
		}

		public void setVerified(String verified) {
			this.verified = verified;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getFlwCnt() {
			return flwCnt;
		}

		public void setFlwCnt(String flwCnt) {
			this.flwCnt = flwCnt;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getUpdateTimeStr() {
			return updateTimeStr;
		}

		public void setUpdateTimeStr(String updateTimeStr) {
			this.updateTimeStr = updateTimeStr;
		}

		public String getCommentSince() {
			return commentSince;
		}

		public void setCommentSince(String commentSince) {
			this.commentSince = commentSince;
		}

		public double getAtdCnt() {
			// Same rule as getCmtCnt: null or empty gives 0, and anything else is parsed as a
			// double on each call.
			return atdCnt!=null&&!"".equals(atdCnt)?Double.parseDouble(atdCnt):0;
		}

		public void setAtdCnt(String atdCnt) {
			this.atdCnt = atdCnt;
		}

		public double getFrdCnt() {
			
			// Same null-or-empty-to-zero rule as getCmtCnt; the raw string is kept by setFrdCnt.
			return frdCnt!=null&&!"".equals(frdCnt)?Double.parseDouble(frdCnt):0;
		}

		public void setFrdCnt(String frdCnt) {
			this.frdCnt = frdCnt;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getTimeStr() {
			return timeStr;
		}

		public void setTimeStr(String timeStr) {
			this.timeStr = timeStr;
		}

		public String getSrcId() {
			return srcId;
		}

		public void setSrcId(String srcId) {
			this.srcId = srcId;
		}

		public String getLanguageId() {
			return languageId;
		}

		public void setLanguageId(String languageId) {
			this.languageId = languageId;
		}

		public String getLanguageCode() {
			return languageCode;
		}

		public void setLanguageCode(String languageCode) {
			this.languageCode = languageCode;
		}

		public double getRpsCnt() {
			// Same parsing rule as getCmtCnt, so "3" gives 3.0 and an empty string gives 0.
			return rpsCnt!=null&&!"".equals(rpsCnt)?Double.parseDouble(rpsCnt):0;
		}

		public void setRpsCnt(String rpsCnt) {
			this.rpsCnt = rpsCnt;
		}

		public String getSourceType() {
			return sourceType;
		}

		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}

	}
	
	public SocialConnectionBean(){}
	
	/**
	 * Requires head and body objects and a result array inside body. If any of these is missing or
	 * has the wrong type, a JSONException is thrown, printed and swallowed.
	 */
	public SocialConnectionBean(String json){
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONObject headobj = null;
			JSONArray  array = null;
			JSONObject bodyobj = null;
			
			
			headobj = jsonobject.getJSONObject("head");
			setBean(headobj, this);
			
			bodyobj = jsonobject.getJSONObject("body");
			// Body is handed to setBean after head, and the same body object is used below to read
			// result.
			setBean(bodyobj, this);
			
		
			// list is assigned before the loop. If element i is not an object, the loop stops and
			// list keeps entries 0 to i-1; if result is missing, list stays null.
			array = bodyobj.getJSONArray("result");
			list=new ArrayList<SocialConnectionBean.SocialTitleData>();
			for(int i=0;i<array.length();i++){
            	JSONObject obj = array.getJSONObject(i);
				// Each element is turned back into a string and reparsed by SocialTitleData, which
				// catches its own errors, so one bad highlight object does not stop this loop.
				list.add(new SocialTitleData(obj.toString()));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Returns this bean's own list instance, so changes the caller makes to it show up here. It is
	 * null when parsing stopped before result.
	 */
	public List<SocialTitleData> getList() {
		return list;
	}
	public void setList(List<SocialTitleData> list) {
		this.list = list;
	}
	
}
