/*
 * One topic page of the topic tab: a pull-to-refresh news list for one topic, loaded a page at a
 * time. Loading starts when the page becomes visible. initData resolves the topic and reloads from
 * page 1 only when the topic id changed, and sendData fetches currentPage. Each response is
 * matched against the topic it was requested for, so late replies for an old topic are dropped.
 */
package com.mellatix.ejian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.RecommendNewsActivity;
import com.mellatix.ejian.adapter.SearchInfoAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.SearchInfoBean;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题页第 1..n 页：一个话题的新闻列表，下拉刷新、上拉加载更多，点击进入新闻详情。
 * 页面显示时才加载；话题取 spcialData，没有设置时取 SpecialFragment 当前页的话题
 */
public class SpeciaItemFragment extends Fragment {
	/** 本页的话题 */
	public SpcialBodyData spcialData;
	private MainActivity activity;
	private PullListView search_data;
	private SearchInfoAdapter adapter;
	/**
	 * Holds the news rows of all pages loaded so far for topicId. It is cleared only when page 1
	 * succeeds.
	 */
	private List<NewsData> listAll = new ArrayList<NewsData>();
	/**
	 * One-based page number sent as "page". Refresh resets it to 1, and load-more increments it
	 * before sending.
	 */
	private int currentPage = 1;
	/** 列表所属话题的 id */
	private String topicId;
	/**
	 * 滑动翻页时本页先变为可见，SpecialFragment 随后才更新当前页，所以加载放到消息队列之后
	 */
	private Runnable loader = new Runnable() {
		@Override
		public void run() {
			initData();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_special_item, container, false);
		search_data = (PullListView) view.findViewById(R.id.search_data);
		adapter = new SearchInfoAdapter(activity);
		adapter.setList(listAll);
		search_data.setAdapter(adapter);
		search_data.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With the page reset to 1, a successful reply clears the old rows before adding
				// the new ones.
				currentPage = 1;
				sendData();
			}

			@Override
			public void onLoadMore() {
				currentPage++;
				sendData();
			}
		});
		search_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// PullListView positions count header rows. With one header, a tap on the first
				// news row gives 1, which becomes index 0 here.
				position -= search_data.getHeaderViewsCount();
				if (position < 0 || position >= listAll.size()) {
					return;
				}
				NewsData data = listAll.get(position);
				Intent intent = new Intent(activity, RecommendNewsActivity.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("srcId", data.getSrcId());
				intent.putExtra("source", data.getSource());
				intent.putExtra("isPushed", data.getIsPushed());
				startActivity(intent);
			}
		});
		// If the page is already visible when its view is created, the earlier setUserVisibleHint
		// call had no list to post to, so loading starts here instead.
		if (getUserVisibleHint()) {
			search_data.post(loader);
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// search_data is null before onCreateView, and that case is handled at creation time.
		if (isVisibleToUser && search_data != null) {
			search_data.post(loader);
		}
	}

	/**
	 * 确定本页话题，与已加载的不同时从第一页重新加载
	 */
	private void initData() {
		SpcialBodyData data = spcialData != null ? spcialData : SpecialFragment.getData();
		if (data == null || !isAdded()) {
			return;
		}
		// 订阅的专题（type "1"）以 srcId 标识话题，与专题页咨询按钮的 infoId 一致
		String id = "1".equals(data.getType()) ? data.getSrcId() : data.getId();
		// A page becoming visible again with the same topic does not refetch, so already loaded
		// pages and scroll position survive swipes.
		if (id == null || id.equals(topicId)) {
			return;
		}
		topicId = id;
		currentPage = 1;
		// Starts the refresh indicator; onRefreshComplete in the response ends it.
		search_data.onOpenRefresh();
		sendData();
	}

	private void sendData() {
		// The topic is captured at send time so the response can be compared with the current
		// topicId.
		final String id = topicId;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("mediaType", "news");
		params.put("fieldName", "_score");
		params.put("sourceType", "");
		params.put("order", "desc");
		params.put("count", EJianApplication.getCount());
		params.put("page", currentPage);
		httpClientUtils.getInstance().httpClientPostJson(activity, UrlPath.TOPICTOPICNEWDETAILURL, params,
				new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						// Runs before the guards, so the indicator stops even when a response is
						// dropped.
						search_data.onRefreshComplete();
						// 页面已移除或话题已换时丢弃
						if (!isAdded() || !id.equals(topicId)) {
							return;
						}
						// A failed request and a head code other than "1" both show the connection
						// error and leave listAll unchanged.
						SearchInfoBean data = isSuccess ? new SearchInfoBean(value) : null;
						if (data == null || !"1".equals(data.getCode())) {
							activity.setHintDialogHintInfo(R.string.error_connect);
							activity.HintDialog.show(1000);
							return;
						}
						// The rows are cleared only after page 1 succeeds, so a failed refresh
						// keeps the old rows visible.
						if (currentPage == 1) {
							listAll.clear();
						}
						if (data.getList() != null && data.getList().size() > 0) {
							listAll.addAll(data.getList());
						} else {
							// An empty page shows the no-more-data hint and adds nothing.
							activity.setHintDialogHintInfo(R.string.hint_no_more_data);
							activity.HintDialog.show(1000);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}
