/*
 * Plain holder for an image in the secondary editor. It is set only through setters, since there
 * is no JSON constructor.
 */
package com.mellatix.ejian.bean;

/**
 * 二次编辑中的图片：占位文字、图片地址和待上传的图片数据
 */
public class RedactImage extends BaseBean {
	private static final long serialVersionUID = 1L;
	// 编辑框中的占位文字
	private String position;
	private String imageurl;
	private byte[] image;

	public RedactImage() {
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public byte[] getImage() {
		return image;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later changes to that array show through
	 * getImage.
	 */
	public void setImage(byte[] image) {
		this.image = image;
	}
}
