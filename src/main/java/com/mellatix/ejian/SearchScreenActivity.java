/*
 * Hosts a two-tab search filter screen: an advanced tab whose rows open sub-screens, and a
 * platform tab where platforms are picked or removed. All state shared with other screens goes
 * through static fields of SearchCacheUtils: state picks the opening tab, platformList carries the
 * picked platforms to and from SearchPlatformActivity, and count is handed back when the screen
 * finishes. onCreate builds the rows, and onResume reloads the cached platform picks only when
 * isReadPlatform is set. It then asks the server for the match total and fills each row's summary.
 * The handler receives removal messages from the platform adapter and rebinds the list.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.ScrollViewToListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索的筛选页面
 */
public class SearchScreenActivity extends SwipeBackActivity implements View.OnClickListener {

	// 取消按钮
	private ImageView screen_cancel;

	// 高级筛选按钮
	private TextView sreen_senior;

	// 逻辑筛选按钮
	private TextView sreen_logic;

	// 高级筛选的列表
	private ScrollViewToListView kind_list;

	// 平台选择的列表
	private ScrollViewToListView platform_list;

	// 相关平台标题
	private TextView platform_title;

	// 平台选择布局
	private LinearLayout platform_layout;

	// 选择平台按钮
	private TextView search_info;

	// 语音选择平台按钮
	private ImageView search_voice;

	// 显示已选平台条数
	private TextView data_count;

	// 高级筛选用的适配器
	private SeniorDataAdapter kindAdapter;

	// 平台选择用的适配器
	private SeniorDataAdapter platformAdapter;

	// 高级筛选与平台选择的切换
	private boolean isShowPlatform;

	/** 平台总条数 */
	private int count;

	/** 平台选择条数 */
	private int size;

	/** 品牌关注是否有分类 */
	private boolean isHasKind;

	/** 已选平台是否要从缓存读回：打开时与从平台搜索页回来时为 true */
	private boolean isReadPlatform = true;

	// 存放高级筛选的数据
	private List<SeniorData> kindList = new ArrayList<SeniorData>();

	// 存放平台选择初始条目
	private List<SeniorData> platformList = new ArrayList<SeniorData>();

	// 存放平台选择已选条目
	private List<SeniorData> platformCheckList = new ArrayList<SeniorData>();

