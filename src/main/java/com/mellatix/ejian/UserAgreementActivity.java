/*
 * Secondary screen that only shows the fixed user agreement string resource in a text view, with
 * the slide animations and back handling of its base.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 用户协议：注册页协议链接打开的文字页
 */
public class UserAgreementActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(R.string.user_agreement);
	}
}
