/*
 * Represents one item parsed from a JSON object: setBean fills every String field whose name
 * matches a key, and the relatedNews array is turned into a list of CorrelationBodyRelate items.
 * Each array element is turned back into JSON text and parsed again by the CorrelationBodyRelate
 * constructor. The remaining methods are plain getters and setters with no checks.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrelationBody extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Field names are the JSON keys read by setBean, so renaming a field, including the case of
	 * cCreateTime or cCreateTimeView, changes which key fills it; a missing key or JSON null
	 * leaves the field null, and the text "null" becomes an empty string.
	 */
	private String id;
	private String srcId;
	private String title;
	private String remark;
	private String text;
	private String mediaName;
	private String keyword;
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
	private String views;
	private String sentimentId;
	private String relatedTopics;
	private String collectionLanguage;
	/**
	 * Not touched by setBean because its type is List; filled only from relatedNews by the JSON
	 * constructor, and null when that constructor is not used or relatedNews is missing.
	 */
	private List<CorrelationBodyRelate> list;

	/**
	 * Leaves every field null, so getList returns null until setList is called.
	 */
	public CorrelationBody() {

	}

	/**
	 * Parsing runs in order: plain fields first, then relatedNews. If relatedNews is absent or not
	 * an array, getJSONArray throws, the exception is printed, and the bean keeps its String
	 * fields with a null list; invalid JSON text leaves everything null.
	 */
	public CorrelationBody(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			setBean(jsonObject, this);
			JSONArray jsonArray = jsonObject.getJSONArray("relatedNews");
			// This local list shadows the field and is stored only after every element has parsed,
			// so a failure partway leaves the field null rather than partly filled.
			List<CorrelationBodyRelate> list = new ArrayList<CorrelationBodyRelate>();
			// An empty relatedNews array gives an empty list, not null.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				list.add(new CorrelationBodyRelate(object.toString()));
			}
			setList(list);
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
	 * Accessor names keep the lowercase c of the field; setBean works on field names, not on these
	 * methods.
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
	 * Returns the stored reference itself, so changes made by the caller show up in this bean.
	 */
	public List<CorrelationBodyRelate> getList() {
		return list;
	}

	/**
	 * Stores the given list as is; null is accepted and is what getList then returns.
	 */
	public void setList(List<CorrelationBodyRelate> list) {
		this.list = list;
	}
}
