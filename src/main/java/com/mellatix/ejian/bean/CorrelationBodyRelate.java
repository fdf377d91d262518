/*
 * Parses one related item: setBean fills the plain String fields, and the title, remark, mediaName
 * and keyword keys, which have no matching field here, are read as nested objects and parsed into
 * the four static nested classes. Each nested class fills its own three String fields with setBean
 * from the nested object's re-serialized text. The isTranslate flag is not read from JSON and
 * changes only through setTranslate.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class CorrelationBodyRelate extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names must match JSON keys exactly, as setBean matches by name; a JSON null leaves a
	 * field null and the text "null" becomes empty.
	 */
	private String id;
	private String srcId;
	private String text;
	private String imgs;
	private String pubdate;// time
	private String countryName;// chinese region
	private String countryEnName;// English region
	private String languageTname;
	private String languageCode;
	private String emotionType;
	private String isCollect;
	private String isSubscribe;
	private String source;
	private String isPushed;
	private String category;
	private String createTime;
	private String createTimeView;
	private String cCreateTime;
	private String cCreateTimeView;
	private String srcSource;
	private String zhSource;
	private String enSource;
	private String isManualReport;
	private String manualReportUrl;
	private String sourceType;
	private String transfer;
	/**
	 * A primitive boolean matches no branch in setBean, so this stays false after parsing even if
	 * the JSON has an isTranslate key.
	 */
	private boolean isTranslate;
	/**
	 * Each of these four stays null when its key is absent from the JSON or parsing stopped before
	 * reaching it.
	 */
	private CorrelationBodyRelateTitleData correlationBodyRelateTitleData;
	private CorrelationBodyRelateRemarkData correlationBodyRelateRemarkData;
	private CorrelationBodyRelateMediaNameData correlationBodyRelateMediaNameData;
	private CorrelationBodyRelateKeywordData correlationBodyRelateKeywordData;

	/**
	 * Leaves every field null and isTranslate false.
	 */
	public CorrelationBodyRelate() {

	}

	/**
	 * Missing keys are skipped by has(), but a key whose value is not a JSON object, including
	 * JSON null which has() still reports, makes getJSONObject throw; the exception is printed and
	 * the later nested parts are not parsed. The order is title, remark, mediaName, keyword, so an
	 * invalid remark leaves title set and mediaName and keyword null.
	 */
	public CorrelationBodyRelate(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// Runs first so the plain fields are filled even if a nested object later fails.
			setBean(jsonObject, this);
			// title, remark, mediaName and keyword come as objects holding src/zh/en variants
			if (jsonObject.has("title")) {
				JSONObject object = jsonObject.getJSONObject("title");
				setCorrelationBodyRelateTitleData(new CorrelationBodyRelateTitleData(object.toString()));
			}
			if (jsonObject.has("remark")) {
				JSONObject object = jsonObject.getJSONObject("remark");
				setCorrelationBodyRelateRemarkData(new CorrelationBodyRelateRemarkData(object.toString()));
			}
			if (jsonObject.has("mediaName")) {
				JSONObject object = jsonObject.getJSONObject("mediaName");
				setCorrelationBodyRelateMediaNameData(new CorrelationBodyRelateMediaNameData(object.toString()));
			}
			if (jsonObject.has("keyword")) {
				JSONObject object = jsonObject.getJSONObject("keyword");
				setCorrelationBodyRelateKeywordData(new CorrelationBodyRelateKeywordData(object.toString()));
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	/**
	 * Reports only what setTranslate last stored; false for a freshly parsed item.
	 */
	public boolean isTranslate() {
		return isTranslate;
	}

	public void setTranslate(boolean isTranslate) {
		this.isTranslate = isTranslate;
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

	/**
	 * Null unless the JSON had a title object; for example
	 * {"title":{"titleSrc":"a","titleZh":"b"}} gives titleSrc "a", titleZh "b" and titleEn null.
	 */
	public CorrelationBodyRelateTitleData getCorrelationBodyRelateTitleData() {
		return correlationBodyRelateTitleData;
	}

	public void setCorrelationBodyRelateTitleData(CorrelationBodyRelateTitleData correlationBodyRelateTitleData) {
		this.correlationBodyRelateTitleData = correlationBodyRelateTitleData;
	}

	public CorrelationBodyRelateRemarkData getCorrelationBodyRelateRemarkData() {
		return correlationBodyRelateRemarkData;
	}

	public void setCorrelationBodyRelateRemarkData(CorrelationBodyRelateRemarkData correlationBodyRelateRemarkData) {
		this.correlationBodyRelateRemarkData = correlationBodyRelateRemarkData;
	}

	/**
	 * Null if the item had no mediaName key or parsing stopped at title or remark.
	 */
	public CorrelationBodyRelateMediaNameData getCorrelationBodyRelateMediaNameData() {
		return correlationBodyRelateMediaNameData;
	}

	public void setCorrelationBodyRelateMediaNameData(
			CorrelationBodyRelateMediaNameData correlationBodyRelateMediaNameData) {
		this.correlationBodyRelateMediaNameData = correlationBodyRelateMediaNameData;
	}

	/**
	 * Null if there was no keyword key, or if title, remark or mediaName failed to parse before
	 * it.
	 */
	public CorrelationBodyRelateKeywordData getCorrelationBodyRelateKeywordData() {
		return correlationBodyRelateKeywordData;
	}

	public void setCorrelationBodyRelateKeywordData(
			CorrelationBodyRelateKeywordData correlationBodyRelateKeywordData) {
		this.correlationBodyRelateKeywordData = correlationBodyRelateKeywordData;
	}

	/**
	 * Filled from the nested keyword object, whose keys must be keywordSrc, keywordZh and
	 * keywordEn; any other key is ignored.
	 */
	public static class CorrelationBodyRelateKeywordData extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String keywordSrc;// src keyword
		private String keywordZh;// zh keyword
		private String keywordEn;// en keyword

		public CorrelationBodyRelateKeywordData() {

		}

		/**
		 * Invalid JSON text is printed and leaves all three fields null; a missing key leaves only
		 * that field null.
		 */
		public CorrelationBodyRelateKeywordData(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns null when the keyword object lacked keywordSrc or held JSON null for it, and an
		 * empty string when it held the text "null".
		 */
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

	/**
	 * Same pattern for the nested mediaName object, read from keys mediaNameSrc, mediaNameZh and
	 * mediaNameEn.
	 */
	public static class CorrelationBodyRelateMediaNameData extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String mediaNameSrc;// src media name
		private String mediaNameZh;// zh media name
		private String mediaNameEn;// en media name

		public CorrelationBodyRelateMediaNameData() {

		}

		/**
		 * Called with the text of the mediaName object; an empty object {} yields all three fields
		 * null.
		 */
		public CorrelationBodyRelateMediaNameData(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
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
	 * Same pattern for the nested remark object; only remarkSrc, remarkZh and remarkEn are read.
	 */
	public static class CorrelationBodyRelateRemarkData extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String remarkSrc;// src remark
		private String remarkZh;// zh remark
		private String remarkEn;// en remark

		public CorrelationBodyRelateRemarkData() {

		}

		public CorrelationBodyRelateRemarkData(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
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
	 * Same pattern for the nested title object; only titleSrc, titleZh and titleEn are read, so a
	 * key named plain title inside it is ignored.
	 */
	public static class CorrelationBodyRelateTitleData extends BaseBean {

		private static final long serialVersionUID = 1L;
		private String titleSrc;// src title
		private String titleZh;// zh title
		private String titleEn;// en title

		public CorrelationBodyRelateTitleData() {

		}

		/**
		 * Because setBean uses the declared fields of this class only, just these three fields can
		 * be filled; nothing from the outer item reaches here.
		 */
		public CorrelationBodyRelateTitleData(String jsonString) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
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
}
