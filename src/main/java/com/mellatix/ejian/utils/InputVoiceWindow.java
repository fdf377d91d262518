/*
 * Shows a focusable popup that drives Android's SpeechRecognizer and feeds recognized text back to
 * one listener. show creates a new recognizer each time the popup opens, and dismiss cancels and
 * destroys it, so a recognizer lives from show until dismiss. Because the window is its own
 * RecognitionListener, recognition events arrive here. Partial text updates the title and is
 * passed on, the final result is passed on, and volume changes pick an animation frame. An error
 * closes the popup.
 */
package com.mellatix.ejian.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.app.EJianApplication;

import java.util.ArrayList;

/**
 * 语音输入弹窗：用系统 SpeechRecognizer 识别，识别中的文字以 isEnd=false 回调，最终结果以 isEnd=true 回调。
 * 出错或点取消只关闭弹窗，不回调
 */
public class InputVoiceWindow extends PopupWindow implements RecognitionListener {

	public interface OnInputVoiceListener {
		void setInputVoice(String text, boolean isEnd);
	}

	/** 音量动画帧 */
	private static final int[] FRAMES = { R.drawable.yuyin_circle_copy_1, R.drawable.yuyin_circle_copy_2,
			R.drawable.yuyin_circle_copy_3, R.drawable.yuyin_circle_copy_4, R.drawable.yuyin_circle_copy_5,
			R.drawable.yuyin_circle_copy_6, R.drawable.yuyin_circle_copy_7, R.drawable.yuyin_circle_copy_8,
			R.drawable.yuyin_circle_copy_9, R.drawable.yuyin_circle_copy_10, R.drawable.yuyin_circle_copy_11,
			R.drawable.yuyin_circle_copy_12, R.drawable.yuyin_circle_copy_13, R.drawable.yuyin_circle_copy_14,
			R.drawable.yuyin_circle_copy_15, R.drawable.yuyin_circle_copy_16, R.drawable.yuyin_circle_copy_17,
			R.drawable.yuyin_circle_copy_18, R.drawable.yuyin_circle_copy_19, R.drawable.yuyin_circle_copy_20 };

	/**
	 * The application context, used to create the recognizer, check the permission and read the
	 * package name.
	 */
	private Context context;
	private TextView voice_title;
	private ImageView voice_icon;
	/**
	 * Non-null only between show and dismiss; onError also clears it through dismiss.
	 */
	private SpeechRecognizer recognizer;
	private OnInputVoiceListener listener;

	private InputVoiceWindow(EJianApplication application) {
		// The true flag makes the popup focusable, so it receives key input while shown.
		super(LayoutInflater.from(application).inflate(R.layout.window_voice, null, false),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		context = application;
		View view = getContentView();
		voice_title = (TextView) view.findViewById(R.id.voice_title);
		voice_icon = (ImageView) view.findViewById(R.id.voice_icon);
		view.findViewById(R.id.voice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A transparent background drawable lets the inflated layout's own appearance show
		// through.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 每次返回新的弹窗：各页面各持一个，回调不会串到别的页面
	 */
	public static InputVoiceWindow getInstance(EJianApplication application) {
		return new InputVoiceWindow(application);
	}

	public void setListener(OnInputVoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * 在 anchor 所在窗口居中弹出并开始识别
	 */
	public void show(View anchor) {
		// Ignores a second call while showing, which would otherwise create another recognizer and
		// overwrite the field holding the first.
		if (isShowing()) {
			return;
		}
		Context anchorContext = anchor.getContext();
		// The runtime request needs API 23 and an activity to ask from; the check itself uses the
		// application context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && anchorContext instanceof Activity
				&& context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			((Activity) anchorContext).requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
		}
		// Resets the text and animation frame left over from a previous session.
		voice_title.setText(R.string.window_title_please_speak);
		voice_icon.setImageResource(FRAMES[0]);
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
		// Created here rather than in the constructor, because dismiss destroys it every time the
		// popup closes.
		recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(this);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Partial results are requested so that onPartialResults can show text while the user is
		// still speaking.
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		recognizer.startListening(intent);
	}

	@Override
	public void dismiss() {
		if (recognizer != null) {
			// cancel stops any listening in progress and destroy releases the recognizer; nulling
			// the field makes a second dismiss skip this block.
			recognizer.cancel();
			recognizer.destroy();
			recognizer = null;
		}
		super.dismiss();
	}

	private static String firstResult(Bundle results) {
		// Takes the first, best-ranked candidate; a missing bundle, an empty list or a null first
		// entry yields "".
		ArrayList<String> list = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		return list == null || list.isEmpty() || list.get(0) == null ? "" : list.get(0);
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		String text = firstResult(partialResults);
		// Empty partials are dropped, so the title is not blanked between words.
		if (text.length() > 0) {
			voice_title.setText(text);
			if (listener != null) {
				listener.setInputVoice(text, false);
			}
		}
	}

	@Override
	public void onResults(Bundle results) {
		// The final result is sent even when it is empty, and the popup is not dismissed here.
		if (listener != null) {
			listener.setInputVoice(firstResult(results), true);
		}
	}

	@Override
	public void onError(int error) {
		// Errors close the popup without notifying the listener, and the recognizer is released
		// through dismiss.
		dismiss();
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// 约 -2~10 dB 映射到 20 帧
		int index = (int) ((rmsdB + 2) / 12 * FRAMES.length);
		// rmsdB 4 gives (6 / 12) * 20 = 10, the eleventh frame; values outside the range clamp to
		// the first or last frame.
		voice_icon.setImageResource(FRAMES[Math.max(0, Math.min(FRAMES.length - 1, index))]);
	}

	/**
	 * The remaining callbacks are required by RecognitionListener and need no action here.
	 */
	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
