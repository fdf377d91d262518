/*
 * Plain holder that pairs a language code with an array of text strings; it does no JSON parsing
 * and sets no defaults, so both start null.
 */
package com.mellatix.ejian.bean;

public class LanguageZo {
   private String languageCode;
   private String[] languagetext;
public String getLanguageCode() {
	return languageCode;
}
public void setLanguageCode(String languageCode) {
	this.languageCode = languageCode;
}
public String[] getLanguagetext() {
	return languagetext;
}
public void setLanguagetext(String[] languagetext) {
	this.languagetext = languagetext;
} 
}