	// 存放高级筛选点击事件
	private List<Class> list = new ArrayList<Class>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_screen);

		screen_cancel = (ImageView) findViewById(R.id.screen_cancel);
		sreen_senior = (TextView) findViewById(R.id.sreen_senior);
		sreen_logic = (TextView) findViewById(R.id.sreen_logic);
		kind_list = (ScrollViewToListView) findViewById(R.id.kind_list);
		platform_layout = (LinearLayout) findViewById(R.id.platform_layout);
		platform_list = (ScrollViewToListView) findViewById(R.id.platform_list);
		platform_title = (TextView) findViewById(R.id.platform_title);
		search_info = (TextView) findViewById(R.id.search_info);
		search_voice = (ImageView) findViewById(R.id.search_voice);
		data_count = (TextView) findViewById(R.id.data_count);

		// Must be read before initData, which adds the extra kind row only when this flag is true,
		// giving four advanced rows instead of three.
		isHasKind = getIntent().getBooleanExtra("isHasKind", false);

		// 初始化数据
		initData();

		// 设置高级筛选的适配器
		kindAdapter = new SeniorDataAdapter(this);
		kindAdapter.setList(kindList);
		kind_list.setAdapter(kindAdapter);

		// 设置平台选择的适配器
		platformAdapter = new SeniorDataAdapter(this, handler);
		platformAdapter.setList(platformList);
		platform_list.setAdapter(platformAdapter);

		
		// Restores whichever tab was showing when the screen last finished; finish writes this
		// value back into SearchCacheUtils.state.
		isShowPlatform = SearchCacheUtils.state;
		// 判断是否打开逻辑筛选页布
		if (SearchCacheUtils.state) {
			// 则设置逻辑筛选
			sreen_logic.setTextColor(getResources().getColor(R.color.title_lift));
			sreen_senior.setTextColor(getResources().getColor(R.color.font_dark_gray));
			kind_list.setVisibility(View.GONE);
			data_count.setVisibility(View.VISIBLE);
			platform_layout.setVisibility(View.VISIBLE);
		} else {
			// 否则设置高级筛选
			sreen_senior.setTextColor(getResources().getColor(R.color.title_lift));
			sreen_logic.setTextColor(getResources().getColor(R.color.font_dark_gray));
			kind_list.setVisibility(View.VISIBLE);
			platform_layout.setVisibility(View.GONE);
		}

		// 设置点击事件的监听
		initListener();

		screen_cancel.setOnClickListener(this);
		sreen_senior.setOnClickListener(this);
		sreen_logic.setOnClickListener(this);
		search_info.setOnClickListener(this);
		search_voice.setOnClickListener(this);
	}

	@Override
	public void finish() {

		// The tab showing at close decides what count means for the caller: on the platform tab it
		// is the number of picked platforms, otherwise it is the server total last stored by
		// sendCount.
		SearchCacheUtils.state = isShowPlatform;
		// 证明在逻辑筛选页布
		if (isShowPlatform) {

			// Hands over the checked list object itself by assignment, so the cache and this
			// screen refer to the same list afterwards.
			SearchCacheUtils.platformList = platformCheckList;

			SearchCacheUtils.count = platformCheckList.size();
		}
		// 证明在高级筛选页布
		else {
			SearchCacheUtils.count = count;
		}
		super.finish();
	}

	/**
	 * 处理删除是的回调
	 */
	private Handler handler = new Handler() {
		// Only what == 0 is handled; arg1 carries the adapter position of the picked platform to
		// drop. Example: with two picks, removing position 0 leaves one entry, so the list is
		// rebound to it and the label shows 1.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新删除平台数据是领取相应的数据
			case 0:
				// 拿到position
				int position = msg.arg1;
				// 删除已选列表指定数据
				platformCheckList.remove(position);
				if (platformCheckList.size() > 0) {
					platformAdapter.setList(platformCheckList);
					platform_list.setAdapter(platformAdapter);
				} else {
					// When the last pick is removed, the list falls back to the defaults; the five
					// defaults are added only if platformList is still empty, so switching back
					// and forth does not duplicate them.
					if (platformList.size() <= 0) {
						platformList.add(new SeniorData(getString(R.string.sina), false));
						platformList.add(new SeniorData(getString(R.string.cctv), false));
						platformList.add(new SeniorData(getString(R.string.tencent), false));
						platformList.add(new SeniorData(getString(R.string.sohu), false));
						platformList.add(new SeniorData(getString(R.string.china_daily), false));
					}
					platform_title.setVisibility(View.VISIBLE);
					platformAdapter.setList(platformList);
					platform_list.setAdapter(platformAdapter);

				}

				data_count.setText(Html.fromHtml(getResources().getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + platformCheckList.size() + "</font>"
						+ getResources().getString(R.string.hint_select_info_2)));

				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		// 此处为平台选择的初始化工作；其它时候的暂停不重读缓存，免得删去或新选的平台被旧缓存覆盖
		if (isShowPlatform && isReadPlatform) {
			// Cached picks are shown with hasCheck false and hasFork true, and the list and label
			// are rebound to them.
			if (SearchCacheUtils.platformList.size() > 0) {
				platform_title.setVisibility(View.GONE);
				platformCheckList.clear();
				platformCheckList.addAll(SearchCacheUtils.platformList);
				for (SeniorData data : platformCheckList) {
					data.setHasCheck(false);
					data.setHasFork(true);
				}

				data_count.setText(Html.fromHtml(getResources().getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + platformCheckList.size() + "</font>"
						+ getResources().getString(R.string.hint_select_info_2)));

				platformAdapter.setList(platformCheckList);
				platform_list.setAdapter(platformAdapter);
			} else {
				// The cache is empty, so any in-memory picks are dropped and the default list is
				// shown with a count of 0.
				platformCheckList.clear();
				if (platformList.size() <= 0) {
					platformList.add(new SeniorData(getString(R.string.sina), false));
					platformList.add(new SeniorData(getString(R.string.cctv), false));
					platformList.add(new SeniorData(getString(R.string.tencent), false));
					platformList.add(new SeniorData(getString(R.string.sohu), false));
					platformList.add(new SeniorData(getString(R.string.china_daily), false));
				}
				platform_title.setVisibility(View.VISIBLE);
				platformAdapter.setList(platformList);
				platform_list.setAdapter(platformAdapter);
				data_count.setText(Html.fromHtml(getResources().getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + 0 + "</font>"
						+ getResources().getString(R.string.hint_select_info_2)));
			}

		}
		// Cleared here so that later resumes, such as returning from an advanced sub-screen, do
		// not reload the cache over picks made or removed in memory; only the two platform buttons
		// set it again.
		isReadPlatform = false;

		// Runs on every resume so the total reflects filters just edited in a sub-screen.
		sendCount(true);

		// Row indexes shift by one depending on the kind row: with it, the area row is index 1;
		// without it, the area row is index 0. The class list is filled in the same order, so each
		// row position maps to the sub-screen it opens.
		if (isHasKind) {
			kindList.get(0).setInfo(joinNames(SearchCacheUtils.kindList));
			kindList.get(1).setInfo(joinNames(SearchCacheUtils.areaList));
			kindList.get(2).setInfo(joinLanguageNames(SearchCacheUtils.languageList));
			kindList.get(3).setInfo(joinNames(SearchCacheUtils.influencesList));

			list.add(SearchDataKindActivity.class);
			list.add(SearchAreaActivity.class);
			list.add(SearchLanguageActivity.class);
			list.add(SearchInfluenceActivity.class);
		} else {
			kindList.get(0).setInfo(joinNames(SearchCacheUtils.areaList));
			kindList.get(1).setInfo(joinLanguageNames(SearchCacheUtils.languageList));
			kindList.get(2).setInfo(joinNames(SearchCacheUtils.influencesList));

			list.add(SearchAreaActivity.class);
			list.add(SearchLanguageActivity.class);
			list.add(SearchInfluenceActivity.class);
		}
		kindAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置高级筛选的默认显示
	 */
	private String joinNames(List<ScreenBean.ScreenData> list) {
		// Joins names with single spaces and trims the trailing space; an empty list gives "".
		// Example: names A and B give "A B".
		String value = "";
		if (list.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				buffer.append(list.get(i).getName() + " ");
			}
			value = buffer.toString().trim();
		}
		return value;
	}

	/**
	 * 设置高级筛选的默认显示
	 */
	private String joinLanguageNames(List<ScreenBean.LanguageData> list) {
		// Does the same join as joinNames, but for language entries.
		String value = "";
		if (list.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				buffer.append(list.get(i).getName() + " ");
			}
			value = buffer.toString().trim();
		}
		return value;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The order of rows added here must match the indexes that onResume writes summaries into.
		if (isHasKind) {
			kindList.add(new SeniorData(getString(R.string.title_data_kind), "", true, false));
		}
		kindList.add(new SeniorData(getString(R.string.hint_source_area), "", true, false));
		kindList.add(new SeniorData(getString(R.string.title_data_language), "", true, false));
		kindList.add(new SeniorData(getString(R.string.title_data_effect), "", true, false));

		// If an earlier visit left platform picks in the cache, they become the checked list;
		// otherwise only the five default choices are loaded, and platformList stays empty in the
		// first case.
		if (SearchCacheUtils.platformList.size() > 0) {
			platformCheckList.clear();
			platformCheckList.addAll(SearchCacheUtils.platformList);
			for (SeniorData data : platformCheckList) {
				data.setHasCheck(false);
				data.setHasFork(true);
			}

			data_count.setText(Html.fromHtml(getResources().getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + platformCheckList.size() + "</font>"
					+ getResources().getString(R.string.hint_select_info_2)));

		} else {
			platformList.add(new SeniorData(getString(R.string.sina), false));
			platformList.add(new SeniorData(getString(R.string.cctv), false));
			platformList.add(new SeniorData(getString(R.string.tencent), false));
			platformList.add(new SeniorData(getString(R.string.sohu), false));
			platformList.add(new SeniorData(getString(R.string.china_daily), false));
		}
	}

	/**
	 * 发送获取到平台的条数
	 * 
	 * @param isInitData
	 *            表示为初始化数据
	 */
	private void sendCount(boolean isInitData) {
		// Builds the request body from the cached filters and posts it as JSON; the reply is
		// handled in the listener.
		Map<String, Object> param = SearchCacheUtils.createData(true);
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.service.example/api/myTopics/count", param, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccess, String result) {
				// Failed or empty replies leave count and the label untouched.
				if (isSuccess && result != null && !"".equals(result)) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.has("body")) {
							object = object.getJSONObject("body");

							// If total is missing, getInt throws before the assignment, so count
							// keeps its old value and the exception is only printed.
							count = object.getInt("total");

							// The label shows the total only on the advanced tab when it is above
							// 0. On the platform tab it is just made visible, because its text is
							// the pick count set elsewhere. Otherwise it is hidden.
							if (count > 0 && !isShowPlatform) {
								data_count.setVisibility(View.VISIBLE);
								data_count.setText(Html.fromHtml(getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + count
										+ "</font>" + getString(R.string.hint_select_info_2)));
							} else if (isShowPlatform) {
								data_count.setVisibility(View.VISIBLE);
							} else {
								data_count.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 设置点击事件
	 */
	private void initListener() {

		kind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row position indexes the class list filled in onResume, which follows the
				// same row order.
				Intent intent = new Intent(SearchScreenActivity.this, list.get(position));
				startActivity(intent);

			}
		});

		platform_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 判断是否存在已选，没有则添加进已选条目略过已选条目点击事件不处理
				if (platformCheckList.size() <= 0) {
					platform_title.setVisibility(View.GONE);
					platformCheckList.add(new SeniorData(platformList.get(position).getTitle(), true));

					size = platformCheckList.size();
					data_count.setText(Html.fromHtml(getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + size + "</font>"
							+ getString(R.string.hint_select_info_2)));

					platformAdapter.setList(platformCheckList);
					platform_list.setAdapter(platformAdapter);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择高级筛选
		case R.id.sreen_senior:
			isShowPlatform = false;
			sreen_senior.setTextColor(getResources().getColor(R.color.title_lift));
			sreen_logic.setTextColor(getResources().getColor(R.color.font_dark_gray));
			kind_list.setVisibility(View.VISIBLE);
			platform_layout.setVisibility(View.GONE);
			kindAdapter.setList(kindList);
			kindAdapter.notifyDataSetChanged();
			// With no server total above 0, the label is cleared and hidden.
			if (count > 0) {
				data_count.setText(Html.fromHtml(getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + count + "</font>"
						+ getString(R.string.hint_select_info_2)));
			} else {
				data_count.setText("");
				data_count.setVisibility(View.GONE);
			}

			break;
		// 选择逻辑筛选
		case R.id.sreen_logic:
			isShowPlatform = true;
			sreen_logic.setTextColor(getResources().getColor(R.color.title_lift));
			sreen_senior.setTextColor(getResources().getColor(R.color.font_dark_gray));
			kind_list.setVisibility(View.GONE);
			data_count.setVisibility(View.VISIBLE);
			// The platform tab shows the picks when there are any, otherwise the default choices;
			// the label always shows the pick count.
			if (platformCheckList.size() > 0) {
				platform_layout.setVisibility(View.VISIBLE);
				platformAdapter.setList(platformCheckList);

			} else {
				platform_layout.setVisibility(View.VISIBLE);
				platformAdapter.setList(platformList);
			}
			platform_list.setAdapter(platformAdapter);

			data_count.setText(Html.fromHtml(getString(R.string.hint_select_info_1) + "<font color='#FF0000'>" + platformCheckList.size() + "</font>"
					+ getString(R.string.hint_select_info_2)));
			break;
		case R.id.screen_cancel:
			finish();
			break;
		// 选择或确定平台
		case R.id.search_info:
			// 让用户选择平台并做赋值处理
			Intent intent = new Intent(this, SearchPlatformActivity.class);
			// The current picks are copied into the cache before launching so the platform screen
			// starts from them, and isReadPlatform makes the next onResume read back what it
			// leaves there.
			SearchCacheUtils.platformList.clear();
			SearchCacheUtils.platformList.addAll(platformCheckList);
			isReadPlatform = true;
			// The text button opens the platform screen with voice input off; the voice button
			// below differs only in passing true.
			intent.putExtra("isOpenVoice", false);
			startActivity(intent);

			break;
		// 语音确定平台
		case R.id.search_voice:
			// 让用户选择平台并做赋值处理
			Intent intent2 = new Intent(this, SearchPlatformActivity.class);
			SearchCacheUtils.platformList.clear();
			SearchCacheUtils.platformList.addAll(platformCheckList);
			isReadPlatform = true;
			intent2.putExtra("isOpenVoice", true);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

}
