/*
 * Parses a JSON reply whose head goes to the inherited setBean on the outer bean and whose body
 * becomes a UserAccountBeanData holding account amounts. The amounts are held as strings, so no
 * number parsing happens here.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String code;

	private String msg;

	private UserAccountBeanData userAccountBeanData;

	public UserAccountBean() {
		super();
	}

	/**
	 * There is no null or empty check here. A missing head or body raises a JSONException, which
	 * is printed and leaves userAccountBeanData null.
	 */
	public UserAccountBean(String jsonString) {
		super();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject jsonHead = jsonObject.getJSONObject("head");
			setBean(jsonHead, this);
			JSONObject jsonBody = jsonObject.getJSONObject("body");
			UserAccountBeanData userAccountBeanData = new UserAccountBeanData(
					jsonBody.toString());
			setUserAccountBeanData(userAccountBeanData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return this.msg;
	}

	public UserAccountBeanData getUserAccountBeanData() {
		return userAccountBeanData;
	}

	public void setUserAccountBeanData(
			UserAccountBeanData userAccountBeanData) {
		this.userAccountBeanData = userAccountBeanData;
	}

	/**
	 * Account amounts filled from the body object by the inherited setBean. A parse failure is
	 * printed and leaves its fields unset.
	 */
	public static class UserAccountBeanData extends BaseBean {
		private static final long serialVersionUID = 1L;
		
		private String tradeAmount;

		private String balance;

		private String consumeAmount;

		private String monthAmount;

		private String dayAmount;

		public UserAccountBeanData() {
			super();
		}

		public UserAccountBeanData(String jsonString) {
			super();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				setBean(jsonObject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getTradeAmount() {
			return tradeAmount;
		}

		public void setTradeAmount(String tradeAmount) {
			this.tradeAmount = tradeAmount;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getConsumeAmount() {
			return consumeAmount;
		}

		public void setConsumeAmount(String consumeAmount) {
			this.consumeAmount = consumeAmount;
		}

		public String getMonthAmount() {
			return monthAmount;
		}

		public void setMonthAmount(String monthAmount) {
			this.monthAmount = monthAmount;
		}

		public String getDayAmount() {
			return dayAmount;
		}

		public void setDayAmount(String dayAmount) {
			this.dayAmount = dayAmount;
		}
	}

}
