/*
 * Models one news item parsed from a flat JSON object. setBean first fills the top-level string
 * fields. Then each of five optional sub-objects (title, remark, text, mediaName, keyword) is
 * handed as JSON text to its own nested bean, which setBean fills in turn. Every nested bean has
 * the same shape: a src value plus zh and en variants, and each one is null when its key is
 * absent. NewsBean builds an instance of this class from the body object of a response.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression also applies to the nested classes, so NewsBodyMediaData and NewsBodyKeywordData
 * compile without the serial warning even though they declare no serialVersionUID of their own.
 */
@SuppressWarnings("serial")
public class NewsBodyData extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id; 
	private String srcId;
	private String imgs;
	private String pubdate;
	private String languageTname;//language  语言
	private String languageCode;
	private String countryName;
	private String countryEnName;
	private String emotionType;//正负面
	/**
	 * Flags such as isCollect, isSubscribe and isPushed are kept as strings, unlike the
	 * int-to-boolean getter in InfoSocialConnectionBean, so callers compare the raw text
	 * themselves.
	 */
	private String isCollect;//是否收藏
	private String isSubscribe;//是否订阅
	private String source;
	
	private String isPushed;//是否推送
	private String category;
	
	/*******时间*********/
	private String createTime;
	private String createTimeView;
	/**
	 * cCreateTime and cCreateTimeView are stored beside createTime and createTimeView as separate
	 * raw strings; nothing here derives one from another or parses any of them as a date.
	 */
	private String cCreateTime;
	private String cCreateTimeView;
	/**
	 * Source in three forms, src plus zh and en, following the same three-way pattern as the
	 * nested beans; the plain source field above is set independently of these.
	 */
	private String srcSource;
	private String zhSource;
	private String enSource;
	
	private String transfer;
	private String isManualReport;
	private String manualReportUrl;
	private String sourceType;
	/**
	 * views is held as text, so any count has to be parsed by the caller.
	 */
	private String views;
	private String relatedNews;
	private String sentimentId;
	private String relatedTopics;
	private String collectionLanguage; 
	

	/**
	 * The five nested beans are set only by the string constructor and only when their key is
	 * present, so each may be null even after a parse that threw nothing.
	 */
	private NewsBodyTitleData newsBodyTitleData;
	private NewsBodyRemarkData newsBodyRemarkData;
	private NewsBodyTextData newsBodyTextData;
	private NewsBodyMediaData newsBodyMediaData;
	private NewsBodyKeywordData newsBodyKeywordData;
	public NewsBodyData() {
		super();
	}

	/**
	 * Top-level fields are filled first, so a failure in a nested part still leaves them set. The
	 * sub-objects are read in the order title, remark, text, mediaName, keyword, and the first
	 * JSONException ends the run. For example, if text is present but holds a string rather than
	 * an object, title and remark are set while text, media and keyword stay null.
	 */
	public NewsBodyData(String bean) {
		try {
			JSONObject object = new JSONObject(bean);
			setBean(object,this);
			// has() guards only against an absent key; a key whose value is not an object still
			// makes getJSONObject throw.
			if (object.has("title")) {
				JSONObject title = object.getJSONObject("title");
				setNewsBodyTitleData(new NewsBodyTitleData(title.toString()));
			}
			if (object.has("remark")) {
				JSONObject remark = object.getJSONObject("remark");
				setNewsBodyRemarkData(new NewsBodyRemarkData(remark.toString()));
			}
			if (object.has("text")) {
				JSONObject text = object.getJSONObject("text");
				setNewsBodyTextData(new NewsBodyTextData(text.toString()));
			}
			// The JSON key is mediaName while the field and nested class are named NewsBodyMedia,
			// so this key string is what has to match the response.
			if (object.has("mediaName")) {
				JSONObject mediaName = object.getJSONObject("mediaName");
				setNewsBodyMediaData(new NewsBodyMediaData(mediaName.toString()));
			}
			if (object.has("keyword")) {
				JSONObject keyword = object.getJSONObject("keyword");
				setNewsBodyKeywordData(new NewsBodyKeywordData(keyword.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLanguageTname() {
		return languageTname;
	}

	public void setLanguageTname(String languageTname) {
		this.languageTname = languageTname;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryEnName() {
		return countryEnName;
	}

	public void setCountryEnName(String countryEnName) {
		this.countryEnName = countryEnName;
	}

	public String getEmotionType() {
		return emotionType;
	}

	public void setEmotionType(String emotionType) {
		this.emotionType = emotionType;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * Returns null when the title key was absent or when parsing stopped before reaching it.
	 */
	public NewsBodyTitleData getNewsBodyTitleData() {
		return newsBodyTitleData;
	}

	public void setNewsBodyTitleData(NewsBodyTitleData newsBodyTitleData) {
		this.newsBodyTitleData = newsBodyTitleData;
	}

	public NewsBodyRemarkData getNewsBodyRemarkData() {
		return newsBodyRemarkData;
	}

	public void setNewsBodyRemarkData(NewsBodyRemarkData newsBodyRemarkData) {
		this.newsBodyRemarkData = newsBodyRemarkData;
	}

	public NewsBodyTextData getNewsBodyTextData() {
		return newsBodyTextData;
	}

	public void setNewsBodyTextData(NewsBodyTextData newsBodyTextData) {
		this.newsBodyTextData = newsBodyTextData;
	}

	public NewsBodyMediaData getNewsBodyMediaData() {
		return newsBodyMediaData;
	}

	public void setNewsBodyMediaData(NewsBodyMediaData newsBodyMediaData) {
		this.newsBodyMediaData = newsBodyMediaData;
	}

	public NewsBodyKeywordData getNewsBodyKeywordData() {
		return newsBodyKeywordData;
	}

	public void setNewsBodyKeywordData(NewsBodyKeywordData newsBodyKeywordData) {
		this.newsBodyKeywordData = newsBodyKeywordData;
	}
	public String getIsPushed() {
		return isPushed;
	}

	public void setIsPushed(String isPushed) {
		this.isPushed = isPushed;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeView() {
		return createTimeView;
	}

	public void setCreateTimeView(String createTimeView) {
		this.createTimeView = createTimeView;
	}

	/**
	 * The accessor names keep the field's lowercase c right after get and set, so they stay paired
	 * with cCreateTime exactly as it is spelled.
	 */
	public String getcCreateTime() {
		return cCreateTime;
	}

	public void setcCreateTime(String cCreateTime) {
		this.cCreateTime = cCreateTime;
	}

	public String getcCreateTimeView() {
		return cCreateTimeView;
	}

	public void setcCreateTimeView(String cCreateTimeView) {
		this.cCreateTimeView = cCreateTimeView;
	}
	
	public String getSrcSource() {
		return srcSource;
	}

	public void setSrcSource(String srcSource) {
		this.srcSource = srcSource;
	}

	public String getZhSource() {
		return zhSource;
	}

	public void setZhSource(String zhSource) {
		this.zhSource = zhSource;
	}

	public String getEnSource() {
		return enSource;
	}

	public void setEnSource(String enSource) {
		this.enSource = enSource;
	}

	public String getTransfer() {
		return transfer;
	}

	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}

	public String getIsManualReport() {
		return isManualReport;
	}

	public void setIsManualReport(String isManualReport) {
		this.isManualReport = isManualReport;
	}

	public String getManualReportUrl() {
		return manualReportUrl;
	}

	public void setManualReportUrl(String manualReportUrl) {
		this.manualReportUrl = manualReportUrl;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getRelatedNews() {
		return relatedNews;
	}

	public void setRelatedNews(String relatedNews) {
		this.relatedNews = relatedNews;
	}

	public String getSentimentId() {
		return sentimentId;
	}

	public void setSentimentId(String sentimentId) {
		this.sentimentId = sentimentId;
	}

	public String getRelatedTopics() {
		return relatedTopics;
	}

	public void setRelatedTopics(String relatedTopics) {
		this.relatedTopics = relatedTopics;
	}
	public String getCollectionLanguage() {
		return collectionLanguage;
	}

	public void setCollectionLanguage(String collectionLanguage) {
		this.collectionLanguage = collectionLanguage;
	}

	/**
	 * Title in src, zh and en forms, filled by setBean from the title object alone. A parse
	 * failure here is only printed, and all three stay null.
	 */
	public static class NewsBodyTitleData extends BaseBean{
		private static final long serialVersionUID = 1L;
		private String titleSrc;
		private String titleZh;
		private String titleEn;
		public NewsBodyTitleData() {
		}
		public NewsBodyTitleData(String bean) {
			try {
				JSONObject jsonobject = new JSONObject(bean);
				setBean(jsonobject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getTitleSrc() {
			return titleSrc;
		}
		public void setTitleSrc(String titleSrc) {
			this.titleSrc = titleSrc;
		}
		public String getTitleZh() {
			return titleZh;
		}
		public void setTitleZh(String titleZh) {
			this.titleZh = titleZh;
		}
		public String getTitleEn() {
			return titleEn;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
		
	} 
	/**
	 * Same shape as the title bean, for the remark object; it is filled and fails in the same way.
	 */
	public static class NewsBodyRemarkData extends BaseBean{
		private static final long serialVersionUID = 1L;
		private String remarkSrc;
		private String remarkZh;
		private String remarkEn;
		public NewsBodyRemarkData() {
		}
		public NewsBodyRemarkData(String bean) {
			try {
				JSONObject jsonobject = new JSONObject(bean);
				setBean(jsonobject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getRemarkSrc() {
			return remarkSrc;
		}
		public void setRemarkSrc(String remarkSrc) {
			this.remarkSrc = remarkSrc;
		}
		public String getRemarkZh() {
			return remarkZh;
		}
		public void setRemarkZh(String remarkZh) {
			this.remarkZh = remarkZh;
		}
		public String getRemarkEn() {
			return remarkEn;
		}
		public void setRemarkEn(String remarkEn) {
			this.remarkEn = remarkEn;
		}
		
	} 
	
	/**
	 * Same shape again, for the text object. The whole text is held as three strings with no Ar
	 * variant, unlike the NewTextData type.
	 */
	public static class NewsBodyTextData extends BaseBean{

		private static final long serialVersionUID = 1L;
		private String textSrc;
		private String textZh;
		private String textEn;
		public NewsBodyTextData() {
		}
		public NewsBodyTextData(String bean) {
			try {
				JSONObject jsonobject = new JSONObject(bean);
				setBean(jsonobject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getTextSrc() {
			return textSrc;
		}
		public void setTextSrc(String textSrc) {
			this.textSrc = textSrc;
		}
		public String getTextZh() {
			return textZh;
		}
		public void setTextZh(String textZh) {
			this.textZh = textZh;
		}
		public String getTextEn() {
			return textEn;
		}
		public void setTextEn(String textEn) {
			this.textEn = textEn;
		}
		
	
	} 
	/**
	 * Built from the object under the mediaName key, so its three fields keep the mediaName prefix
	 * with Src, Zh and En endings.
	 */
	public static class  NewsBodyMediaData extends BaseBean{

		private String mediaNameSrc;
		private String mediaNameZh;
		private String mediaNameEn;
		public  NewsBodyMediaData() {
		 
		}
		public  NewsBodyMediaData(String bean) {
			try {
				JSONObject jsonobject = new JSONObject(bean);
				setBean(jsonobject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getMediaNameSrc() {
			return mediaNameSrc;
		}
		public void setMediaNameSrc(String mediaNameSrc) {
			this.mediaNameSrc = mediaNameSrc;
		}
		public String getMediaNameZh() {
			return mediaNameZh;
		}
		public void setMediaNameZh(String mediaNameZh) {
			this.mediaNameZh = mediaNameZh;
		}
		public String getMediaNameEn() {
			return mediaNameEn;
		}
		public void setMediaNameEn(String mediaNameEn) {
			this.mediaNameEn = mediaNameEn;
		}
		
	
	} 
	/**
	 * Keyword in src, zh and en forms for this news item. It has the same three fields as
	 * NewKeywordData but is a separate type, so values move between the two only by explicit
	 * copying.
	 */
	public static class NewsBodyKeywordData extends BaseBean{

		private String keywordSrc;
		private String keywordZh;
		private String keywordEn;
		public  NewsBodyKeywordData() {
		
		}
		public  NewsBodyKeywordData(String bean) {
			try {
				JSONObject jsonobject = new JSONObject(bean);
				setBean(jsonobject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getKeywordSrc() {
			return keywordSrc;
		}
		public void setKeywordSrc(String keywordSrc) {
			this.keywordSrc = keywordSrc;
		}
		public String getKeywordZh() {
			return keywordZh;
		}
		public void setKeywordZh(String keywordZh) {
			this.keywordZh = keywordZh;
		}
		public String getKeywordEn() {
			return keywordEn;
		}
		public void setKeywordEn(String keywordEn) {
			this.keywordEn = keywordEn;
		}
		
	
	} 
}
