/*
 * Shows a row of topic tabs above a swipeable pager whose first page is a recommendation page,
 * followed by one page per topic. The topic list lives in the static spcialList. initCacheData
 * fills it from the cache, or with only the recommendation entry when nobody is logged in.
 * initData replaces it from a server response, and both paths end in initTitle, which rebuilds the
 * tab buttons and resizes the fragment list behind the shared adapter. Tab checks and page swipes
 * drive each other and record pagePosition, which getData and the drag-button click read to find
 * the current topic. A broadcast receiver and an event-bus subscriber re-run the cache or network
 * path after login, topic edits or connectivity changes.
 */
package com.mellatix.ejian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellatix.ejian.ConsultContactActivity;
import com.mellatix.ejian.LoginActivity;
import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.SpecialSettingActivity;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.bean.SpecialBean;
import com.mellatix.ejian.utils.BaseDataUtil;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.DragFrameLayout;
import com.mellatix.ejian.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class SpecialFragment extends Fragment {
	private ViewPager viewPager;
	private SpecialBean specialBean;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TitleFragmentPagerAdapter titleFragmentPagerAdapter;
	/**
	 * Static so getData can read it; index 0 is always a title-only recommendation entry, so topic
	 * i of a server list sits at index i+1 here.
	 */
	private static List<SpcialBodyData> spcialList;
	private MainActivity activity;
	private RelativeLayout hint_layout;
	private ImageView image_setting;
	private UpdateReceiver updateReceiver;
	private ImageButton floating;
	private RecommendFragment recommendFragment;
	private SyncHorizontalScrollView syncHorizontalScrollView;
	private RelativeLayout title_layout;
	private DragFrameLayout becausefloat;
	/**
	 * Index of the selected page, written by both the pager listener and the tab listener.
	 */
	private static int pagePosition = 0;
	/**
	 * Tab to reselect after a rebuild; onResume copies a non-zero EJianApplication.specialPosition
	 * here, and initTitle applies it only while that many tabs exist.
	 */
	private static int specialPosition = 0;
	private String leftUrl, rightUrl;
	private RadioGroup radioGroup;
	private ImageView hint_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		activity = (MainActivity) getActivity();

		View view = inflater.inflate(R.layout.fragment_special, container,
				false);

		hint_layout = (RelativeLayout) view.findViewById(R.id.hint_layout);
		hint_info=(ImageView)view.findViewById(R.id.hint_info);
		floating = (ImageButton) view.findViewById(R.id.floating);
		becausefloat = (DragFrameLayout) view.findViewById(R.id.becausefloat);

		image_setting = (ImageView) view.findViewById(R.id.special_setting);
		viewPager = (ViewPager) view.findViewById(R.id.special_fragment);
		syncHorizontalScrollView = (SyncHorizontalScrollView) view
				.findViewById(R.id.special_title);
		title_layout = (RelativeLayout) view
				.findViewById(R.id.specialtitle_layout);
		radioGroup = (RadioGroup) view.findViewById(R.id.special_title_name);

		// Starts hidden because page 0 is selected first; onPageSelected shows it on topic pages.
		floating.setVisibility(View.GONE);
		EventBus.getDefault().register(this);
		// The "isNoShow" flag is written only when hint_info is tapped, so the hint shows on every
		// creation until then.
		boolean isNoShow = activity.getSharedPreferences("frist", Context.MODE_PRIVATE).getBoolean(
				"isNoShow", false);
		if (!isNoShow) {
			hint_layout.setVisibility(View.VISIBLE);

		} else {
			hint_layout.setVisibility(View.GONE);
		}
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mellatix.EJIAN_special_update_success");
		filter.addAction("com.mellatix.EJIAN_login_success");
		filter.addAction("com.mellatix.EJIAN_special_success");
		filter.addAction("com.mellatix.EJIAN_login_cancel");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(updateReceiver, filter);
		// Runs after every view is found, because it ends in initTitle, which fills radioGroup and
		// attaches the pager adapter; sendListener then hooks listeners onto those same views.
		initCacheData();
		sendListener();
		becausefloat.setDragImageListener(new DragFrameLayout.DragImageClickListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(activity,
						ConsultContactActivity.class);
				String infoid = "";
				// Type "1" topics are identified by their source id, others by their own id; the
				// same infoid goes into both URLs and the extras.
				if (spcialList.get(pagePosition).getType().equals("1")) {
					infoid = spcialList.get(pagePosition).getSrcId();
				} else {
					infoid = spcialList.get(pagePosition).getId();
				}
				String source = spcialList.get(pagePosition).getSource();
				String keyword = spcialList.get(pagePosition).getTitle();
				String isManualReport = spcialList.get(pagePosition)
						.getIsManualReport();
				String isPushed = spcialList.get(pagePosition).getIsPushed();
				// A logged-in user adds a userId parameter to both URLs; otherwise it is left out.
				// rightUrl always carries the title as keyword and ends with type=0.
				if (EJianApplication.userInfo != null) {
					String userId = EJianApplication.userInfo.getUserId();
					leftUrl = UrlPath.SPECIALEFTURL + "infoId=" + infoid
							+ "&userId=" + userId + "&source=" + source;
					rightUrl = UrlPath.SPECIARIGHTURL + "keyword=" + keyword
							+ "&infoId=" + infoid + "&userId=" + userId
							+ "&source=" + source + "&type=0";
				} else {
					leftUrl = UrlPath.SPECIALEFTURL + "infoId=" + infoid
							+ "&source=" + source;
					rightUrl = UrlPath.SPECIARIGHTURL + "keyword=" + keyword
							+ "&infoId=" + infoid + "&source=" + source
							+ "&type=0";
				}
				intent.putExtra("leftUrl", leftUrl);
				intent.putExtra("rightUrl", rightUrl);
				intent.putExtra("isManualReport", isManualReport);
				intent.putExtra("infoid", infoid);
				intent.putExtra("source", source);
				intent.putExtra("isPushed", isPushed);
				activity.startActivity(intent);
			}

		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A position requested through the application field is applied once and reset to 0, so
		// later resumes don't jump again. performClick checks the tab, and tab 0's text is dimmed
		// by hand because initSyncHorizontalScrollView forces it white.
		if (EJianApplication.specialPosition != 0) {
			specialPosition = EJianApplication.specialPosition;
			radioGroup
					.getChildAt(EJianApplication.specialPosition)
					.performClick();
			viewPager.setCurrentItem(EJianApplication.specialPosition);
			((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.title_gray));
			EJianApplication.specialPosition = 0;
		}
		// Refreshes from the server on every resume; initData does nothing without a logged-in
		// user.
		initData();
	}

	@Override
	public void onDestroyView() {
		// 与 onCreateView 里的注册成对
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(updateReceiver);
	}

	private void initCacheData() {
		// A new list replaces the old one. Without a user the result is one entry, so one tab and
		// one page; with a user the cached topics follow the recommendation entry, and an empty
		// cache gives the same single entry.
		spcialList = new ArrayList<SpcialBodyData>();
		if (EJianApplication.userInfo == null) {
			SpcialBodyData spcialBodyData = new SpcialBodyData();
			spcialBodyData.setTitle(activity
					.getString(R.string.title_two_recommend));
			spcialList.add(0, spcialBodyData);
		} else {
			specialBean = (SpecialBean) DataCacheUtil.getCacheData(activity,
					DataCacheUtil.getSpecialTitleName());
			if (specialBean != null) {
				spcialList.addAll(specialBean.getSpcialBodyList());
			}
			SpcialBodyData spcialBodyData = new SpcialBodyData();
			spcialBodyData.setTitle(activity
					.getString(R.string.title_two_recommend));
			spcialList.add(0, spcialBodyData);
		}
		initTitle();
	}

	/**
	 * Sends an empty request body. A successful response with a non-null topic list is cached,
	 * then compared with the current tabs to decide whether initTitle has to run.
	 */
	private void initData() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (EJianApplication.userInfo != null) {
			httpClientUtils.getInstance().httpClientPostJson(activity,
					"http://api-host.example/api/topic/list", map,
					new httpClientUtils.OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {
							if (isSuccess) {
								specialBean = new SpecialBean(value);
								if(specialBean.getSpcialBodyList()!=null){
								DataCacheUtil.setCacheData(activity,
										specialBean,
										DataCacheUtil.getSpecialTitleName());
								List<SpcialBodyData> tempSpecialList = specialBean
										.getSpcialBodyList();
								// Equal counts mean the server list has one item fewer than
								// spcialList, which also holds the recommendation entry. Entries
								// are then compared pairwise with an offset of one, and the first
								// title or status difference triggers a rebuild. Example: current
								// [recommend, A, B] with server [A, C]: 2 == 3-1, and C differs
								// from B, so the tabs are rebuilt. Server [A, B, C] has a
								// different count and is rebuilt directly.
								if (tempSpecialList.size() == spcialList.size() - 1) {
									for (int i = 0; i < tempSpecialList.size(); i++) {
										SpcialBodyData temp = tempSpecialList
												.get(i);
										if (!temp.getTitle().equals(
												spcialList.get(i + 1)
														.getTitle())
												|| !temp.getTopicStatus()
														.equals(spcialList
																.get(i + 1)
																.getTopicStatus())) {
											// The server's list object becomes spcialList with the
											// recommendation entry inserted at the front, and
											// specialBean is pointed at that same list.
											spcialList = tempSpecialList;
											SpcialBodyData spcialBodyData = new SpcialBodyData();
											spcialBodyData
													.setTitle(activity
															.getString(R.string.title_two_recommend));
											spcialList.add(0, spcialBodyData);
											specialBean
													.setSpcialBodyList(spcialList);
											initTitle();
											break;
										}
									}
								} else {
									spcialList = tempSpecialList;
									SpcialBodyData spcialBodyData = new SpcialBodyData();
									spcialBodyData
											.setTitle(activity
													.getString(R.string.title_two_recommend));
									spcialList.add(0, spcialBodyData);
									specialBean.setSpcialBodyList(spcialList);
									initTitle();
								}
								}
							}
						}
					});
		}
	}

	/**
	 * Returns the entry for the selected page; for page 0 this is the title-only recommendation
	 * entry.
	 */
	public static SpcialBodyData getData() {
		if (pagePosition >= 0)
			return spcialList.get(pagePosition);
		else
			return null;
	}

	/**
	 * Rebuilds the tab row, then makes fragmentList as long as spcialList. The first call creates
	 * a RecommendFragment and one SpeciaItemFragment per topic and attaches a new adapter. Later
	 * calls trim from or append to the end, then notify. Example: 4 fragments for a 2-entry list
	 * gives sum 2, and the last two are removed; a 6-entry list gives sum -2, and two are
	 * appended.
	 */
	private void initTitle() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		syncHorizontalScrollView.setSomeParam(title_layout, null, null,
				getActivity());
		initSyncHorizontalScrollView();
		if (titleFragmentPagerAdapter == null) {
			for (int i = 0; i < spcialList.size(); i++) {
				if (i == 0) {
					fragmentList.add(new RecommendFragment());
				} else {
					SpeciaItemFragment speciaItemFragment = new SpeciaItemFragment();
					fragmentList.add(speciaItemFragment);
				}
			}
			titleFragmentPagerAdapter = new TitleFragmentPagerAdapter(
					getChildFragmentManager());
			titleFragmentPagerAdapter.setFragments(fragmentList);
			viewPager.setAdapter(titleFragmentPagerAdapter);
		} else {
			int sum = fragmentList.size() - spcialList.size();
			if (sum > 0) {
				for (int i = 0; i < sum; i++) {
					fragmentList.remove(fragmentList.size() - 1);
				}
			} else if (sum < 0) {
				sum = -sum;
				for (int i = 0; i < sum; i++) {
					SpeciaItemFragment speciaItemFragment = new SpeciaItemFragment();
					fragmentList.add(speciaItemFragment);
				}
			}
			titleFragmentPagerAdapter.setFragments(fragmentList);
			titleFragmentPagerAdapter.notifyDataSetChanged();
		}
		// Restores a remembered tab only if the rebuilt row still has it.
		if(specialPosition!=0&&radioGroup.getChildCount() > specialPosition){
			radioGroup
					.getChildAt(specialPosition)
					.performClick();
			viewPager.setCurrentItem(specialPosition);
			((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources()
					.getColor(R.color.title_gray));
		}
	}

	/**
	 * Keeps a reference to the list given to setFragments instead of a copy, so changes to
	 * fragmentList appear after notifyDataSetChanged.
	 */
	public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
		FragmentManager fm;
		private List<Fragment> fragments;

		public TitleFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public void setFragments(List<Fragment> fragments) {
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = null;
			if (position == 0) {
				obj = super.instantiateItem(container,
						position);
			} else {
				// super.instantiateItem looks up a fragment by the item id of the position it is
				// given. With no logged-in user every page therefore gets the page-0 fragment.
				if (EJianApplication.userInfo == null) {
					obj = super.instantiateItem(container, 0);
				} else {
					obj = super.instantiateItem(container,
							position);
				}
			}
			return obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
			// so a resized or replaced fragment list takes effect.
			return POSITION_NONE;
		}
	}

	/**
	 * Adds one radio button per entry, with its view id set to its index; onCheckedChanged uses
	 * that id as the page index. A label uses shortTitle, or title when shortTitle is null or
	 * empty. Labels longer than five characters are cut to five characters plus "...", so a
	 * seven-character title shows its first five.
	 */
	private void initSyncHorizontalScrollView() {
		radioGroup.removeAllViews();
		for (int i = 0; i < spcialList.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RadioButton radio = (RadioButton) inflater.inflate(R.layout.item_title, null);
			radio.setId(i);
			String value = spcialList.get(i).getShortTitle();
			if (value == null || "".equals(value)) {
				value = spcialList.get(i).getTitle();
			}
			if(value.length()>5)
				value = value.substring(0,5)+"...";
			radio.setText(value);
			radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			radioGroup.addView(radio);
		}
		// Checks tab 0 and colours it white; once sendListener has attached the check listener,
		// this also moves the pager to page 0.
		radioGroup.getChildAt(0).performClick();
		((RadioButton) radioGroup.getChildAt(0)).setTextColor(getResources()
				.getColor(R.color.white));
	}

	private void sendListener() {
		hint_info.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the hint and saves isNoShow, so onCreateView keeps the hint hidden from
				// then on.
				hint_layout.setVisibility(View.GONE);
				SharedPreferences sharedPreferences = activity
						.getSharedPreferences("frist", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isNoShow", true);
				editor.commit();
			}
		});
		image_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Without a logged-in user the settings button opens login instead.
				if (EJianApplication.userInfo == null) {
					intent = new Intent(activity, LoginActivity.class);
				} else {
					intent = new Intent(activity, SpecialSettingActivity.class);
				}
				startActivity(intent);

			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Records the page for getData and the drag button, then checks the matching tab.
				// The count guard skips this when the tab row is shorter than the pager.
				pagePosition = position;
				if(radioGroup != null && radioGroup.getChildCount() > position)
					radioGroup.getChildAt(position).performClick();
				// Tab 0's text colour is managed by hand: white when its page is shown, title gray
				// otherwise. The floating button appears only on topic pages.
				if (position == 0) {
					floating.setVisibility(View.GONE);
					((RadioButton)radioGroup.getChildAt(0)).setTextColor(getResources()
							.getColor(R.color.white));
				} else {
					((RadioButton)radioGroup.getChildAt(0)).setTextColor(getResources()
							.getColor(R.color.title_gray));
					floating.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is the tab's index. A missing child means no tab has that
						// index, and then nothing changes.
						if (radioGroup.getChildAt(checkedId) != null) {
							pagePosition = checkedId;
								viewPager.setCurrentItem(checkedId);
								// Tabs 0 and 1 scroll the row to the start. Later tabs scroll so
								// the checked tab's left edge, measured from tab 0's left, sits at
								// the start. Example: tab 3 at left 300 with tab 0 at left 10
								// scrolls to 290.
								int x = checkedId > 1 ? radioGroup.getChildAt(checkedId)
										.getLeft() : 0;
								syncHorizontalScrollView
										.smoothScrollTo(
												x
														- radioGroup.getChildAt(0)
																.getLeft(), 0);

						}
					}

				});
	}

	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A saved topic edit or a login both refresh from the server.
			if ("com.mellatix.EJIAN_special_update_success".equals(action)
					|| "com.mellatix.EJIAN_login_success".equals(action)) {
				initData();
			}
			if ("com.mellatix.EJIAN_special_success".equals(action)) {
				// State 0 only refreshes. States 1 and 2 choose the update or delete message, and
				// any state other than 0, including the -1 default, goes on to show the hint
				// dialog and reset the pages.
				int state = intent.getIntExtra("state", -1);
				if (state == 0) {
					initData();
					return;
				}
				if (state == 1) {
					activity.setHintDialogHintInfoRight(R.string.title_special_update_success);
				}
				if (state == 2) {
					activity.setHintDialogHintInfoRight(R.string.title_special_delete_success);
				}
				activity.HintDialogRight.show(1000);
				// Resets to the recommendation entry alone and rebuilds the tabs and fragments
				// from scratch. The pager shows one page until initData returns and initTitle
				// appends the topic pages.
				spcialList = new ArrayList<SpcialBodyData>();
				SpcialBodyData spcialBodyData = new SpcialBodyData();
				spcialBodyData.setTitle(activity
						.getString(R.string.title_two_recommend));
				spcialList.add(spcialBodyData);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				syncHorizontalScrollView.setSomeParam(title_layout, null, null,
						getActivity());
				initSyncHorizontalScrollView();
				fragmentList.clear();
				for (int i = 0; i < spcialList.size(); i++) {
					if (i == 0) {
						fragmentList.add(new RecommendFragment());
					} else {
						SpeciaItemFragment speciaItemFragment = new SpeciaItemFragment();
						speciaItemFragment.spcialData = spcialList.get(i);
						fragmentList.add(speciaItemFragment);
					}
				}
				titleFragmentPagerAdapter.setFragments(fragmentList);
				titleFragmentPagerAdapter.notifyDataSetChanged();
				initData();
			}
			// After a cancelled login the tabs are rebuilt from the cache; with no user this
			// leaves only the recommendation page.
			if ("com.mellatix.EJIAN_login_cancel".equals(action)) {
				initCacheData();
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// When a connectivity change leaves usable internet, the tabs are rebuilt from the
				// cache; no request is sent from here.
				if (BaseDataUtil.isUsableInternet(context)) {
					initCacheData();
				}
			}
		}
	}

	/**
	 * 专题更新事件："-1" 时按缓存重建标题栏，否则重新请求专题列表
	 */
	@Subcriber(tag = "updateSpecial")
	private void doUpdateSpecial(String value) {
		if("-1".equals(value)){
			initCacheData();
		}else{
		initData();
		}
	}
}
