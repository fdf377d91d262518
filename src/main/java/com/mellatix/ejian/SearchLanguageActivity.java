/*
 * Lets the user tick languages grouped under horizontally scrolling tabs, and hands the ticked set
 * back on exit. initCacheData copies SearchCacheUtils.languageList into listCheck, loads the
 * cached ScreenBean on a ThreadPool thread and marks the sub-items whose id is in listCheck. It
 * then posts initData to the main thread, which builds one RadioButton per group and clicks the
 * first. The tab listener swaps list to the chosen group, and the select-all, filter and item
 * listeners flip hasCheck on its items, keep listCheck in step and rewrite the tab's
 * "name(checked/total)" label. finish stores listCheck back into SearchCacheUtils.languageList.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CityAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.ThreadPool;
import com.mellatix.ejian.view.SideBar;
import com.mellatix.ejian.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchLanguageActivity extends SwipeBackActivity {

	private ImageView filtrate_cancel, show_state, show_Check; // 取消按钮,显示点击选中按钮,显示隐藏按钮
	private SyncHorizontalScrollView data_title; // 表头
	private RelativeLayout data_all, title_layout; // 全选按钮，表头容器
	private ListView data_list; // 表格主要内容
	private SideBar sideBar;
	private RadioGroup radioGroup; // 表头所有数据容器
	private ScreenBean bean; // 缓存数据服务器返回的所有数据
	private List<ScreenBean.LanguageData> titles = new ArrayList<ScreenBean.LanguageData>(); // 表头所有数据
	private ScreenBean.LanguageData data; // 根据名称对应数据
	private List<ScreenBean.LanguageData> list; // 主页面要显示的内容
	private CityAdapter adapter;
	private boolean isCheckAll, isShow; // 是否全部选中，隐藏与显示
	/**
	 * Checked items of the current group while the filter toggle is on. The filter button rebuilds
	 * it and every tab change clears it, and in that mode item click positions index into it
	 * instead of list.
	 */
	private List<ScreenBean.LanguageData> listAll = new ArrayList<ScreenBean.LanguageData>();
	/**
	 * Checked items across all groups, started as a copy of SearchCacheUtils.languageList; items
	 * are added on check and removed by name on uncheck.
	 */
	private List<ScreenBean.LanguageData> listCheck = new ArrayList<ScreenBean.LanguageData>();
	/**
	 * Also serves as the RadioButton id and the index into titles, since each tab's id is set to
	 * its index.
	 */
	private int positionCheck = 0; // 表头选中位置
	private ThreadPool threadPool;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the pool thread
	 * run where views may be touched.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_language);

		threadPool = ThreadPool.getInstance();

		filtrate_cancel = (ImageView) findViewById(R.id.filtrate_cancel);
		data_title = (SyncHorizontalScrollView) findViewById(R.id.data_title);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		radioGroup = (RadioGroup) findViewById(R.id.title_name);
		data_list = (ListView) findViewById(R.id.data_list);
		data_all = (RelativeLayout) findViewById(R.id.data_all);
		show_state = (ImageView) findViewById(R.id.show_state);
		show_Check = (ImageView) findViewById(R.id.show_Check);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setTextView(new TextView(this));

		// initData is posted, so it runs after onCreate returns; by then initListener has
		// registered the tab listener that the first tab click depends on.
		initCacheData();
		initListener();

	}

	@Override
	public void finish() {
		// The reference is assigned, so the caller gets listCheck itself, with every add and
		// remove made here.
		SearchCacheUtils.languageList = listCheck;
		super.finish();
	}

	private void initCacheData() {
		listCheck.clear();
		listCheck.addAll(SearchCacheUtils.languageList);
		// Reading the cache file runs on a pool thread; views are touched only inside the handler
		// post below.
		threadPool.openThread(new Runnable() {
			public void run() {
				bean = (ScreenBean) DataCacheUtil.getCacheData(
						SearchLanguageActivity.this, "screenInfo.txt");
				titles = bean.getDataLanguages();
				for (ScreenBean.LanguageData language : titles) {
					for (ScreenBean.LanguageData subLang : language.getSubDataTypes()) {
						for (ScreenBean.LanguageData check : listCheck ) {
							// Preselection matches by id, while later removals from listCheck
							// match by name.
							if (subLang.getId().equals( check.getId())) {
								subLang.setHasCheck(true);
								break;
							}
						}
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
		});
	}

	private void initData() {
		// Needs at least one group; the first group shown here is loaded again by the tab click in
		// initSyncHorizontalScrollView.
		data = titles.get(0);
		list = data.getSubDataTypes();
		adapter = new CityAdapter(SearchLanguageActivity.this);
		sideBar.init(data.getChildLetter());
		adapter.setLanguage(list);
		data_list.setAdapter(adapter);
		initSyncHorizontalScrollView();
	}

	/**
	 * Builds one tab per group labelled with its checked count, then clicks tab 0 so the
	 * checked-change listener loads that group and sets the select-all state.
	 */
	private void initSyncHorizontalScrollView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		data_title.setSomeParam(title_layout, null, null, this);
		radioGroup.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			RadioButton radio = (RadioButton) ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_city_title, null);

			// The id equals the index, which onCheckedChanged relies on to look up both the child
			// view and titles.
			radio.setId(i);
			int number = 0;
			for (ScreenBean.LanguageData bean : titles.get(i).getSubDataTypes()) {
				if (bean.isHasCheck()) {
					number = number + 1;
				}
			}
			// A group with no sub-items counts as fully checked too, since 0 equals 0.
			if (number == titles.get(i).getSubDataTypes().size()) {
				isCheckAll = true;
				show_Check.setVisibility(View.VISIBLE);
			}
			// For a group with 3 sub-items of which 2 are checked this gives "Name(2/3)".
			radio.setText(titles.get(i).getName() + "(" + number + "/"
					+ titles.get(i).getSubDataTypes().size() + ")");
			radio.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(radio);
		}
		positionCheck = 0;
		((RadioButton) radioGroup.getChildAt(0)).performClick();
	}

	/**
	 * Drops the entries for these items from listCheck, leaving the checked items of other groups.
	 * Entries are matched by name, as in the item click.
	 */
	private void removeCheck(List<ScreenBean.LanguageData> items) {
		for (ScreenBean.LanguageData item : items) {
			for (ScreenBean.LanguageData bean : listCheck) {
				if (bean.getName().equals(item.getName())) {
					listCheck.remove(bean);
					// Breaking right after the removal ends the for-each before its iterator runs
					// again over the changed ArrayList, which could throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * Registers the listeners for cancel, select-all, filter toggle, item clicks and tab changes;
	 * each works on list, the current group, and keeps listCheck and the tab label in step.
	 */
	private void initListener() {
		filtrate_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		data_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isCheckAll is true when the current group was fully checked, so this tap
				// unchecks every item of the group; otherwise it checks them all.
				if (isCheckAll) {
					show_Check.setVisibility(View.GONE);
				}
				if (isCheckAll) {
					if (isShow) {
						// Only this group's entries leave listCheck; other groups keep theirs.
						removeCheck(list);
						listAll.clear();
						adapter.setLanguage(listAll);
						for (ScreenBean.LanguageData bean : list) {
							bean.setHasCheck(false);
						}
					} else {
						for (ScreenBean.LanguageData bean : list) {
							bean.setHasCheck(false);
						}
						removeCheck(list);
						adapter.setLanguage(list);
					}
				} else {
					show_Check.setVisibility(View.VISIBLE);
					// Items already checked are in listCheck, so only the others are added.
					for (ScreenBean.LanguageData bean : list) {
						if (!bean.isHasCheck()) {
							listCheck.add(bean);
						}
						bean.setHasCheck(true);
					}
					if (isShow) {
						// In filtered mode every item of the group is now checked, so all show.
						listAll.clear();
						listAll.addAll(list);
						adapter.setLanguage(listAll);
					} else {
						adapter.setLanguage(list);
					}
				}
				adapter.notifyDataSetChanged();
				// Flipped after the branch so the next tap does the opposite.
				isCheckAll = isCheckAll ? false : true;

				// After the toggle every item has the same state, so for a 5-item group the label
				// becomes "(5/5)" or "(0/5)".
				int number = 0;
				for (ScreenBean.LanguageData bean : list) {
					if (bean.isHasCheck()) {
						number = number + 1;
					}
				}
				((RadioButton) radioGroup.getChildAt(positionCheck))
						.setText(titles.get(positionCheck).getName()
								+ "("
								+ number
								+ "/"
								+ list.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});

		show_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering filter mode snapshots the group's checked items into listAll; leaving
				// it shows the whole group again.
				if (!isShow) {
					listAll.clear();
					for (ScreenBean.LanguageData bean : list) {
						if (bean.isHasCheck()) {
							listAll.add(bean);
						}
					}
					adapter.setLanguage(listAll);
					if (listAll.size() < 0) {
						show_Check.setVisibility(View.GONE);
					}
					show_state.setImageResource(R.drawable.btn_tog_pressed);
				} else {
					adapter.setLanguage(list);
					show_state.setImageResource(R.drawable.btn_tog_unpressed);
				}
				adapter.notifyDataSetChanged();
				// Flipped last because the branch above reads the old mode.
				isShow = isShow ? false : true;
			}
		});

		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any single click ends the all-checked state, so the next select-all tap checks
				// rather than clears.
				if (isCheckAll) {
					isCheckAll = isCheckAll ? false : true;
					show_Check.setVisibility(View.GONE);
				}
				// In filter mode position indexes listAll, so the item is looked up there rather
				// than in list.
				if (isShow) {
					listAll.get(position).setHasCheck(
							listAll.get(position).isHasCheck() ? false : true);
					if (!listAll.get(position).isHasCheck()) {
						for (ScreenBean.LanguageData bean : listCheck) {
							if (bean.getName().equals(
									listAll.get(position).getName())) {
								listCheck.remove(bean);
								// The row leaves the filtered view only when a matching name was
								// found in listCheck.
								listAll.remove(position);
								break;
							}
						}
					} else {
						listCheck.add(listAll.get(position));
					}
					// Counts the checked rows left in listAll against the whole group, e.g. a
					// 4-item group with 2 shown, after one is unchecked, reads "(1/4)".
					int number = 0;
					for (ScreenBean.LanguageData bean : listAll) {
						if (bean.isHasCheck()) {
							number = number + 1;
						}
					}
					((RadioButton) radioGroup.getChildAt(positionCheck))
							.setText(titles.get(positionCheck).getName() + "("
									+ number + "/" + list.size() + ")");
					adapter.notifyDataSetChanged();
				} else {
					// Outside filter mode position indexes list directly, and the row stays
					// visible whichever way it is toggled.
					list.get(position).setHasCheck(
							list.get(position).isHasCheck() ? false : true);
					if (!list.get(position).isHasCheck()) {
						for (ScreenBean.LanguageData bean : listCheck) {
							if (bean.getName().equals(
									list.get(position).getName())) {
								listCheck.remove(bean);
								break;
							}
						}
					} else {
						listCheck.add(list.get(position));
					}
					int number = 0;
					for (ScreenBean.LanguageData bean : list) {
						if (bean.isHasCheck()) {
							number = number + 1;
						}
					}
					((RadioButton) radioGroup.getChildAt(positionCheck))
							.setText(titles.get(positionCheck).getName() + "("
									+ number + "/" + list.size() + ")");
					adapter.notifyDataSetChanged();
				}
			}

		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Skips ids that are not a child index, for which getChildAt returns null.
						if (radioGroup.getChildAt(checkId) != null) {
							positionCheck = checkId;
							// Tabs 0 and 1 scroll back to the start; a later tab scrolls by its
							// left edge minus the first tab's, e.g. 300 minus 0 gives 300.
							int x = checkId > 1 ? radioGroup.getChildAt(checkId)
									.getLeft() : 0;
							int d = x
									- radioGroup.getChildAt(0).getLeft();
							data_title.smoothScrollTo(d, 0);
							data = titles.get(checkId);
							list = data.getSubDataTypes();
							sideBar.init(data.getChildLetter());
							adapter.setLanguage(list);
							listAll.clear();
							// A tab change always leaves filter mode and resets the select-all
							// state before it is recomputed from the new group's counts below.
							isCheckAll = false;
							isShow = false;
							show_Check.setVisibility(View.GONE);
							show_state
									.setImageResource(R.drawable.btn_tog_unpressed);
							adapter.notifyDataSetChanged();
							int num = 0;
							for (ScreenBean.LanguageData bean : list) {
								if (bean.isHasCheck()) {
									num = num + 1;
								}
							}
							// Same rule as the tab label: an empty group also shows as all
							// checked.
							if (num == list.size()) {
								isCheckAll = true;
								show_Check.setVisibility(View.VISIBLE);
							} else {
								isCheckAll = false;
								show_Check.setVisibility(View.GONE);
							}
						}
					}
				});
	}

}
