/*
 * Keeps the current search filters in process-wide static fields and turns them into request
 * parameter maps. Screens fill the selection lists and the SpecialJson held in special.
 * createData(boolean) reads them into a new HashMap, while createData() writes the joined lists
 * back into special and returns BaseDataUtil.print(special). clearMap strips null and empty-string
 * entries from such a map, and clear resets the state between searches. All state is static and
 * unsynchronized, so every caller shares one filter set.
 */
package com.mellatix.ejian.utils;

import com.mellatix.ejian.bean.ScreenBean.LanguageData;
import com.mellatix.ejian.bean.ScreenBean.ScreenData;
import com.mellatix.ejian.bean.SeniorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCacheUtils {

	public static List<String> keys = new ArrayList<>();
	public static List<String> keys_1 = new ArrayList<>();
	public static List<String> keys_2 = new ArrayList<>();
	public static List<String> keys_3 = new ArrayList<>();
	public static List<String> keys_4 = new ArrayList<>();
	/**
	 * -1 is both the starting value and the one clear restores.
	 */
	public static int datePosition = -1;// 时间区间
	/**
	 * These outer endTime/beginTime fields are separate from special's fields of the same name;
	 * clear resets these to "", but both createData methods read only special's.
	 */
	public static String endTime = "";// 结束时间
	public static String beginTime = "";// 开始时间
	public static int timePosition;
	public static List<ScreenData> kindList = new ArrayList<>();// 类型信息
	public static List<SeniorData> platformList = new ArrayList<>();// 平台信息
	public static List<ScreenData> areaList = new ArrayList<>();// 地区信息
	public static List<LanguageData> languageList = new ArrayList<>();// 语言信息
	public static List<ScreenData> influencesList = new ArrayList<>();// 影响力
	public static boolean state = false;// 筛选标记
	public static ScreenData checkData;
	public static String languageName;// 语言

	/**
	 * createData() stores the joined selections into this object, so its data* and mediaNameZh
	 * fields keep the last values until clear swaps in a new instance.
	 */
	public static SpecialJson special = new SpecialJson();
	public static int count;

	/**
	 * Mutable carrier of keyword, time and filter criteria; getBeginTime and getEndTime rewrite
	 * their own fields when they are read.
	 */
	public static class SpecialJson {
		public String title;// 标题搜索
		public String shortTitle;// 短标题搜索
		/* 匹配关键字搜索 */
		public String keywords;
		/** 匹配关键字 */
		public String completeKeywords;// 完全匹配关键字
		public String anyoneKeywords;// 任意匹配关键字
		public String excludeKeywords;// 排除关键字
		public String endTime = "";
		/**
		 * beginTime starts as "00:00:00" and getBeginTime falls back to that same value when it is
		 * null or empty, while endTime and getEndTime use "".
		 */
		public String beginTime = "00:00:00";
		public String dataTypes;// 类型
		public String dataFields = "";// 频道
		public String dataLanguages;// 语言
		public String dataAreas;
		public int isSensWord;// 敏感词
		public int isNegative;// 负面敏感词
		public String mediaNameZh;// 媒体名称
		public String wCountryName;
		public int isCountry;
		public int isNewsChange;
		public String newsCUp;
		public String newsCDown;
		public String sensWords;
		public String token;
		public String infoEstimateSize;// 信息量
		public String infoEstimateDate;// 预估时间
		public String dataInfluences;// 影响力

		/**
		 * 三个关键字合并成一个keyword
		 * 
		 * @return
		 */
		public String getkey() {
			// 合并三个字段
			if (this.keywords == null) {
				// Each null field is replaced in place by "" so the concatenation below never
				// contains "null"; this change stays on the object after the call.
				this.keywords = "";
			}
			if (this.completeKeywords == null) {
				this.completeKeywords = "";
			}
			if (this.anyoneKeywords == null) {
				this.anyoneKeywords = "";
			}
			// Example: keywords "a,b", completeKeywords null and anyoneKeywords "c" give "a,b  c"
			// (two spaces around the empty middle part), and the comma pass turns that into "a b
			// c".
			String key = this.keywords + " " + this.completeKeywords + " " + this.anyoneKeywords;
			if (key.contains(",")) {
				key = key.replaceAll(",", " ");
			}
			return key;

		}

		/**
		 * Joins the non-empty keyword fields with commas in the order keywords, anyoneKeywords,
		 * completeKeywords, skipping null or empty ones so no leading or doubled comma appears;
		 * returns "" when all three are empty.
		 */
		public String getkey2() {
			String key = "";

			if (this.keywords != null && !"".equals(this.keywords)) {

				key = this.keywords;

			}

			if (this.anyoneKeywords != null && !"".equals(this.anyoneKeywords)) {

				if ("".equals(key)) {
					key = this.anyoneKeywords;
				} else {
					key = key + "," + this.anyoneKeywords;
				}

			}
			if (this.completeKeywords != null && !"".equals(this.completeKeywords)) {

				if ("".equals(key)) {
					key = this.completeKeywords;
				} else {
					key = key + "," + this.completeKeywords;
				}

			}

			// contains("") is true for every string, so spaces are always turned into commas here;
			// e.g. keywords "a b" and completeKeywords "c" give "a b,c" and then "a,b,c".
			if (key.contains("")) {
				key = key.replaceAll(" ", ",");
			}
			return key;
		}

		public String getDataFields() {
			return dataFields;
		}

		public void setDataFields(String dataFields) {
			this.dataFields = dataFields;
		}

		public int getIsSensWord() {
			return isSensWord;
		}

		public void setIsSensWord(int isSensWord) {
			this.isSensWord = isSensWord;
		}

		public int getIsNegative() {
			return isNegative;
		}

		public void setIsNegative(int isNegative) {
			this.isNegative = isNegative;
		}

		public String getMediaNameZh() {
			return mediaNameZh;
		}

		public void setMediaNameZh(String mediaNameZh) {
			this.mediaNameZh = mediaNameZh;
		}

		public int getIsCountry() {

			return isCountry;
		}

		public void setIsCountry(int isCountry) {

			this.isCountry = isCountry;
		}

		public int getIsNewsChange() {
			return isNewsChange;
		}

		public void setIsNewsChange(int isNewsChange) {
			this.isNewsChange = isNewsChange;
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

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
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

		public String getEndTime() {
			// Each call passes the stored value through DateUtils.getTransformDate and saves the
			// result back into endTime, so a second read transforms the already transformed value;
			// null or empty becomes "".
			if (endTime != null && !"".equals(endTime)) {

				endTime = DateUtils.getTransformDate(endTime);

			} else {
				endTime = "";
			}
			return endTime;

		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getBeginTime() {

			// Same write-back as getEndTime, except that null or empty becomes "00:00:00" rather
			// than "".
			if (beginTime != null && !"".equals(beginTime)) {
				beginTime = DateUtils.getTransformDate(beginTime);
			} else {
				beginTime = "00:00:00";
			}
			return beginTime;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public String getSensWords() {
			return sensWords;
		}

		public void setSensWords(String sensWords) {
			this.sensWords = sensWords;
		}

		public String getwCountryName() {
			return wCountryName;
		}

		public void setwCountryName(String wCountryName) {
			this.wCountryName = wCountryName;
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

		public String getDataTypes() {
			return dataTypes;
		}

		public void setDataTypes(String dataTypes) {
			this.dataTypes = dataTypes;
		}

		public String getDataLanguages() {
			return dataLanguages;
		}

		public void setDataLanguages(String dataLanguages) {
			this.dataLanguages = dataLanguages;
		}

		public String getDataAreas() {
			return dataAreas;
		}

		public void setDataAreas(String dataAreas) {
			this.dataAreas = dataAreas;
		}

		public String getDataInfluences() {
			return dataInfluences;
		}

		public void setDataInfluences(String dataInfluences) {
			this.dataInfluences = dataInfluences;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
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

	}

	/**
	 * With keepKeys true, keys_1 to keys_4 keep their entries. keys is never cleared here. A new
	 * SpecialJson replaces the old one, so references taken earlier no longer see later edits.
	 */
	public static void clear(boolean keepKeys) {
		if (keepKeys == false) {
			keys_1.clear();
			keys_2.clear();
			keys_3.clear();
			keys_4.clear();
		}
		kindList.clear();
		platformList.clear();
		influencesList.clear();
		languageList.clear();
		areaList.clear();
		// languageName is set to "" here, not back to its initial null.
		languageName = "";
		datePosition = -1;
		endTime = "";
		beginTime = "";
		timePosition = 0;
		checkData = null;
		state = false;
		special = new SpecialJson();
		count = 0;
	}

	/**
	 * 收索入口筛选结果展示，添加对应当前筛选属性
	 * 
	 * @return
	 */
	public static Map<String, Object> createData(boolean b) {

		Map<String, Object> param = new HashMap<String, Object>();// 分类项筛选后指定条件分类筛选
		// Each list is joined with a leading comma and the first character is then dropped; e.g.
		// ids 3 and 7 give ",3,7" and then "3,7", while an empty list leaves "".
		String dataTypes = "";
		for (ScreenData data : kindList) {
			dataTypes += "," + data.getId();
		}
		if (!"".equals(dataTypes)) {
			dataTypes = dataTypes.substring(1, dataTypes.length());
		}
		String dataLanguages = "";
		for (LanguageData data : languageList) {
			dataLanguages += "," + data.getId();
		}
		if (!"".equals(dataLanguages)) {
			dataLanguages = dataLanguages.substring(1, dataLanguages.length());
		}
		String dataAreas = "";
		for (ScreenData data : areaList) {
			// Areas are joined by name, not by id, in both createData methods.
			dataAreas += "," + data.getName();
		}
		if (!"".equals(dataAreas)) {
			dataAreas = dataAreas.substring(1, dataAreas.length());
		}
		String dataInfluences = "";// 影响力
		for (ScreenData data : influencesList) {
			dataInfluences += "," + data.getId();
		}
		if (!"".equals(dataInfluences)) {
			dataInfluences = dataInfluences.substring(1, dataInfluences.length());
		}
		// These two getters also rewrite special's time fields through DateUtils.getTransformDate
		// as a side effect.
		param.put("beginTime", special.getBeginTime());
		param.put("endTime", special.getEndTime());
		param.put("keywords", special.getKeywords());
		param.put("completeKeywords", special.getCompleteKeywords());
		param.put("anyoneKeywords", special.getAnyoneKeywords());
		param.put("excludeKeywords", special.getExcludeKeywords());
		// With b false only the platform titles go in, under "media"; with b true the four joined
		// lists go in instead. The keyword and time keys are set in both cases.
		if (!b) {
			String dataPlatform = "";
			for (SeniorData data : platformList) {
				dataPlatform += "," + data.getTitle();
			}
			// indexOf is 0 when any title was appended, which drops the leading comma (",A,B"
			// gives "A,B"); with an empty platformList it is -1, so substring(0) keeps "".
			dataPlatform = dataPlatform.substring(dataPlatform.indexOf(",") + 1, dataPlatform.length());
			param.put("media", dataPlatform);
		} else {
			param.put("dataTypes", dataTypes);
			param.put("dataLanguages", dataLanguages);
			param.put("dataAreas", dataAreas);
			param.put("dataInfluences", dataInfluences);
		}
		return param;
	}

	/**
	 * 搜索入口结果展示，添加对应当前筛选属性，和搜索关键字相匹配的
	 * 
	 * @return
	 */
	public static Map<String, Object> createData() {

		// These locals refer to the same static lists, not to copies.
		List<ScreenData> kindList = SearchCacheUtils.kindList;// 类型信息
		// Each list is joined with a trailing comma that is cut off when anything was appended;
		// e.g. ids 3 and 7 give "3,7," and then "3,7".
		StringBuffer buffer = new StringBuffer();
		for (ScreenData data : kindList) {
			buffer.append(data.getId() + ",");

		}
		String id = buffer.toString();
		if (!"".equals(id)) {
			id = id.substring(0, id.length() - 1);
		}
		// Stored into special, so the value stays there after this call until clear replaces
		// special.
		special.setDataTypes(id);

		List<ScreenData> areaList = SearchCacheUtils.areaList;// 地区信息
		buffer = new StringBuffer();
		for (ScreenData data : areaList) {
			buffer.append(data.getName() + ",");

		}
		id = buffer.toString();
		if (!"".equals(id)) {
			id = id.substring(0, id.length() - 1);
		}
		special.setDataAreas(id);
		List<LanguageData> languageList = SearchCacheUtils.languageList;// 语言
		buffer = new StringBuffer();
		for (LanguageData data : languageList) {
			buffer.append(data.getId() + ",");

		}
		id = buffer.toString();
		if (!"".equals(id)) {
			id = id.substring(0, id.length() - 1);
		}
		special.setDataLanguages(id);

		List<ScreenData> influencesList = SearchCacheUtils.influencesList;// 影响力
		buffer = new StringBuffer();
		for (ScreenData data : influencesList) {
			buffer.append(data.getId() + ",");

		}
		id = buffer.toString();
		if (!"".equals(id)) {
			id = id.substring(0, id.length() - 1);
		}
		special.setDataInfluences(id);
		String dataPlatform = "";
		for (SeniorData data : SearchCacheUtils.platformList) {
			dataPlatform += "," + data.getTitle();
		}
		// Same leading-comma trim as in createData(boolean); an empty platformList yields "".
		dataPlatform = dataPlatform.substring(dataPlatform.indexOf(",") + 1, dataPlatform.length());
		special.setMediaNameZh(dataPlatform);
		// Returns whatever map BaseDataUtil.print builds from special once the fields above are
		// set.
		return BaseDataUtil.print(special);
	}

	/**
	 * Removes, in place, every entry whose value is null or exactly an empty String, except the
	 * "endTime" key, which is kept whatever its value; returns the same map it was given.
	 */
	public static Map<String, Object> clearMap(Map<String, Object> map) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if ("endTime".equals(entry.getKey())) {
				continue;
			}
			if (entry.getValue() == null) {
				// Removing during the for-each invalidates its iterator, so after each removal the
				// method recurses for a fresh scan and breaks out of the old loop instead of
				// advancing it; recursion depth grows with the number of entries removed.
				map.remove(entry.getKey());
				clearMap(map);
				break;
			}
			// Only values whose class is exactly String are compared with ""; values of other
			// types are kept even when empty.
			if (String.class == entry.getValue().getClass() && "".equals(entry.getValue())) {
				map.remove(entry.getKey());
				clearMap(map);
				break;
			}
		}
		return map;
	}
}
