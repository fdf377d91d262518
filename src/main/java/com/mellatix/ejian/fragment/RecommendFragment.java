package com.mellatix.ejian.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellatix.ejian.R;

/**
 * 专题页第 0 页“推荐”（未登录时专题页只有这一页）。接口中没有推荐数据，列表为空时显示暂无推荐数据
 */
public class RecommendFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container, false);
		ListView recommend_listview_content = (ListView) view
				.findViewById(R.id.recommend_listview_content);
		recommend_listview_content.setEmptyView(view.findViewById(android.R.id.empty));
		return view;
	}
}
