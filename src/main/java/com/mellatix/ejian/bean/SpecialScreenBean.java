/*
 * Parses a JSON reply with a head and a body holding "today" and "yesterday" sections, and turns
 * them into rows for a comparison screen. SpecialScreenData reads one day's totals and country
 * list; for today it keeps only the four countries with the highest counts, sorted downward, while
 * yesterday keeps every country in input order. setYesterday then lines yesterday's countries up
 * index by index with today's, so the lazy getters getChannelCountList and getCountryCountList can
 * pair each of today's values with yesterday's. Both getters need today and yesterday set, and
 * they cache their rows on the first call, so later changes to either day do not reach them.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mellatix.ejian.bean.NewsSocialBean.NewsSocialData;

public class SpecialScreenBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	private SpecialScreenData today;

	private SpecialScreenData yesterday;

	private List<NewsSocialData> channelCountList;

	private List<NewsSocialData> countryCountList;

	public SpecialScreenBean() {
		super();
	}

	/**
	 * A null or empty string leaves every field null. Today is built before yesterday because
	 * setYesterday reads today's countries; a JSONException is printed and stops parsing, leaving
	 * whatever was set before it.
	 */
	public SpecialScreenBean(String jsonString) {
		super();
		if (jsonString != null && !"".equals(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject jsonHead = jsonObject.getJSONObject("head");
				setBean(jsonHead, this);
				JSONObject jsonBody = jsonObject.getJSONObject("body");
				JSONObject jsonToday = jsonBody.getJSONObject("today");
				SpecialScreenData today = new SpecialScreenData(
						jsonToday.toString(), true);
				setToday(today);
				JSONObject jsonYesterday = jsonBody.getJSONObject("yesterday");
				SpecialScreenData yesterday = new SpecialScreenData(
						jsonYesterday.toString(), false);
				setYesterday(yesterday);
			} catch (JSONException e) {
				e.printStackTrace();
			}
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

	public SpecialScreenData getToday() {
		return today;
	}

	public void setToday(SpecialScreenData today) {
		this.today = today;
	}

	public SpecialScreenData getYesterday() {
		return yesterday;
	}

	/**
	 * Requires today to be set already. It starts with one blank country per entry in today's
	 * list, and each of yesterday's countries whose Chinese name equals a today entry's replaces
	 * the blank at that entry's index. For example, today [A, B, C] and yesterday [C, D, A] give
	 * [A from yesterday, blank, C from yesterday], and D is dropped. A blank has count 0, and if
	 * two of yesterday's entries share a name, the later one wins. The passed object's own list is
	 * replaced.
	 */
	public void setYesterday(SpecialScreenData yesterday) {
		List<SpecialScreenCountry> countries = new ArrayList<SpecialScreenCountry>();
		int index = 0;
		for (index = 0; index < today.getCountries().size(); index++) {
			countries.add(new SpecialScreenCountry());
		}
		for (SpecialScreenCountry specialScreenCountry : yesterday
				.getCountries()) {
			for (int i = 0; i < today.getCountries().size(); i++) {
				SpecialScreenCountry todayScreenCountry = today.getCountries()
						.get(i);
				if (specialScreenCountry.getCountryNameZh().equals(
						todayScreenCountry.getCountryNameZh())) {
					countries.remove(i);
					countries.add(i, specialScreenCountry);
					break;
				}
			}
		}
		yesterday.setCountries(countries);
		this.yesterday = yesterday;
	}

	/**
	 * Builds four rows once, each pairing yesterday's channel count (beLastWeek) with today's
	 * (lastWeek) at the same index. The labels follow the order weibo, weixin, twitter, facebook,
	 * which is the order SpecialScreenData.getChannelCountList uses to fill its list.
	 */
	public List<NewsSocialData> getChannelCountList() {
		if (channelCountList == null) {
			channelCountList = new ArrayList<NewsSocialData>();
			for (int i = 0; i < 4; i++) {
				NewsSocialData newsSocialData = new NewsSocialData();
				newsSocialData.setBeLastWeek(yesterday.getChannelCountList()
						.get(i));
				newsSocialData.setLastWeek(today.getChannelCountList().get(i));
				switch (i) {
				case 0:
					newsSocialData.setCountryNameZh("微博");
					newsSocialData.setCountryNameEn("weibo");
					break;
				case 1:
					newsSocialData.setCountryNameZh("微信");
					newsSocialData.setCountryNameEn("weixin");
					break;
				case 2:
					newsSocialData.setCountryNameZh("twitter");
					newsSocialData.setCountryNameEn("twitter");
					break;
				case 3:
					newsSocialData.setCountryNameZh("facebook");
					newsSocialData.setCountryNameEn("facebook");
					break;
				}
				channelCountList.add(newsSocialData);
			}
			return channelCountList;
		} else {
			return channelCountList;
		}
	}

	/**
	 * Builds four rows from today's first four countries. The names and today's count come from
	 * today, and yesterday's count comes from the same index after setYesterday has lined the
	 * lists up. It relies on today holding at least four countries.
	 */
	public List<NewsSocialData> getCountryCountList() {
		if (countryCountList == null) {
			countryCountList = new ArrayList<NewsSocialData>();
			for (int i = 0; i < 4; i++) {
				NewsSocialData newsSocialData = new NewsSocialData();
				// If yesterday has no entry at this index, its count is taken as 0.
				if (yesterday.getCountries().size() <= i) {
					newsSocialData.setBeLastWeek(0);
				} else {
					newsSocialData.setBeLastWeek(yesterday.getCountries()
							.get(i).getCount());
				}
				newsSocialData.setLastWeek(today.getCountries().get(i)
						.getCount());
				newsSocialData.setCountryNameZh(today.getCountries().get(i)
						.getCountryNameZh());
				newsSocialData.setCountryNameEn(today.getCountries().get(i)
						.getCountryNameEn());
				countryCountList.add(newsSocialData);
			}
			// Rows are sorted by getLastWeekInt in descending order, so the final order need not
			// follow today's list.
			Collections.sort(countryCountList, new Comparator<NewsSocialData>() {
				@Override
				public int compare(NewsSocialData arg0, NewsSocialData arg1) {
					return arg1.getLastWeekInt().compareTo(arg0.getLastWeekInt());
				}
			});
			return countryCountList;
		} else {
			return countryCountList;
		}
	}

	/**
	 * One country entry, with names in two languages and a count, filled from its JSON object
	 * through the inherited setBean.
	 */
	public static class SpecialScreenCountry extends BaseBean {
		private static final long serialVersionUID = 1L;

		private String countryNameZh;
		private String countryNameEn;
		private int count;

		public SpecialScreenCountry() {
			super();
		}

		public SpecialScreenCountry(String jsonString) {
			super();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getCountryNameZh() {
			return countryNameZh;
		}

		public void setCountryNameZh(String countryNameZh) {
			this.countryNameZh = countryNameZh;
		}

		public String getCountryNameEn() {
			return countryNameEn;
		}

		public void setCountryNameEn(String countryNameEn) {
			this.countryNameEn = countryNameEn;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}

	/**
	 * One day's figures: news and social counts, per-channel counts and a country list.
	 */
	public static class SpecialScreenData extends BaseBean {
		private static final long serialVersionUID = 1L;

		private int news;
		private int socialZh;
		private int newsZh;
		private int socialNozh;
		private int newsNozh;
		private int weekCount;
		private int warn;
		private int twitter;
		private int weixin;
		private int facebook;
		private int weibo;
		private int total;
		private List<SpecialScreenCountry> countries;
		private List<Integer> channelCountList;

		public SpecialScreenData() {
			super();
		}

		/**
		 * isToday decides how countries are kept: today holds at most four, sorted from the
		 * highest count down, while yesterday keeps all of them in JSON order. Entries whose
		 * English name is "Other" or "Taiwan" are skipped for both days. On a JSONException the
		 * list keeps the countries read so far, or stays null if "countries" was missing.
		 */
		public SpecialScreenData(String jsonString, boolean isToday) {
			super();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
				JSONArray jsonCountries = jsonObject.getJSONArray("countries");
				countries = new ArrayList<SpecialScreenCountry>();
				for (int i = 0; i < jsonCountries.length(); i++) {
					JSONObject jsonObjectCountry = jsonCountries
							.getJSONObject(i);
					SpecialScreenCountry specialScreenCountry = new SpecialScreenCountry(
							jsonObjectCountry.toString());
					if ("Other".equals(specialScreenCountry.getCountryNameEn())) {
						continue;
					}
					if ("Taiwan".equals(specialScreenCountry.getCountryNameEn())) {
						continue;
					}
					if (isToday) {
						// keep only the four countries with the highest counts
						if (countries.size() >= 4) {
							// With four already held, the new country goes in before the first one
							// it beats and the lowest is dropped, so four stay in order. For
							// example, with counts [9, 7, 5, 3] and a new 6, j stops at 2, the 3
							// is removed and the result is [9, 7, 6, 5]. A count equal to or below
							// all four is ignored.
							for (int j = 0; j < countries.size(); j++) {
								SpecialScreenCountry specialScreenCountry2 = countries
										.get(j);
								if (specialScreenCountry.getCount() > specialScreenCountry2
										.getCount()) {
									countries.remove(countries.size() - 1);
									countries.add(j, specialScreenCountry);
									break;
								}
							}
						} else {
							// Fewer than four held: inserted before the first entry it beats, or
							// at the end, so the list stays sorted from the highest count down.
							int j = 0;
							// Ties go behind the existing entries: with [8, 5], a new 5 stops at j
							// = 2, giving [8, 5, 5].
							while (j < countries.size() && specialScreenCountry.getCount() <= countries
									.get(j).getCount()) {
								j++;
							}
							countries.add(j, specialScreenCountry);
						}
					} else {
						countries.add(specialScreenCountry);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public int getTwitter() {
			return twitter;
		}

		public void setTwitter(int twitter) {
			this.twitter = twitter;
		}

		public int getWeixin() {
			return weixin;
		}

		public void setWeixin(int weixin) {
			this.weixin = weixin;
		}

		public int getFacebook() {
			return facebook;
		}

		public void setFacebook(int facebook) {
			this.facebook = facebook;
		}

		public int getWeibo() {
			return weibo;
		}

		public void setWeibo(int weibo) {
			this.weibo = weibo;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public int getWarn() {
			return warn;
		}

		public void setWarn(int warn) {
			this.warn = warn;
		}

		public int getNews() {
			return news;
		}

		public void setNews(int news) {
			this.news = news;
		}

		public int getSocialZh() {
			return socialZh;
		}

		public void setSocialZh(int socialZh) {
			this.socialZh = socialZh;
		}

		public int getNewsZh() {
			return newsZh;
		}

		public void setNewsZh(int newsZh) {
			this.newsZh = newsZh;
		}

		public int getSocialNozh() {
			return socialNozh;
		}

		public void setSocialNozh(int socialNozh) {
			this.socialNozh = socialNozh;
		}

		public int getNewsNozh() {
			return newsNozh;
		}

		public void setNewsNozh(int newsNozh) {
			this.newsNozh = newsNozh;
		}

		public int getWeekCount() {
			// Recomputed on every call from news plus both social counts, so any stored weekCount
			// is overwritten. newsZh and newsNozh are not added. For example, news 10, socialZh 4
			// and socialNozh 2 give 16.
			weekCount = news + socialZh + socialNozh;
			return weekCount;
		}

		public List<Integer> getChannelCountList() {
			// Filled once from the current weibo, weixin, twitter and facebook values in that
			// order; later setter calls do not change the cached list.
			if (channelCountList == null) {
				channelCountList = new ArrayList<Integer>();
				channelCountList.add(weibo);
				channelCountList.add(weixin);
				channelCountList.add(twitter);
				channelCountList.add(facebook);
			}
			return channelCountList;
		}

		public List<SpecialScreenCountry> getCountries() {
			return countries;
		}

		public void setCountries(List<SpecialScreenCountry> countries) {
			this.countries = countries;
		}

	}

}
