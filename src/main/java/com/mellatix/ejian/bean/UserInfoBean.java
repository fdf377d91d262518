/*
 * Parses the user-info response: the "head" object goes to setBean with this bean, and the "body"
 * object becomes a UserInfoData. UserInfoData is the logged-in user record, with getters for the
 * server fields and setters for nickname, avatar, password and openId. Parse errors are printed
 * rather than thrown, so fields may stay null.
 */
package com.mellatix.ejian.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息：head中的code、msg，body为用户数据
 */
public class UserInfoBean extends BaseBean {
	/**
	 * With an explicit serialVersionUID, Java serialization does not derive one from the class
	 * shape, so compatible field changes still read older serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private UserInfoData data;

	public UserInfoBean() {
	}

	/**
	 * Without a body object data stays null.
	 */
	public UserInfoBean(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The head is processed before the body, so a missing "head" throws first and the body
			// is never parsed.
			setBean(jsonObject.getJSONObject("head"), this);
			// The body object is turned back into text and parsed again by the nested constructor,
			// which catches its own errors.
			data = new UserInfoData(jsonObject.getJSONObject("body").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCode() {
		return code;
	}

	public UserInfoData getData() {
		return data;
	}

	/**
	 * 登录用户，缓存为userInfo
	 */
	public static class UserInfoData extends BaseBean {
		/**
		 * Also fixed explicitly; this record is itself serialized, so its fields, apart from the
		 * transient password, go into the written form.
		 */
		private static final long serialVersionUID = 1L;
		private String userId;
		private String userName;
		private String nickName;
		private String mobile;
		// 头像地址
		private String headUrl;
		// 余额（点）
		private String balance;
		private String token;
		// 以下只在客户端保存；密码只在内存中，不写入缓存
		private transient String password;
		// 第三方登录的openId
		private String openId;

		public UserInfoData() {
		}

		public UserInfoData(String json) {
			try {
				// If the text does not parse, every field stays null.
				setBean(new JSONObject(json), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getMobile() {
			return mobile;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public void setHeadUrl(String headUrl) {
			this.headUrl = headUrl;
		}

		public String getBalance() {
			return balance;
		}

		public String getToken() {
			return token;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setOpenId(String openId) {
			this.openId = openId;
		}
	}
}
