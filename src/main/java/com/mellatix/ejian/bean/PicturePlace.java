/*
 * Pairs a SpannableString with an int position, and both are set and read only through plain
 * accessors.
 */
package com.mellatix.ejian.bean;

import android.text.SpannableString;

/**
 * 加载图片位置
 */
public class PicturePlace {
	
	/**
	 * SpannableString
	 */
	private SpannableString ss;
	
	/**
	 * 图片位置
	 */
	private int position;

	public SpannableString getSs() {
		return ss;
	}

	public void setSs(SpannableString ss) {
		this.ss = ss;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
}
