/*
 * Recommend page of the topic tab. It shows hot topics from UrlPath.TOPICHOTURL in a
 * SubscibeAdapter, and a tap opens SpecialAbstractActivity with that topic's title, id, srcId,
 * source and isPushed. The fragment registers on EventBus when its view is created and unregisters
 * when the view is destroyed. An "updateOffsets" event triggers a full reload, so subscription
 * states shown match the server.
 */
package com.mellatix.ejian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.SpecialAbstractActivity;
import com.mellatix.ejian.adapter.SubscibeAdapter;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专题页第 0 页“推荐”（未登录时专题页只有这一页）：热门专题列表，可订阅/取消订阅，点击进入专题摘要
 */
public class RecommendFragment extends Fragment {
	private MainActivity activity;
	private SubscibeAdapter adapter;
	/** SubscibeAdapter 每次点订阅都会发一条消息，这里不需要处理 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		ListView recommend_listview_content = (ListView) view
				.findViewById(R.id.recommend_listview_content);
		// The empty view stays visible until the first successful response fills the adapter.
		recommend_listview_content.setEmptyView(view.findViewById(android.R.id.empty));
		adapter = new SubscibeAdapter(activity, handler);
		adapter.setList(null);
		recommend_listview_content.setAdapter(adapter);
		recommend_listview_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight onto the adapter list, because this ListView adds no
				// header rows.
				ReportData data = adapter.getList().get(position);
				Intent intent = new Intent(activity, SpecialAbstractActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("id", data.getId());
				intent.putExtra("srcId", data.getSrcId());
				intent.putExtra("source", data.getSource());
				intent.putExtra("isPushed", data.getIsPushed());
				startActivity(intent);
			}
		});
		// Registration happens once per created view and is paired with the unregister in
		// onDestroyView. A recreated view therefore never leaves two subscribers.
		EventBus.getDefault().register(this);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * 订阅或取消订阅成功后（SubscibeAdapter 发 "updateOffsets"）重新取列表，显示新的订阅状态
	 */
	@Subcriber(tag = "updateOffsets")
	private void doUpdateOffsets(String value) {
		// Every change refetches the whole list instead of patching a single row.
		initData();
	}

	private void initData() {
		httpClientUtils.getInstance().httpClientPostJson(activity, UrlPath.TOPICHOTURL,
				new HashMap<String, Object>(), new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						// The response can arrive after the fragment is detached, and the adapter
						// and activity should not be touched then. Failed requests keep the list
						// already shown.
						if (!isAdded() || !isSuccess) {
							return;
						}
						try {
							JSONObject object = new JSONObject(value);
							// Only head code "1" counts as success. Any other code leaves the
							// current list unchanged.
							if (!"1".equals(object.getJSONObject("head").getString("code"))) {
								return;
							}
							JSONArray array = object.getJSONArray("body");
							List<ReportData> list = new ArrayList<ReportData>();
							for (int i = 0; i < array.length(); i++) {
								list.add(new ReportData(array.getJSONObject(i).toString()));
							}
							// Each response replaces the whole list, so a reload after subscribing
							// never duplicates rows.
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
