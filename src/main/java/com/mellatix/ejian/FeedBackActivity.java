/*
 * Collects feedback text and a return-visit choice, then posts them as JSON. Typing past 200
 * characters trims the text and shows a toast. Tapping the callback row toggles the check icon,
 * and the icon's new visibility becomes isNeedFeedBack. Submit trims the text and calls
 * doFeedBack. A reply with head code "1" posts "feedBackSuccess" on the event bus, sends a
 * statistics event and closes the screen.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.UmengTongji;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FeedBackActivity extends SwipeBackActivity {
	private Context context;
	private ImageView iv_isfeedback;
	private ImageView recommend_details_back;
	private EditText et_feedback;
	private RelativeLayout rl_should_callback;
	private TextView tv_ineedfeedback;
	/**
	 * Starts true; after each toggle it equals whether iv_isfeedback is visible.
	 */
	private boolean isNeedFeedBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		context = getApplicationContext();
		iv_isfeedback = (ImageView) findViewById(R.id.iv_isfeedback);
		recommend_details_back = (ImageView) findViewById(R.id.recommend_details_back);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		rl_should_callback = (RelativeLayout) findViewById(R.id.rl_should_callback);
		tv_ineedfeedback = (TextView) findViewById(R.id.tv_ineedfeedback);
		recommend_details_back.setOnClickListener(new OnMyClickListener());
		rl_should_callback.setOnClickListener(new OnMyClickListener());
		tv_ineedfeedback.setOnClickListener(new OnMyClickListener());
		// 输入的反馈内容 不能超过200个字
		et_feedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString();
				// Only the last character is removed. setText calls this watcher again, so pasting
				// to 205 characters cuts one at a time down to 200, with a toast at each step.
				if (content.length() > 200) {
					ToastManager.makeText(FeedBackActivity.this, R.string.hint_feedback_number, ToastManager.LENGTH_SHORT).show();
					content = content.substring(0, content.length() - 1);
					et_feedback.setText(content);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 展示或隐藏选中图标(true:展示 false:隐藏)
	 * 
	 * @param iv_selected
	 */
	private boolean showOrDissmissImageView(ImageView iv_selected) {
		// Returns the icon's visibility after the toggle: true when it is now shown.
		if (iv_selected.getVisibility() == View.VISIBLE) {
			iv_selected.setVisibility(View.GONE);
			return false;
		} else {
			iv_selected.setVisibility(View.VISIBLE);
			return true;
		}

	}

	/**
	 * 提交反馈内容到服务器
	 * 
	 * @param msg
	 */
	public void doFeedBack(boolean isAcceptReturnVisit, String msg) {
		// The caller trims first, so whitespace-only input also gets the not-empty hint and no
		// request.
		if (msg.equals("")) {
			setHintDialogHintInfo(R.string.feedback_hint_not_empty);
			HintDialog.show(2000);
		} else {
			showLoadDialog();
			// The choice is sent as 1 for yes and 0 for no.
			int param = 0;
			if (isAcceptReturnVisit) {
				param = 1;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("content", msg);
			params.put("isAcceptReturnVisit", param);
			httpClientUtils.getInstance().httpClientPostJson(context, "http://app.newsportal.example/api/feedback", params, new httpClientUtils.OnHttpDataValueListener() {
				@Override
				public void setData(boolean b, String value) {
					closeLoadDialog();
					JSONObject head = null;
					try {
						// Only a non-empty reply is parsed. A head code other than "1" shows
						// nothing, and malformed JSON is only printed to the log.
						if (b && value != null && !"".equals(value)) {
							// 获取返回结果
							JSONObject rootJson = new JSONObject(value);
							// 解析头部
							head = rootJson.getJSONObject("head");
							String code = head.getString("code");
							if (code.equals("1")) {
								// 回推成功
								EventBus.getDefault().post("", "feedBackSuccess");// 发送消息
								UmengTongji.sendTongji(context, 16);
								FeedBackActivity.this.finish();
							}
						} else {
							setHintDialogHintInfo(getString(R.string.error_connect));
							HintDialog.show(2000);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	class OnMyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The three listened views share one listener instance type and are told apart by id.
			switch (v.getId()) {
			case R.id.recommend_details_back:
				// 退出页面,取消输入法
				closeInput();
				FeedBackActivity.this.finish();
				break;
			case R.id.rl_should_callback:
				// 显示或隐藏选中图标
				isNeedFeedBack = showOrDissmissImageView(iv_isfeedback);
				break;
			case R.id.tv_ineedfeedback:
				// 点击提交的时候
				String feedBackMsg = et_feedback.getText().toString().trim();
				doFeedBack(isNeedFeedBack, feedBackMsg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 取消输入法
	 */
	private void closeInput() {
		// Hides the keyboard through the decor view's window token before the screen closes.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
