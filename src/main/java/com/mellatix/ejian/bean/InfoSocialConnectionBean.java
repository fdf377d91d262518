/*
 * Parses a JSON response into one bean. setBean is given the head object and then the body object,
 * both with this same instance. The body's weibo object becomes the single data entry, and each
 * element of the body's comment array becomes one entry in comments. Each of those is built by
 * passing the sub-object's JSON text to the SocialTitleData string constructor.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mellatix.ejian.bean.SocialConnectionBean.SocialTitleData;

public class InfoSocialConnectionBean extends BaseBean {
	private static final long serialVersionUID = 1L;
    private String code;
    private String msg;
    private int isCollection;
    private SocialTitleData data; 
    private List<SocialTitleData> comments;
    
    public InfoSocialConnectionBean() {
	}
    
    public InfoSocialConnectionBean(String bean) {
    	// The steps run in a fixed order, and the first JSONException stops the rest without
    	// rethrowing. A missing weibo key leaves both data and comments null. A missing comment
    	// array leaves data set but comments null, because the list is only created after
    	// getJSONArray succeeds. A bad element midway keeps the comments added before it.
    	try {
   		 	JSONObject jsonObject = new JSONObject(bean);
            JSONObject head = jsonObject.getJSONObject("head");
            setBean(head, this);
            JSONObject body = jsonObject.getJSONObject("body");
            setBean(body, this);
            JSONObject weibos = body.getJSONObject("weibo");
            setData(new SocialTitleData(weibos.toString()));
            JSONArray comment = body.getJSONArray("comment");
            comments = new ArrayList<SocialTitleData>();
            SocialTitleData commentData = null;
            JSONObject object = null;
            for (int i = 0; i < comment.length(); i++) {
                 object = comment.getJSONObject(i);
                commentData = new SocialTitleData(object.toString());
                comments.add(commentData);
            }
    	} catch (JSONException e) {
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

	/**
	 * Maps the stored int to a flag: 1 gives true, and any other value, such as 0 or 2, gives
	 * false.
	 */
	public boolean getIsCollection() {
		return (isCollection == 1 ? true : false);
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public SocialTitleData getData() {
		return data;
	}

	public void setData(SocialTitleData data) {
		this.data = data;
	}

	public List<SocialTitleData> getComments() {
		return comments;
	}

	public void setComments(List<SocialTitleData> comments) {
		this.comments = comments;
	}
}
