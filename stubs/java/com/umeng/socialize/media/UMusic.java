// Stand-in for Umeng social's UMusic: holds the music URL given to a share.
package com.umeng.socialize.media;

public class UMusic {

	final String url;

	public UMusic(String url) {
		this.url = url;
	}
}
