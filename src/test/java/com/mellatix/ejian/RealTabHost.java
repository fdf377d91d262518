/*
 * Lets Robolectric run the real TabHost and TabHost.TabSpec code by binding them to shadows that
 * replace no methods.
 */
package com.mellatix.ejian;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * 让 Robolectric 运行真正的 TabHost（其自带的 ShadowTabHost 把标签直接加到 TabHost 上，不放进 TabWidget）
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
