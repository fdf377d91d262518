/*
 * Fills one flat bean from a reply with head and body objects. Both are handed to the inherited
 * setBean with this bean as the target, head first, and no nested objects are built. Almost every
 * value is kept as a string, including page, count and the time bounds, while isCountry,
 * isNewsChange, isSensWord and isNegative are ints that read 0 until set. A JSONException is
 * printed and swallowed, so a missing or malformed body leaves whatever the head step produced in
 * place.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SpecialInfoBean
 * @Description: 专题具体信息解析
 * 
 */
public class SpecialInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;// head解析
	/**
	 * Kept as text; a caller that needs a page number must parse it.
	 */
	private String page;
	/**
	 * Also text, not an int, so comparing or adding counts requires parsing first.
	 */
	private String count;
	private String keywords;
	private String srcId;
	private String completeKeywords;
	private String anyoneKeywords;
	private String excludeKeywords;// body解析
	/**
	 * beginTime and endTime are stored exactly as received, with no parsing or range check here.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Each of these fields holds one string; nothing in this class splits a multi-valued string
	 * into parts.
	 */
	private String emotionTypes;
	private String dataTypes;
	private String dataFields;
	private String dataAreas;
	private String dataLanguages;
	private String dataInfluences;
	private String order;
	private String fieldName;
	private String topicid;
	/***** 最新当前数据的 ****/
	private String id;
	private String mediaType;
	private String mediaNameZh;
	private String sourceType;
	private String modelNo;
	private String title;
	private String shortTitle;
	private String infoEstimateSize;
	private String infoEstimateDate;
	/***** 最新当前数据的 ****/
	private String token;
	/**
	 * Int flags such as this read 0 when never set, so a stored 0 cannot be told apart from a
	 * value that was never supplied.
	 */
	private int isCountry;
	private String wCountryName;
	private int isNewsChange;
	/**
	 * newsCUp and newsCDown are strings even though the isNewsChange flag beside them is an int.
	 */
	private String newsCUp;
	private String newsCDown;
	/**
	 * isSensWord is an int flag while sensWords is free text, so the two are stored and read
	 * separately.
	 */
	private int isSensWord;
	private String sensWords;
	private int isNegative;
	private String countryId;
	private String countryName;
	private String countryEnName;
	private String waringCountryId;
	private String waringCountryName;
	private String waringCountryEnName;
	private String keywordType;
	
	public SpecialInfoBean() {}

	/**
	 * The head object must be present. If it is missing, getJSONObject throws before the body is
	 * read and every field keeps its default.
	 */
	public SpecialInfoBean(String json) {

		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONObject headobj = null;
			JSONObject bodyjson = null;
			headobj = jsonobject.getJSONObject("head");
			setBean(headobj, this);

			// Read second, so a missing or non-object body throws here after the head step has
			// already run.
			bodyjson = jsonobject.getJSONObject("body");
			setBean(bodyjson, this);
		} catch (JSONException e) {
			// Only the stack trace is printed, so a caller cannot tell a failed parse from a reply
			// that simply had empty values.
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

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getSrcId() {
		return srcId;
	}

	public void setSrcId(String srcId) {
		this.srcId = srcId;
	}

	public String getCompleteKeywords() {
		return completeKeywords;
	}

	public void setCompleteKeywords(String completeKeywords) {
		this.completeKeywords = completeKeywords;
	}

	public String getAnyoneKeywords() {
		return anyoneKeywords;
	}

	public void setAnyoneKeywords(String anyoneKeywords) {
		this.anyoneKeywords = anyoneKeywords;
	}

	public String getExcludeKeywords() {
		return excludeKeywords;
	}

	public void setExcludeKeywords(String excludeKeywords) {
		this.excludeKeywords = excludeKeywords;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEmotionTypes() {
		return emotionTypes;
	}

	public void setEmotionTypes(String emotionTypes) {
		this.emotionTypes = emotionTypes;
	}

	public String getDataTypes() {
		return dataTypes;
	}

	public void setDataTypes(String dataTypes) {

		this.dataTypes = dataTypes;
	}

	public String getDataFields() {
		return dataFields;
	}

	public void setDataFields(String dataFields) {
		this.dataFields = dataFields;
	}

	public String getDataAreas() {
		return dataAreas;
	}

	public void setDataAreas(String dataAreas) {

		this.dataAreas = dataAreas;
	}

	public String getDataLanguages() {
		return dataLanguages;
	}

	public void setDataLanguages(String dataLanguages) {

		this.dataLanguages = dataLanguages;
	}

	public String getDataInfluences() {
		return dataInfluences;
	}

	public void setDataInfluences(String dataInfluences) {

		this.dataInfluences = dataInfluences;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {

		this.fieldName = fieldName;
	}

	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaNameZh() {
		return mediaNameZh;
	}

	public void setMediaNameZh(String mediaNameZh) {
		this.mediaNameZh = mediaNameZh;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getModelNo() {
		return modelNo;
	}

	public void setModelNo(String modelNo) {
		this.modelNo = modelNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getInfoEstimateSize() {
		return infoEstimateSize;
	}

	public void setInfoEstimateSize(String infoEstimateSize) {
		this.infoEstimateSize = infoEstimateSize;
	}

	public String getInfoEstimateDate() {
		return infoEstimateDate;
	}

	public void setInfoEstimateDate(String infoEstimateDate) {
		this.infoEstimateDate = infoEstimateDate;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returns the stored int unchanged, with no mapping to boolean; callers compare it to the
	 * value they expect.
	 */
	public int getIsCountry() {
		return isCountry;
	}

	public void setIsCountry(int isCountry) {
		this.isCountry = isCountry;
	}

	public String getwCountryName() {
		return wCountryName;
	}

	public void setwCountryName(String wCountryName) {
		this.wCountryName = wCountryName;
	}

	/**
	 * Same as getIsCountry: the raw int, which is 0 when unset.
	 */
	public int getIsNewsChange() {
		return isNewsChange;
	}

	public void setIsNewsChange(int isNewsChange) {
		this.isNewsChange = isNewsChange;
	}

	public String getNewsCUp() {
		return newsCUp;
	}

	public void setNewsCUp(String newsCUp) {
		this.newsCUp = newsCUp;
	}

	public String getNewsCDown() {
		return newsCDown;
	}

	public void setNewsCDown(String newsCDown) {
		this.newsCDown = newsCDown;
	}

	/**
	 * Raw int flag; it does not check whether sensWords is empty.
	 */
	public int getIsSensWord() {
		return isSensWord;
	}

	public void setIsSensWord(int isSensWord) {
		this.isSensWord = isSensWord;
	}

	public String getSensWords() {
		return sensWords;
	}

	public void setSensWords(String sensWords) {
		this.sensWords = sensWords;
	}

	/**
	 * Raw int flag, 0 by default.
	 */
	public int getIsNegative() {
		return isNegative;
	}

	public void setIsNegative(int isNegative) {
		this.isNegative = isNegative;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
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

	public String getWaringCountryId() {
		return waringCountryId;
	}

	public void setWaringCountryId(String waringCountryId) {
		this.waringCountryId = waringCountryId;
	}

	public String getWaringCountryName() {
		return waringCountryName;
	}

	public void setWaringCountryName(String waringCountryName) {
		this.waringCountryName = waringCountryName;
	}

	public String getWaringCountryEnName() {
		return waringCountryEnName;
	}

	public void setWaringCountryEnName(String waringCountryEnName) {
		this.waringCountryEnName = waringCountryEnName;
	}

	public String getKeywordType() {
		return keywordType;
	}

	public void setKeywordType(String keywordType) {
		this.keywordType = keywordType;
	}

}
