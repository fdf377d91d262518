/*
 * The same flow layout with neat mode switched on, so every child advances by the width of the
 * widest child.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 整齐的流式布局：每个子控件占同样宽的格子，一行放不下就换行
 */
public class ComplainNeatLineTextView extends ComplainLineTextView {

	public ComplainNeatLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		neat = true;
	}
}
