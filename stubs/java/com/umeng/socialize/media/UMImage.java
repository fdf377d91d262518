// Stand-in for Umeng social's UMImage: holds the image (resource id or URL) given to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public final Object source;

	public UMImage(Context context, int resId) {
		source = resId;
	}

	public UMImage(Context context, String url) {
		source = url;
	}
}
