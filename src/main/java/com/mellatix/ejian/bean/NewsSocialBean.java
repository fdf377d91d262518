/*
 * Parses a JSON reply with a head object and a body holding socialStat and newsStat into one bean
 * of counters. The constructor passes head, then socialStat, to the inherited setBean. It then
 * builds a NewsSocialData for each named counter from its nested object, tags the four social
 * channels with a name, and keeps up to four countries ranked by last-week value. NewsSocialData
 * holds an earlier and a later weekly value and formats them and their change as text. A
 * JSONException stops parsing where it occurs, and fields not yet reached keep their defaults.
 */
package com.mellatix.ejian.bean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻社交概览BEAN
 * 
 */
public class NewsSocialBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	// 总共命中值
	private int allCount;

	// 近7天命中值
	private NewsSocialData weekCount;

	// 微博命中值
	private NewsSocialData weiboCount;

	// 微信命中值
	private NewsSocialData weixinCount;

	// 近7天敏感走势
	private NewsSocialData sensitiveCount;

	// 大陆近7天走势
	private NewsSocialData cnCount;

	// 脸书近7天走势
	private NewsSocialData facebookCount;

	// 推特近7天走势
	private NewsSocialData twitterCount;

	/**
	 * Filled from socialStat's ncnCount, which is read as text rather than as an object; empty
	 * text gives an all-default NewsSocialData.
	 */
	private NewsSocialData ncnCount;

	// 周命中值
	private NewsSocialData newWeekCount;

	// 国内总数
	private NewsSocialData newCnCount;

	// 国外总数
	private NewsSocialData newNcnCount;

	// 近7天新闻度走势
	private NewsSocialData levelCount;

	// 新闻近7天敏感走势
	private NewsSocialData newSensitiveCount;

	// 新闻国家命中值
	private List<NewsSocialData> countryCountList;

	/**
	 * Stays null until getChannelCountList first builds it.
	 */
	private List<NewsSocialData> channelCountList;

	public NewsSocialBean(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			JSONObject head = jo.getJSONObject("head");
			setBean(head, this);
			jo = jo.getJSONObject("body");
			JSONObject socialStat = jo.getJSONObject("socialStat");
			// The setters that follow run after setBean, so the counter objects they assign are
			// what those fields end up holding.
			setBean(socialStat, this);
			setWeekCount(new NewsSocialData(socialStat.getJSONObject("weekCount").toString()));
			NewsSocialData weiboData = new NewsSocialData(socialStat.getJSONObject("weiboCount").toString());
			// Each channel object gets a fixed countryNameEn that replaces whatever name its JSON
			// set.
			weiboData.setCountryNameEn("weibo");
			setWeiboCount(weiboData);
			NewsSocialData weiXinData = new NewsSocialData(socialStat.getJSONObject("weixinCount").toString());
			weiXinData.setCountryNameEn("weixin");
			setWeixinCount(weiXinData);
			setSensitiveCount(new NewsSocialData(socialStat.getJSONObject("sensitiveCount").toString()));
			setCnCount(new NewsSocialData(socialStat.getJSONObject("cnCount").toString()));
			NewsSocialData facebookData = new NewsSocialData(socialStat.getJSONObject("facebookCount").toString());
			facebookData.setCountryNameEn("facebook");
			setFacebookCount(facebookData);
			NewsSocialData twitterData = new NewsSocialData(socialStat.getJSONObject("twitterCount").toString());
			twitterData.setCountryNameEn("twitter");
			setTwitterCount(twitterData);
			// getString throws JSONException when the key is absent, so a missing ncnCount ends
			// parsing here and newsStat is never read.
			String ncn = socialStat.getString("ncnCount");
			if (ncn != null && !"".equals(ncn)) {
				setNcnCount(new NewsSocialData(ncn));
			} else {
				setNcnCount(new NewsSocialData());
			}
			// newsStat reuses the keys weekCount, cnCount, ncnCount and sensitiveCount, so its
			// values go to the separate new* fields and do not overwrite the social ones.
			JSONObject newsStat = jo.getJSONObject("newsStat");
			setNewWeekCount(new NewsSocialData(newsStat.getJSONObject("weekCount").toString()));
			setNewCnCount(new NewsSocialData(newsStat.getJSONObject("cnCount").toString()));
			setNewNcnCount(new NewsSocialData(newsStat.getJSONObject("ncnCount").toString()));
			setLevelCount(new NewsSocialData(newsStat.getJSONObject("levelCount").toString()));
			setNewSensitiveCount(new NewsSocialData(newsStat.getJSONObject("sensitiveCount").toString()));
			JSONArray ccArray = newsStat.getJSONArray("countryCount");
			// Rebuilt on each parse: entries named Other or Taiwan are skipped, and the rest are
			// kept in descending lastWeek order, four at most.
			countryCountList = new ArrayList<NewsSocialData>();
			// 保留命中值最高的前4个国家（排除Other和Taiwan）
			for (int i = 0; i < ccArray.length(); i++) {
				JSONObject country = ccArray.getJSONObject(i);
				NewsSocialData data = new NewsSocialData(country.toString());
				if (!"Other".equals(data.getCountryNameEn()) && !"Taiwan".equals(data.getCountryNameEn())) {
					// When the list is full, the new entry goes before the first entry it strictly
					// beats and the last one is dropped; for example 90,70,50,30 plus 60 gives
					// 90,70,60,50, while a new 30 beats nothing and is discarded, so ties keep the
					// earlier entry.
					if (countryCountList.size() >= 4) {
						for (int j = 0; j < countryCountList.size(); j++) {
							NewsSocialData ca = countryCountList.get(j);
							if (data.getLastWeekNumber() > ca.getLastWeekNumber()) {
								countryCountList.remove(countryCountList.size() - 1);
								countryCountList.add(j, data);
								break;
							}
						}
					} else {
						// With fewer than four entries, the new entry also goes in ahead of the
						// first entry it beats, otherwise at the end, so the list stays sorted from
						// the highest value down.
						int j = 0;
						while (j < countryCountList.size()
								&& data.getLastWeekNumber() <= countryCountList.get(j).getLastWeekNumber()) {
							j++;
						}
						countryCountList.add(j, data);
					}
				}
			}
		} catch (JSONException e) {
			// The trace is only printed; the constructor still completes with whatever fields, and
			// whatever part of countryCountList, were set before the failure.
			e.printStackTrace();
		}

	}

	/**
	 * Leaves every field at its default, so countryCountList stays null.
	 */
	public NewsSocialBean() {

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

	public int getAllCount() {
		return allCount;
	}

	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	public NewsSocialData getWeekCount() {
		return weekCount;
	}

	public void setWeekCount(NewsSocialData weekCount) {
		this.weekCount = weekCount;
	}

	public NewsSocialData getWeiboCount() {
		return weiboCount;
	}

	public void setWeiboCount(NewsSocialData weiboCount) {
		this.weiboCount = weiboCount;
	}

	public NewsSocialData getWeixinCount() {
		return weixinCount;
	}

	public void setWeixinCount(NewsSocialData weixinCount) {
		this.weixinCount = weixinCount;
	}

	public NewsSocialData getSensitiveCount() {
		return sensitiveCount;
	}

	public void setSensitiveCount(NewsSocialData sensitiveCount) {
		this.sensitiveCount = sensitiveCount;
	}

	public NewsSocialData getCnCount() {
		return cnCount;
	}

	public void setCnCount(NewsSocialData cnCount) {
		this.cnCount = cnCount;
	}

	public NewsSocialData getFacebookCount() {
		return facebookCount;
	}

	public void setFacebookCount(NewsSocialData facebookCount) {
		this.facebookCount = facebookCount;
	}

	public NewsSocialData getTwitterCount() {
		return twitterCount;
	}

	public void setTwitterCount(NewsSocialData twitterCount) {
		this.twitterCount = twitterCount;
	}

	public NewsSocialData getNcnCount() {
		return ncnCount;
	}

	public void setNcnCount(NewsSocialData ncnCount) {
		this.ncnCount = ncnCount;
	}

	public List<NewsSocialData> getCountryCountList() {
		return countryCountList;
	}

	public void setCountryCountList(List<NewsSocialData> countryCountList) {
		this.countryCountList = countryCountList;
	}

	public NewsSocialData getLevelCount() {
		return levelCount;
	}

	public void setLevelCount(NewsSocialData levelCount) {
		this.levelCount = levelCount;
	}

	public NewsSocialData getNewWeekCount() {
		return newWeekCount;
	}

	public void setNewWeekCount(NewsSocialData newWeekCount) {
		this.newWeekCount = newWeekCount;
	}

	public NewsSocialData getNewCnCount() {
		return newCnCount;
	}

	public void setNewCnCount(NewsSocialData newCnCount) {
		this.newCnCount = newCnCount;
	}

	public NewsSocialData getNewNcnCount() {
		return newNcnCount;
	}

	public void setNewNcnCount(NewsSocialData newNcnCount) {
		this.newNcnCount = newNcnCount;
	}

	public NewsSocialData getNewSensitiveCount() {
		return newSensitiveCount;
	}

	public void setNewSensitiveCount(NewsSocialData newSensitiveCount) {
		this.newSensitiveCount = newSensitiveCount;
	}

	/**
	 * Built once from the four channel fields in the order weibo, weixin, twitter, facebook and
	 * then cached, so channel setters called afterwards do not change the returned list; on a bean
	 * whose channels are unset it holds null entries.
	 */
	public List<NewsSocialData> getChannelCountList() {
		if (channelCountList == null) {
			channelCountList = new ArrayList<NewsSocialData>();
			channelCountList.add(weiboCount);
			channelCountList.add(weixinCount);
			channelCountList.add(twitterCount);
			channelCountList.add(facebookCount);
		}
		return channelCountList;
	}

	/**
	 * 新闻 社交 概览 近七天命中率BEAN
	 * 
	 * 
	 */
	public static class NewsSocialData extends BaseBean {

		private static final long serialVersionUID = 1L;

		// 前一周的值
		private double beLastWeek;

		// 最后一周的值
		private double lastWeek;

		// 占比
		private double percent;

		// 国家英文名
		private String countryNameEn;

		// 国家中文名
		private String countryNameZh;

		/**
		 * If the text fails to parse, the exception is printed and every field keeps its default,
		 * with beLastWeek left at 0.
		 */
		public NewsSocialData(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				setBean(jo, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public NewsSocialData() {
			super();
		}

		public String getBeLastWeek() {
			// The pattern groups thousands and drops the fraction with DecimalFormat's default
			// half-even rounding, so 12345.6 becomes 12,346; the separator follows the default
			// locale.
			DecimalFormat decimalFormat = new DecimalFormat("#,##0");
			return decimalFormat.format(beLastWeek);
		}

		public double getBeLastWeekNumber() {
			return beLastWeek;
		}

		public void setBeLastWeek(double beLastWeek) {
			// A zero earlier value is stored as 1, so getPercent treats a rise from 0 to 5 as a
			// rise from 1 to 5, which gives 400.00%.
			this.beLastWeek = beLastWeek == 0 ? 1 : beLastWeek;
		}

		public String getLastWeek() {
			DecimalFormat decimalFormat = new DecimalFormat("#,##0");
			return decimalFormat.format(lastWeek);
		}

		public Integer getLastWeekInt() {
			// The cast drops the fraction, so 7.9 gives 7.
			return (int) lastWeek;
		}

		public double getLastWeekNumber() {
			return lastWeek;
		}

		public void setLastWeek(double lastWeek) {
			this.lastWeek = lastWeek;
		}

		public String getCountryNameEn() {
			return countryNameEn;
		}

		public void setCountryNameEn(String countryNameEn) {
			this.countryNameEn = countryNameEn;
		}

		public String getCountryNameZh() {
			return countryNameZh;
		}

		public void setCountryNameZh(String countryNameZh) {
			this.countryNameZh = countryNameZh;
		}

		/**
		 * 百分比（小数点两位）
		 */
		public String getPercent() {
			// The change is (lastWeek - beLastWeek) / beLastWeek, negated for a fall; for example
			// 120 to 150 gives 25.00% and 120 to 90 gives -25.00%. setBeLastWeek never stores 0,
			// so the zero branches use 1 as the base for a field that was never set through it.
			if (lastWeek == beLastWeek) {
				percent = 0;
			} else if (lastWeek < beLastWeek) {
				if (beLastWeek == 0) {
					percent = (1 - lastWeek) / 1;
				} else {
					percent = (beLastWeek - lastWeek) / beLastWeek;
				}
				percent = -percent;
			} else {
				if (beLastWeek == 0) {
					percent = (lastWeek - 1) / 1;
				} else {
					percent = (lastWeek - beLastWeek) / beLastWeek;
				}
			}
			// The ratio is scaled to a percent, written with two decimals and thousands grouping,
			// so 0.1234 becomes 12.34%; each call also overwrites the percent field.
			percent = percent * 100;
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			String per = decimalFormat.format(percent);
			return per + "%";
		}

	}

}
