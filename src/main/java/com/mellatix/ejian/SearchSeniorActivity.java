/*
 * Hosts the advanced search screen, with three rows for keywords, publish time and data filtering,
 * each opening its own sub-screen. onCreate seeds the first keyword set from the comma-separated
 * "key" extra and clears the complete-word and any-word sets. onResume rebuilds every row summary
 * from SearchCacheUtils, so edits made in the sub-screens show on return. The search button
 * requires a keyword string, posts a "saveSearch" event, sets SearchInfoActivity.isSearch and
 * closes the screen.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.UmengTongji;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 搜索高级筛选界面
 */
public class SearchSeniorActivity extends SwipeBackActivity {

	// 返回上一页的按钮
	private ImageView filtrate_cancel;

	// 高级筛选的列表
	private ListView filtrate_list;

	// 重置按钮
	private TextView info_reset;

	// 搜索按钮
	private TextView info_search;

	private SeniorDataAdapter adapter;

	// 存放高级筛选的条目
	private List<SeniorData> list = new ArrayList<SeniorData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_senior);

		filtrate_cancel = (ImageView) findViewById(R.id.filtrate_cancel);
		filtrate_list = (ListView) findViewById(R.id.filtrate_list);
		info_reset = (TextView) findViewById(R.id.info_reset);
		info_search = (TextView) findViewById(R.id.info_search);

		// The "key" extra is required: contains is called on it directly, so a missing extra
		// throws.
		String key = getIntent().getStringExtra("key");
		getIntent().getBooleanExtra("isSearch", false);
		SearchCacheUtils.keys_1.clear();

		// 判断并设置关键词
		if (key.contains(",")) {
			// Example: "a,b" adds a and b to keys_1. split drops trailing empty strings, so "a,"
			// adds only a.
			String[] keys = key.split(",");
			for (String k : keys) {
				SearchCacheUtils.keys_1.add(k);
			}
		} else {
			SearchCacheUtils.keys_1.add(key);
		}

		// Only the complete-word and any-word sets are reset here; keys_4 and excludeKeywords keep
		// their values.
		SearchCacheUtils.keys_2.clear();
		SearchCacheUtils.special.completeKeywords = "";
		SearchCacheUtils.keys_3.clear();
		SearchCacheUtils.special.anyoneKeywords = "";

		// The keyword row first shows the raw extra, commas included; onResume replaces it with
		// the space-joined keywords.
		list.add(new SeniorData(getString(R.string.title_keys), key, true, false));
		list.add(new SeniorData(getString(R.string.title_data_time), "", true, false));
		list.add(new SeniorData(getString(R.string.title_data_screen), "", true, false));

		adapter = new SeniorDataAdapter(this);
		adapter.setList(list);
		filtrate_list.setAdapter(adapter);

		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 附加数据
		initData();
	}

	/**
	 * 附加数据
	 */
	private void initData() {
		// 关键字的 设置
		List<String> keyList = new ArrayList<String>();
		// Each of the four keyword sets is joined with spaces and trimmed into its special field.
		// Example: keys_1 holding a and b gives keywords "a b", and an empty set gives "".
		keyList.addAll(SearchCacheUtils.keys_1);
		String[] keys = keyList.toArray(new String[keyList.size()]);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		String value = buffer.toString().trim();
		SearchCacheUtils.special.keywords = value;

		// 完整词 的设置
		keyList.clear();
		keyList.addAll(SearchCacheUtils.keys_2);
		keys = keyList.toArray(new String[keyList.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.completeKeywords = value;

		// 任意词 的设置
		keyList.clear();
		keyList.addAll(SearchCacheUtils.keys_3);
		keys = keyList.toArray(new String[keyList.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.anyoneKeywords = value;
		// 排除的词 的设置
		keyList.clear();
		keyList.addAll(SearchCacheUtils.keys_4);
		keys = keyList.toArray(new String[keyList.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			buffer.append(keys[i] + " ");
		}
		value = buffer.toString().trim();
		SearchCacheUtils.special.excludeKeywords = value;

		// An empty combined key prompts the user to enter keywords, but the screen stays usable.
		if ("".equals(SearchCacheUtils.special.getkey())) {
			setHintDialogHintInfo(R.string.hint_input_keys);
			HintDialog.show(500L);
		}

		list.get(0).setInfo(SearchCacheUtils.special.getkey());

		// 发布时间的数据设置
		String endTime = SearchCacheUtils.endTime;
		String beginTime = SearchCacheUtils.beginTime;

		// No begin time leaves the row blank. A begin time without an end time shows begin plus
		// the to and latest-time texts. Both times show as begin-end.
		if (!"".equals(beginTime)) {
			if ("".equals(endTime)) {
				list.get(1).setInfo(beginTime + getString(R.string.hint_info_to) + getString(R.string.hint_info_latest_time));
			} else {
				list.get(1).setInfo(beginTime + "-" + endTime);
			}

		} else {
			list.get(1).setInfo("");
		}

		// 数据筛选数据的设置
		if (SearchCacheUtils.count > 0) {
			list.get(2).setInfo(getString(R.string.hint_select_info_1) + SearchCacheUtils.count + getString(R.string.hint_select_info_2));
		} else {
			list.get(2).setInfo("");
		}

		adapter.setList(list);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 监听点击事件
	 */
	private void initListener() {

		filtrate_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 重置事件的监听
		info_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the cached filters, then rebuilds the row summaries from the cleared
				// cache.
				SearchCacheUtils.clear(false);
				initData();
			}
		});

		info_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks getkey2, not the getkey used for the row summary; if it is empty, the
				// hint shows and the screen stays open.
				if ("".equals(SearchCacheUtils.special.getkey2())) {
					setHintDialogHintInfo(R.string.hint_input_keys);
					HintDialog.show(500L);
					return;
				}
				UmengTongji.sendTongji(SearchSeniorActivity.this,4);
				// Posts an empty payload under the "saveSearch" tag for EventBus subscribers.
				EventBus.getDefault().post("", "saveSearch");
				SearchInfoActivity.isSearch = true;
				finish();

			}
		});

		filtrate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the row order added in onCreate: keywords, time, then the data
				// filter.
				switch (position) {
				case 0:
					Intent intent = new Intent(SearchSeniorActivity.this, SearchKeyWordActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(SearchSeniorActivity.this, SearchTimeActivity.class);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent(SearchSeniorActivity.this, SearchScreenActivity.class);
					startActivity(intent2);
					break;
				default:
					break;
				}
			}
		});

	}

}
