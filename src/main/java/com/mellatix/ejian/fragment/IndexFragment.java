/*
 * Home tab with a search entry, a voice entry and a topic entry. Both search buttons open
 * SearchActivity, and the voice button also asks it to start voice input. On every resume, the
 * topic entry's label is refreshed from the logged-in user's cached topic list, falling back to
 * the recommend title. A tap on the topic entry records which topic page to show in
 * EJianApplication.specialPosition, then switches MainActivity to tab 1.
 */
package com.mellatix.ejian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.SearchActivity;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.bean.SpecialBean;
import com.mellatix.ejian.utils.DataCacheUtil;

/**
 * 首页：搜索入口（文字、语音）和专题入口
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
	private MainActivity activity;
	private TextView special_name;
	/** 首页的专题：登录用户缓存里的第一个专题（专题页的第 1 个标签），没有时为 null，打开推荐页 */
	private SpcialBodyData special;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity; any other host fails this cast when the view is
		// created.
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		special_name = (TextView) view.findViewById(R.id.special_name);
		view.findViewById(R.id.home_search).setOnClickListener(this);
		view.findViewById(R.id.home_voice).setOnClickListener(this);
		view.findViewById(R.id.home_look_special).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 与 SpecialFragment 读同一份缓存，所以下标一致
		special = null;
		if (EJianApplication.userInfo != null) {
			// getSpecialTitleName dereferences userInfo, which is why this read is inside the
			// login check above.
			SpecialBean bean = (SpecialBean) DataCacheUtil.getCacheData(activity,
					DataCacheUtil.getSpecialTitleName());
			if (bean != null && bean.getSpcialBodyList() != null
					&& bean.getSpcialBodyList().size() > 0) {
				special = bean.getSpcialBodyList().get(0);
			}
		}
		special_name.setText(special == null ? getString(R.string.title_two_recommend)
				: special.getTitle());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search:
		case R.id.home_voice:
			Intent intent = new Intent(activity, SearchActivity.class);
			// 语音按钮进入后直接打开语音输入
			intent.putExtra("isOpenVoice", v.getId() == R.id.home_voice);
			startActivity(intent);
			break;
		case R.id.home_look_special:
			// SpecialFragment 在 onResume 里打开这个标签后清零
			EJianApplication.specialPosition = special == null ? 0 : 1;
			// The position is stored before switching, so the topic tab can read it when it
			// resumes.
			activity.setCurrentTab(1);
			break;
		default:
			break;
		}
	}
}
