// Stand-in for Umeng social's UMVideo: holds the video URL given to a share.
package com.umeng.socialize.media;

public class UMVideo {

	final String url;

	public UMVideo(String url) {
		this.url = url;
	}
}
