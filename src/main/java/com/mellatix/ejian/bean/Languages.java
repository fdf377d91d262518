/*
 * Parses a response whose head is an object and whose body is an array. code and msg are filled by
 * setBean from the head. Each array element becomes a nested Language bean, which setBean fills
 * from that element alone.
 */
package com.mellatix.ejian.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Languages extends BaseBean{
	private static final long serialVersionUID = 1L;
    private String code;
    private String msg;
    private List<Language> Langlist;
   
    public Languages(){
    	
    }
    /**
     * If the JSON is malformed, or body is not an array, the exception is printed and Langlist
     * stays null. If an element fails midway, the elements before it stay in the list.
     */
    public Languages(String bean){
    	try {
			JSONObject object = new JSONObject(bean);
			JSONObject head = object.getJSONObject("head");
			  setBean(head, this);
			  JSONArray body = object.getJSONArray("body");
			  Langlist = new ArrayList<Language>();
			  Language language=null;
			  JSONObject element = null;
			  for (int i = 0; i < body.length(); i++) {
				    element = body.getJSONObject(i);
				  language = new Language(element.toString());
			      Langlist.add(language);
				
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
	 * Lazily replaces a null list with an empty one and keeps it, so callers never get null and
	 * later calls return the same list object.
	 */
	public  List<Language> getLanglist() {
		if(Langlist==null)
			  Langlist = new ArrayList<Language>();
		return Langlist;
	}
	public void setLanglist(List<Language> langlist) {
		Langlist = langlist;
	}
	public static  class Language extends BaseBean{
		
		private static final long serialVersionUID = 1L;
		private String language ;          
		private String languageCode;        
		private String languageTurn;          
		private String languageText ;
		public Language() {
		}
		/**
		 * Each entry is filled only from its own JSON object; a parse failure is printed and
		 * leaves all four fields null.
		 */
		public Language(String bean) {
			try {
				JSONObject object = new JSONObject(bean);
				setBean(object, this);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public String getLanguage() {
			return language;
		}
		public void setLanguage(String language) {
			this.language = language;
		}
		public String getLanguageCode() {
			return languageCode;
		}
		public void setLanguageCode(String languageCode) {
			this.languageCode = languageCode;
		}
		public String getLanguageTurn() {
			return languageTurn;
		}
		public void setLanguageTurn(String languageTurn) {
			this.languageTurn = languageTurn;
		}
		public String getLanguageText() {
			return languageText;
		}
		public void setLanguageText(String languageText) {
			this.languageText = languageText;
		}
	}
}
