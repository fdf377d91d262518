/*
 * Parses a recharge history reply. head goes to setBean, then every element of the body array
 * becomes a RechargeRecordDataBean, which setBean fills from its own object. Amounts and dates
 * stay as strings.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录：head中的code，body为记录数组
 */
public class RechargeRecordBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String code;
	private List<RechargeRecordDataBean> list;

	public RechargeRecordBean() {
	}

	/**
	 * The list is set only after every element has parsed.
	 */
	public RechargeRecordBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setBean(jsonObject.getJSONObject("head"), this);
			// body must be an array; if it is missing or is not an array, the JSONException leaves
			// list null while head's values are kept.
			JSONArray array = jsonObject.getJSONArray("body");
			List<RechargeRecordDataBean> recordList = new ArrayList<RechargeRecordDataBean>();
			// An empty array gives an empty list, so null means a failed parse and an empty list
			// means no records.
			for (int i = 0; i < array.length(); i++) {
				recordList.add(new RechargeRecordDataBean(array.getJSONObject(i).toString()));
			}
			list = recordList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public List<RechargeRecordDataBean> getList() {
		return list;
	}

	public static class RechargeRecordDataBean extends BaseBean {
		private static final long serialVersionUID = 1L;
		// 充值点数
		private String balance;
		// 支付金额
		private String payableAmount;
		private String createTimeView;

		public RechargeRecordDataBean() {
		}

		public RechargeRecordDataBean(String json) {
			try {
				// A malformed element string is printed and leaves its three fields null, but the
				// record is still added to the list.
				setBean(new JSONObject(json), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getBalance() {
			return balance;
		}

		public String getPayableAmount() {
			return payableAmount;
		}

		public String getCreateTimeView() {
			return createTimeView;
		}
	}
}
