/*
 * Turns a TextView into a countdown label. While the timer runs, the view is unclickable, grey and
 * shows the remaining seconds; when it ends, its prompt text, clickability and color come back.
 * Counting begins only when start() is called.
 */
package com.mellatix.ejian.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mellatix.ejian.R;

public class TimeCountUtil extends CountDownTimer {
	  
	private Activity mActivity;
	private TextView tv_click;
	public TimeCountUtil(Activity mActivity,long millisInFuture, long countDownInterval, TextView tv_click) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.tv_click = tv_click;
	}
	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		tv_click.setClickable(false);
		// Integer division drops the fraction, e.g. 59999 ms shows 59.
		tv_click.setText(millisUntilFinished / 1000 + mActivity.getResources().getString(R.string.sec_regain_mobile_code));
		tv_click.setTextColor(Color.GRAY);
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		tv_click.setText(R.string.re_get_mobile_code);
		tv_click.setClickable(true);
		tv_click.setTextColor(mActivity.getResources().getColor(R.color.login_txt));
	}
	
}
