/*
 * Builds and drives the filter header shown above a list: a search box with a voice-input button,
 * six toggleable statistic boxes, channel and country lists, a summary panel and an auto-advancing
 * image pager. Callers first call init to inflate the header, then one of the initData overloads
 * or initAbstractView/initKeywordView to fill it. Every user choice is reported through a single
 * OnSrceenInfoListener as an action string plus a value, so setListener must be called before the
 * header can be tapped. Six boolean flags remember which statistic box is active, and they are
 * reset whenever a channel, country or option row is chosen. Paging is driven from one Handler,
 * fed both by a java.util.Timer and by a Runnable that reposts itself.
 */
package com.mellatix.ejian.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.adapter.HeaderSrceenAdapter;
import com.mellatix.ejian.adapter.PageAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.Keword;
import com.mellatix.ejian.bean.KeywordData;
import com.mellatix.ejian.bean.NewsSocialBean;
import com.mellatix.ejian.bean.SocialInfoBean;
import com.mellatix.ejian.bean.SpecialScreenBean;
import com.mellatix.ejian.tag.TagCloudView;
import com.mellatix.ejian.view.ComplainLineTextView;
import com.mellatix.ejian.view.EventViewPager;
import com.mellatix.ejian.view.PageControlView;
import com.mellatix.ejian.view.ScrollViewToListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SrceenInfoUtils implements View.OnClickListener {

	/**
	 * Used to inflate layouts and read resources; openVoice also casts its application to
	 * EJianApplication, so the activity must belong to that application.
	 */
	private Activity context;
	private View headerView;

	private ScrollViewToListView screen_channel;
	private ScrollViewToListView screen_country;
	/**
	 * Both adapters are replaced on every initData call. The only place they are assigned is
	 * together, so if channelAdapter is non-null, countryAdapter is too.
	 */
	private HeaderSrceenAdapter channelAdapter;
	private HeaderSrceenAdapter countryAdapter;

	private RelativeLayout srceen_search_layout;
	private EditText search_info;
	private ImageView search_voice;
	private ImageView search_clear;

	// Top option view
	private LinearLayout screen_layout_1;
	private LinearLayout screen_time_layout;
	private TextView screen_time_1;
	private TextView screen_time_2;
	private TextView screen_time_3;
	/**
	 * Each screenX flag is true while its box is the active filter. onClick toggles it, and
	 * clearState, clear and the list click handlers reset it.
	 */
	private boolean screenTime = false;

	private LinearLayout screen_warning_layout;
	private TextView screen_warning_1;
	private TextView screen_warning_2;
	private TextView screen_warning_3;
	private boolean screenWarning = false;

	private LinearLayout screen_media_layout;
	private TextView screen_media_2;
	private TextView screen_media_3;
	private boolean screenMedia = false;

	private LinearLayout screen_gam_layout;
	private TextView screen_gam_2;
	private TextView screen_gam_3;
	private boolean screenGam = false;

	// Top option view
	private LinearLayout screen_layout_2;
	private LinearLayout screen_chinese_layout;
	private TextView screen_chinese_2;
	private TextView screen_chinese_3;
	private boolean screenChinese = false;

	private LinearLayout screen_foreign_layout;
	private TextView screen_foreign_2;
	private TextView screen_foreign_3;
	private boolean screenForeign = false;
	
	private LinearLayout screen_layout_country;

	// Abstract option view
	private RelativeLayout screen_abstract_layout;
	private TextView abstract_info;
	private ComplainLineTextView keyworld_layout;

	// Special option view
	private LinearLayout srceen_special_layout;
	private TextView srceen_special_title;
	private TextView srceen_special_data;

	private LinearLayout screen_pager_layout;
	private EventViewPager screen_pager;
	private PageControlView page_point;
	/**
	 * Guards startAutoScroll and stopAutoScroll so the AutoScrollTask is never posted twice or
	 * removed when not posted.
	 */
	private boolean isScrolling = false;
	private boolean isAutoPlay; // 是否可以自动切换
	/**
	 * Created lazily by getAutoScrollTask. Keep using that getter, because the field stays null
	 * until the first call.
	 */
	private AutoScrollTask mAutoScrollTask;
	/**
	 * Pager index that both auto-advance paths step from. onPageSelected writes the real current
	 * item back here after a swipe or a wrap-around jump.
	 */
	private int currentItem;
	/**
	 * Number of real images in the pager, set in initKeywordView. Pager positions 0 and count + 1
	 * are treated as wrap-around slots.
	 */
	private int count;

	private ComplainLineTextView key_layout;

	/**
	 * Called without a null check in every click, key and voice callback.
	 */
	private OnSrceenInfoListener listener;

	private OnKeyValueListener keyValueListener;

	/**
	 * Obtained once in openVoice and reused. Its result listener is registered only on that first
	 * creation.
	 */
	private InputVoiceWindow window;

	// Top option view
	private RelativeLayout screen_option_kind_layout;
	private RelativeLayout screen_option_time_layout;
	private RelativeLayout screen_option_language_layout;
	private RelativeLayout screen_option_state_layout;
	private TextView screen_option_kind;
	private TextView screen_option_time;
	private TextView screen_option_language;
	private TextView screen_option_state;

	/**
	 * Entry point, and it must run before any other method because every view field is assigned
	 * inside it. It returns the inflated header for the caller to attach.
	 */
	public View init(Activity context) {
		this.context = context;
		initHeaderView();
		initListener();
		return headerView;
	}

	/**
	 * The header and the first views are looked up only while their fields are still null, so a
	 * repeated init reuses the same inflated header instead of inflating a new one.
	 */
	private void initHeaderView() {
		if (headerView == null) {
			headerView = LayoutInflater.from(context).inflate(
					R.layout.layout_header_all, null, false);
		}

		if (srceen_search_layout == null) {
			srceen_search_layout = (RelativeLayout) headerView
					.findViewById(R.id.srceen_search_layout);
		}

		if (search_info == null) {
			search_info = (EditText) headerView.findViewById(R.id.search_info);
		}

		if (search_voice == null) {
			search_voice = (ImageView) headerView
					.findViewById(R.id.search_voice);
		}

		if (search_clear == null) {
			search_clear = (ImageView) headerView
					.findViewById(R.id.search_clear);
		}

		if (screen_layout_1 == null) {
			screen_layout_1 = (LinearLayout) headerView
					.findViewById(R.id.screen_layout_1);
		}

		if (screen_layout_2 == null) {
			screen_layout_2 = (LinearLayout) headerView
					.findViewById(R.id.screen_layout_2);
		}

		if (screen_layout_country == null) {
			screen_layout_country = (LinearLayout) headerView
					.findViewById(R.id.screen_layout_country);
		}
		
		if (srceen_special_layout == null) {
			srceen_special_layout = (LinearLayout) headerView
					.findViewById(R.id.srceen_special_layout);
		}

		if (srceen_special_title == null) {
			srceen_special_title = (TextView) headerView
					.findViewById(R.id.srceen_special_title);
		}

		if (srceen_special_data == null) {
			srceen_special_data = (TextView) headerView
					.findViewById(R.id.srceen_special_data);
		}

		// Top option view
		if (screen_time_layout == null) {
			screen_time_layout = (LinearLayout) headerView
					.findViewById(R.id.screen_time_layout);
		}
		// From here on views are looked up on every call without a null check. On a reused header
		// this returns the same views again.
		screen_time_1 = (TextView) headerView.findViewById(R.id.screen_time_1);
		screen_time_2 = (TextView) headerView.findViewById(R.id.screen_time_2);
		screen_time_3 = (TextView) headerView.findViewById(R.id.screen_time_3);

		// Top option view
		screen_warning_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_warning_layout);
		screen_warning_1 = (TextView) headerView
				.findViewById(R.id.screen_warning_1);
		screen_warning_2 = (TextView) headerView
				.findViewById(R.id.screen_warning_2);
		screen_warning_3 = (TextView) headerView
				.findViewById(R.id.screen_warning_3);

		// Top option view
		screen_media_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_media_layout);
		screen_media_2 = (TextView) headerView.findViewById(R.id.screen_media_2);
		screen_media_3 = (TextView) headerView.findViewById(R.id.screen_media_3);

		// Top option view
		screen_gam_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_gam_layout);
		screen_gam_2 = (TextView) headerView.findViewById(R.id.screen_gam_2);
		screen_gam_3 = (TextView) headerView.findViewById(R.id.screen_gam_3);

		// Top option view
		screen_chinese_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_chinese_layout);
		screen_chinese_2 = (TextView) headerView
				.findViewById(R.id.screen_chinese_2);
		screen_chinese_3 = (TextView) headerView
				.findViewById(R.id.screen_chinese_3);

		// Top option view
		screen_foreign_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_foreign_layout);
		screen_foreign_2 = (TextView) headerView
				.findViewById(R.id.screen_foreign_2);
		screen_foreign_3 = (TextView) headerView
				.findViewById(R.id.screen_foreign_3);
		
		if (screen_channel == null) {
			screen_channel = (ScrollViewToListView) headerView.findViewById(R.id.screen_channel);
		}
		
		if (screen_country == null) {
			screen_country = (ScrollViewToListView) headerView.findViewById(R.id.screen_country);
		}

		screen_abstract_layout = (RelativeLayout) headerView
				.findViewById(R.id.screen_abstract_layout);
		abstract_info = (TextView) headerView.findViewById(R.id.abstract_info);
		keyworld_layout = (ComplainLineTextView) headerView.findViewById(R.id.keyworld_layout);

		screen_pager_layout = (LinearLayout) headerView
				.findViewById(R.id.screen_pager_layout);
		screen_pager = (EventViewPager) headerView
				.findViewById(R.id.screen_pager);
		page_point = (PageControlView) headerView
				.findViewById(R.id.page_point);

		key_layout = (ComplainLineTextView) headerView
				.findViewById(R.id.key_layout);

		// Top option view
		screen_option_kind_layout = (RelativeLayout) headerView
				.findViewById(R.id.screen_option_kind_layout);
		screen_option_time_layout = (RelativeLayout) headerView
				.findViewById(R.id.screen_option_time_layout);
		screen_option_language_layout = (RelativeLayout) headerView
				.findViewById(R.id.screen_option_language_layout);
		screen_option_state_layout = (RelativeLayout) headerView
				.findViewById(R.id.screen_option_state_layout);
		// Top option view
		screen_option_kind = (TextView) headerView
				.findViewById(R.id.screen_option_kind);
		screen_option_time = (TextView) headerView
				.findViewById(R.id.screen_option_time);
		screen_option_language = (TextView) headerView
				.findViewById(R.id.screen_option_language);
		screen_option_state = (TextView) headerView
				.findViewById(R.id.screen_option_state);

		// All sections start hidden. Each initData variant or init*View call then decides which
		// sections appear.
		srceen_search_layout.setVisibility(View.GONE);
		screen_layout_1.setVisibility(View.GONE);
		screen_layout_2.setVisibility(View.GONE);
		screen_layout_country.setVisibility(View.GONE);
		srceen_special_layout.setVisibility(View.GONE);
		screen_pager_layout.setVisibility(View.GONE);
		screen_abstract_layout.setVisibility(View.GONE);

		// Top option view
		screen_time_layout.setOnClickListener(this);
		screen_warning_layout.setOnClickListener(this);
		screen_media_layout.setOnClickListener(this);
		screen_gam_layout.setOnClickListener(this);
		screen_chinese_layout.setOnClickListener(this);
		screen_foreign_layout.setOnClickListener(this);
		// Top option view
		screen_option_kind_layout.setOnClickListener(this);
		// The four option rows only forward Kind/Time/Language/Emotion requests to the listener
		// through onClick; their label text is set from outside through setSrceenInfo.
		screen_option_time_layout.setOnClickListener(this);
		screen_option_language_layout.setOnClickListener(this);
		screen_option_state_layout.setOnClickListener(this);
	}

	/**
	 * Weekly layout. A null bean leaves the header unchanged and the adapters unassigned. Each
	 * statistic adds the matching field of two NewsSocialData parts together, then shows the sum
	 * and a change text.
	 */
	public void initData(NewsSocialBean data) {
		if (data != null) {
			screen_layout_1.setVisibility(View.VISIBLE);
			screen_layout_2.setVisibility(View.VISIBLE);
			screen_layout_country.setVisibility(View.VISIBLE);
			srceen_search_layout.setVisibility(View.GONE);
			srceen_special_layout.setVisibility(View.GONE);
			screen_pager_layout.setVisibility(View.GONE);
			screen_abstract_layout.setVisibility(View.GONE);
			
			// 时间筛选
			NewsSocialBean.NewsSocialData weekCount = data.getWeekCount();
			NewsSocialBean.NewsSocialData newWeekCount = data.getNewWeekCount();
			// beLastWeek sums are the comparison base and lastWeek sums are the displayed value.
			// For example, base 80 + 20 = 100 and value 90 + 30 = 120 are passed to getPercent as
			// (120, 100).
			double weekSum = weekCount.getBeLastWeekNumber()
					+ newWeekCount.getBeLastWeekNumber();// 上周
			double weekNum = weekCount.getLastWeekNumber()
					+ newWeekCount.getLastWeekNumber();// 本周
			// DecimalFormat "#,##0" rounds to a whole number and groups thousands with the default
			// locale's separator, so 12345.6 shows as 12,346 in an English locale.
			screen_time_2.setText(new DecimalFormat("#,##0").format(weekNum));
			// The colour is chosen from the formatted text alone: any "-" in it gives the green
			// colour and anything else gives red. The same rule is used for every change field in
			// this class.
			if (BaseDataUtil.getPercent(weekNum, weekSum).contains("-")) {
				screen_time_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_time_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_time_3.setText(BaseDataUtil.getPercent(weekNum, weekSum));
			// 敏感筛选
			NewsSocialBean.NewsSocialData sensitiveCount = data
					.getSensitiveCount();
			NewsSocialBean.NewsSocialData newSensitiveCount = data
					.getNewSensitiveCount();
			double sensitivekSum = sensitiveCount.getBeLastWeekNumber()
					+ newSensitiveCount.getBeLastWeekNumber();// 上周
			double sensitiveNum = sensitiveCount.getLastWeekNumber()
					+ newSensitiveCount.getLastWeekNumber();// 本周
			screen_warning_1.setText(R.string.hint_sensitive);
			screen_warning_2.setText(new DecimalFormat("#,##0")
					.format(sensitiveNum));
			if (BaseDataUtil.getPercent(sensitiveNum, sensitivekSum).contains(
					"-")) {
				screen_warning_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_warning_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_warning_3.setText(BaseDataUtil.getPercent(sensitiveNum,
					sensitivekSum));
			// 典型
			NewsSocialBean.NewsSocialData gamCount = data.getWeekCount();
			// These two boxes are not summed. They show the precomputed lastWeek and percent
			// strings of a single part, the week part here and the new-week part for media below.
			screen_gam_2.setText(gamCount.getLastWeek());
			if (gamCount.getPercent().contains("-")) {
				screen_gam_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_gam_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_gam_3.setText(gamCount.getPercent());

			// 咨询
			NewsSocialBean.NewsSocialData mediaCount = data.getNewWeekCount();
			screen_media_2.setText(mediaCount.getLastWeek());
			if (mediaCount.getPercent().contains("-")) {
				screen_media_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_media_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_media_3.setText(mediaCount.getPercent());

			// 中文筛选
			NewsSocialBean.NewsSocialData cnCount = data.getCnCount();
			NewsSocialBean.NewsSocialData newCnCount = data.getNewCnCount();
			double cnSum = cnCount.getBeLastWeekNumber()
					+ newCnCount.getBeLastWeekNumber();// 上周
			double cnNum = cnCount.getLastWeekNumber()
					+ newCnCount.getLastWeekNumber();// 本周
			screen_chinese_2.setText(new DecimalFormat("#,##0").format(cnNum));
			if (BaseDataUtil.getPercent(cnNum, cnSum).contains("-")) {
				screen_chinese_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_chinese_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_chinese_3.setText(BaseDataUtil.getPercent(cnNum, cnSum));

			// 非中文筛选
			NewsSocialBean.NewsSocialData ncnCount = data.getNcnCount();
			NewsSocialBean.NewsSocialData newNcnCount = data.getNewNcnCount();
			double ncnSum = ncnCount.getBeLastWeekNumber()
					+ newNcnCount.getBeLastWeekNumber();// 上周
			double ncnNum = ncnCount.getLastWeekNumber()
					+ newNcnCount.getLastWeekNumber();// 本周
			screen_foreign_2.setText(new DecimalFormat("#,##0").format(ncnNum));
			if (BaseDataUtil.getPercent(ncnNum, ncnSum).contains("-")) {
				screen_foreign_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_green));
			} else {
				screen_foreign_3.setTextColor(context.getResources().getColor(
						R.color.font_screen_red));
			}
			screen_foreign_3
					.setText(BaseDataUtil.getPercent(ncnNum, ncnSum));
			
			// Fresh adapters replace any earlier ones, which also drops any highlighted row left
			// from a previous selection.
			channelAdapter = new HeaderSrceenAdapter(context);
			channelAdapter.setList(data.getChannelCountList());
			screen_channel.setAdapter(channelAdapter);
			
			countryAdapter = new HeaderSrceenAdapter(context);
			countryAdapter.setList(data.getCountryCountList());
			screen_country.setAdapter(countryAdapter);
		}
	}

	/**
	 * Daily layout, comparing today against yesterday. data, getToday() and getYesterday() are
	 * dereferenced directly, so none of them may be null. All sections except the abstract are
	 * shown.
	 */
	public void initData(SpecialScreenBean data) {
		screen_layout_1.setVisibility(View.VISIBLE);
		screen_layout_2.setVisibility(View.VISIBLE);
		screen_layout_country.setVisibility(View.VISIBLE);
		srceen_search_layout.setVisibility(View.VISIBLE);
		srceen_special_layout.setVisibility(View.VISIBLE);
		screen_pager_layout.setVisibility(View.VISIBLE);
		screen_abstract_layout.setVisibility(View.GONE);

		// 时间筛选
		int weekCount = data.getToday().getWeekCount();
		int newWeekCount = data.getYesterday().getWeekCount();
		// Unlike the weekly variant, this one also rewrites the first label of the time and
		// warning boxes, so switching layouts changes those labels.
		screen_time_1.setText(R.string.refresh_pull_today);
		screen_time_2.setText(new DecimalFormat("#,##0").format(weekCount));
		if (BaseDataUtil.getPercent(weekCount, newWeekCount).contains("-")) {
			screen_time_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_time_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_time_3.setText(BaseDataUtil.getPercent(weekCount, newWeekCount));
		// 敏感筛选
		int sensitiveCount = data.getToday().getWarn();
		int newSensitiveCount = data.getYesterday().getWarn();
		screen_warning_1.setText(R.string.title_two_warning);
		screen_warning_2.setText(new DecimalFormat("#,##0").format(sensitiveCount));
		if (BaseDataUtil.getPercent(sensitiveCount, newSensitiveCount).contains(
				"-")) {
			screen_warning_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_warning_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_warning_3.setText(BaseDataUtil.getPercent(sensitiveCount,
				newSensitiveCount));
		// 典型
		int gamCount = data.getToday().getWeibo()
				+ data.getToday().getWeixin() + data.getToday().getFacebook()
				+ data.getToday().getTwitter();
		// The gam box sums four per-platform counts for each day. With today 5 + 3 + 1 + 1 = 10
		// and yesterday 8, getPercent receives (10, 8).
		int gamCounts = data.getYesterday().getWeibo()
				+ data.getYesterday().getWeixin()
		        + data.getYesterday().getFacebook() + data.getYesterday().getTwitter();
		screen_gam_2.setText(new DecimalFormat("#,##0").format(gamCount));
		if (BaseDataUtil.getPercent(gamCount, gamCounts).contains("-")) {
			screen_gam_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_gam_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_gam_3.setText(BaseDataUtil.getPercent(gamCount, gamCounts));

		// 咨询
		int mediaCount = data.getToday().getNews();
		int mediaCounts = data.getYesterday().getNews();
		screen_media_2.setText(new DecimalFormat("#,##0").format(mediaCount));
		if (BaseDataUtil.getPercent(mediaCount, mediaCounts).contains("-")) {
			screen_media_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_media_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_media_3.setText(BaseDataUtil.getPercent(mediaCount, mediaCounts));

		// 中文筛选
		int cnCount = data.getToday().getNewsZh()
				+ data.getToday().getSocialZh();
		int newCnCount = data.getYesterday().getNewsZh()
				+ data.getYesterday().getSocialZh();
		screen_chinese_2.setText(new DecimalFormat("#,##0").format(cnCount));
		if (BaseDataUtil.getPercent(cnCount, newCnCount).contains("-")) {
			screen_chinese_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_chinese_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_chinese_3.setText(BaseDataUtil.getPercent(cnCount, newCnCount));

		// 非中文筛选
		int ncnCount = data.getToday().getNewsNozh()
				+ data.getToday().getSocialNozh();
		int newNcnCount = data.getYesterday().getNewsNozh()
				+ data.getYesterday().getSocialNozh();
		screen_foreign_2.setText(new DecimalFormat("#,##0").format(ncnCount));
		if (BaseDataUtil.getPercent(ncnCount, newNcnCount).contains("-")) {
			screen_foreign_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_green));
		} else {
			screen_foreign_3.setTextColor(context.getResources().getColor(
					R.color.font_screen_red));
		}
		screen_foreign_3.setText(BaseDataUtil.getPercent(ncnCount, newNcnCount));
		
		channelAdapter = new HeaderSrceenAdapter(context);
		channelAdapter.setList(data.getChannelCountList());
		screen_channel.setAdapter(channelAdapter);
		
		countryAdapter = new HeaderSrceenAdapter(context);
		countryAdapter.setList(data.getCountryCountList());
		screen_country.setAdapter(countryAdapter);

		// Ends by clearing every highlight, because new data makes any earlier box or row
		// selection meaningless. The boolean flags are left as they were, though.
		screen_time_layout.setBackgroundResource(R.color.white);
		screen_warning_layout.setBackgroundResource(R.color.white);
		screen_media_layout.setBackgroundResource(R.color.white);
		screen_gam_layout.setBackgroundResource(R.color.white);
		screen_chinese_layout.setBackgroundResource(R.color.white);
		screen_foreign_layout.setBackgroundResource(R.color.white);
		channelAdapter.setPositionBox(-1);
		channelAdapter.notifyDataSetChanged();
		countryAdapter.setPositionBox(-1);
		countryAdapter.notifyDataSetChanged();
	}

	/**
	 * Placeholder layout with every value set to zero and fixed rows in both lists, for use before
	 * any data has arrived.
	 */
	public void initData() {
		screen_layout_1.setVisibility(View.VISIBLE);
		screen_layout_2.setVisibility(View.VISIBLE);
		screen_layout_country.setVisibility(View.VISIBLE);
		srceen_search_layout.setVisibility(View.VISIBLE);
		srceen_special_layout.setVisibility(View.VISIBLE);
		screen_pager_layout.setVisibility(View.VISIBLE);
		screen_abstract_layout.setVisibility(View.GONE);

		// 时间筛选
		screen_time_1.setText(R.string.refresh_pull_today);
		screen_time_2.setText("0");
		screen_time_3.setText("0.00%");
		// 敏感筛选
		screen_warning_1.setText(R.string.title_two_warning);
		screen_warning_2.setText("0");
		screen_warning_3.setText("0.00%");
		// 典型
		screen_gam_2.setText("0");
		screen_gam_3.setText("0.00%");
		// 咨询
		screen_media_2.setText("0");
		screen_media_3.setText("0.00%");

		// 中文筛选
		screen_chinese_2.setText("0");
		screen_chinese_3.setText("0.00%");

		// 非中文筛选
		screen_foreign_2.setText("0");
		screen_foreign_3.setText("0.00%");

		List<NewsSocialBean.NewsSocialData> channelCountList = new ArrayList<NewsSocialBean.NewsSocialData>();
		for (int i = 0; i < 4; i++) {
			NewsSocialBean.NewsSocialData data = new NewsSocialBean.NewsSocialData();
			data.setBeLastWeek(0.00);
			data.setLastWeek(0.00);
			switch (i) {
			case 0:
				data.setCountryNameZh(context.getResources().getString(R.string.login_weibo));
				// The English names must match the type strings that updateChannel compares
				// against, otherwise that method cannot highlight these placeholder rows.
				data.setCountryNameEn("weibo");
				break;
			case 1:
				data.setCountryNameZh(context.getResources().getString(R.string.login_weixin));
				data.setCountryNameEn("weixin");
				break;
			case 2:
				data.setCountryNameZh("twitter");
				data.setCountryNameEn("twitter");
				break;
			case 3:
				data.setCountryNameZh("facebook");
				data.setCountryNameEn("facebook");
				break;
			}
			channelCountList.add(data);
		}
		channelAdapter = new HeaderSrceenAdapter(context);
		channelAdapter.setList(channelCountList);
		screen_channel.setAdapter(channelAdapter);
		
		// Four identical country rows, only there to fill the list with zero values.
		List<NewsSocialBean.NewsSocialData> countryCountList = new ArrayList<NewsSocialBean.NewsSocialData>();
		for (int i = 0; i < 4; i++) {
			NewsSocialBean.NewsSocialData data = new NewsSocialBean.NewsSocialData();
			data.setBeLastWeek(0.00);
			data.setLastWeek(0.00);
			data.setCountryNameZh("");
			data.setCountryNameEn("china");
			countryCountList.add(data);
		}
		countryAdapter = new HeaderSrceenAdapter(context);
		countryAdapter.setList(countryCountList);
		screen_country.setAdapter(countryAdapter);
	}

	/**
	 * Shows the abstract panel in place of the statistic boxes and rebuilds the keyword chips from
	 * scratch, so repeated calls do not pile up chips.
	 */
	public void initAbstractView(String vlaue, String keyworld) {
		// The text is prefixed with two full-width spaces, which indents its first line.
		abstract_info.setText("　　"+vlaue);
		screen_abstract_layout.setVisibility(View.VISIBLE);
		screen_pager_layout.setVisibility(View.VISIBLE);
		srceen_special_layout.setVisibility(View.VISIBLE);
		screen_layout_country.setVisibility(View.GONE);
		screen_layout_1.setVisibility(View.GONE);
		screen_layout_2.setVisibility(View.GONE);
		keyworld_layout.removeAllViews();
		if (keyworld != null && !"".equals(keyworld)) {
			// String.split takes a regular expression and cuts at every occurrence of the two
			// letters, including inside words. Spaces are kept and trailing empty pieces are
			// dropped, so "cat or dog" gives "cat " and " dog".
			String[] keys = keyworld.split("or");
			for (String key : keys) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.item_keyworld, null, false);
				TextView option_name = (TextView) view.findViewById(R.id.option_name);
				option_name.setText(key);
				keyworld_layout.addView(view);
			}
		}
	}

	/**
	 * Does nothing when title is null. Otherwise it strips newlines from the title, writes a
	 * two-count summary such as "1,200<hint> ，35 <hint>", and hides the pager section.
	 */
	public void initCharView(String title, int mediaCount, int newsCount) {
		if (title != null) {
			String s = title.replaceAll("\n", "");
			srceen_special_title.setText(s);
			srceen_special_data.setText(new StringBuilder()
					.append(new DecimalFormat("#,##0").format(mediaCount))
					.append(context
							.getResources()
							.getString(R.string.hint_select_info_2))
					.append(" ，")
					.append(new DecimalFormat("#,##0").format(newsCount))
					.append(" ")
					.append(context.getResources().getString(
							R.string.hint_pcs_info)).toString());
			screen_pager_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the Timer-driven advance: after a 4 s delay and then every 4 s, the timer thread
	 * sends message 0 to the handler, and the handler does the paging on its own thread.
	 */
	public void startAutoSlide() {
		cancelAutoSlide();
		timer = new Timer();
		// A new TimerTask is needed on every start, because a TimerTask that was scheduled on a
		// cancelled Timer cannot be scheduled again.
		task = null;
		isAutoPlay = true;
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0));
			}
		};
		timer.schedule(task, 4000, 4000);
	}

	/**
	 * Clearing isAutoPlay first makes any message 0 still queued do nothing. Cancelling the Timer
	 * ends its thread, and startAutoSlide builds a new one.
	 */
	public void cancelAutoSlide() {
		isAutoPlay = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Lazily creates the single AutoScrollTask with double-checked locking, so every start and
	 * stop refers to the same Runnable and removeCallbacks can find it.
	 */
	public AutoScrollTask getAutoScrollTask() {

		if (mAutoScrollTask == null) {
			synchronized (this) {
				if (mAutoScrollTask == null) {
					mAutoScrollTask = new AutoScrollTask();
				}
			}
		}

		return mAutoScrollTask;
	}

	/**
	 * The Runnable path, separate from the Timer path: it posts the task on the handler every 3 s
	 * until stopAutoScroll.
	 */
	public void startAutoScroll() {
		if (!isScrolling) {
			getAutoScrollTask().start();
			isScrolling = true;
		}
	}

	public void stopAutoScroll() {
		if (isScrolling) {
			getAutoScrollTask().stop();
			isScrolling = false;
		}
	}

	/**
	 * Fills the pager with one page per analyse entry's image, followed by keyword tags. It also
	 * wires the wrap-around, the page indicator and touch pausing, then starts auto-scrolling.
	 */
	public void initKeywordView(List<SocialInfoBean.AnalyseData> analyseList,
			Keword key, TagCloudView.OnTagClickListener listener) {
		screen_pager_layout.setVisibility(View.VISIBLE);
		List<String> list = new ArrayList<String>();
		if (analyseList != null) {
			for (SocialInfoBean.AnalyseData data : analyseList) {
				list.add(data.getDataImage());
			}
		}
		List<KeywordData> tagList = new ArrayList<KeywordData>();
		// A missing or empty keyword list is replaced by one placeholder tag that carries the
		// no-keys hint text, so the tag page never renders empty.
		if (key != null && key.getKelist() != null && key.getKelist().size() > 0) {
			tagList = key.getKelist();
		} else {
			tagList.add(new KeywordData(context.getResources().getString(R.string.hint_no_keys), "0.9"));
		}
		PageAdapter adapter = new PageAdapter(context);
		adapter.setListener(listener);
		adapter.setList(list, tagList);
		// Pressing a keyword tag stops auto-scroll. Nothing restarts it here; only the pager's
		// ACTION_UP below does.
		adapter.setKeyTouchListener(new OnKeyTouchListener() {

			@Override
			public void onDownTouch() {
				stopAutoScroll();
			}

			@Override
			public void onCancelTouch() {
			}
		});
		adapter.setScreen_pager(screen_pager);
		screen_pager.setAdapter(adapter);
		screen_pager.setOffscreenPageLimit(7);
		// Starts on position 1, the first real page. This happens before the page-change listener
		// is attached, so currentItem stays 0 and the first auto step computes 0 % (count + 1) + 1
		// = 1.
		screen_pager.setCurrentItem(1);
		count = list.size();
		page_point.init(context, list.size());
		page_point.callback(0);
		// Called before the listeners are attached. The first step waits at least 3 s, so there is
		// no race on the UI thread.
		startAutoScroll();
		screen_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Wrap-around: landing on slot 0 jumps without animation to the last real page
				// count, and landing on count + 1 jumps to the first real page 1. This gives an
				// endless loop.
				if (screen_pager.getCurrentItem() == 0) {
					screen_pager.setCurrentItem(count, false);
				} else if (screen_pager.getCurrentItem() == (count + 1)) {
					screen_pager.setCurrentItem(1, false);
				}
				currentItem = screen_pager.getCurrentItem();
				// Maps pager positions to zero-based indicator dots. With count 3, position 0
				// gives dot 2, position 4 gives dot 0, and position 2 gives dot 1.
				if (position == 0) {
					page_point.callback(count - 1);
				} else if (position > count) {
					page_point.callback(0);
				} else {
					page_point.callback(position - 1);
				}
			}
		});
		// Pauses auto-scroll while a finger is down and resumes it on lift. The isScrolling guard
		// makes the repeated stop/start calls harmless.
		screen_pager.setOnTouchListener(new View.OnTouchListener() {

			float x1 = 0;
			float x2 = 0;
			float y1 = 0;
			float y2 = 0;
			boolean isTrue = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stopAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					x2 = event.getX();
					y2 = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					startAutoScroll();
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles the
				// swipe itself.
				return false;
			}
		});
	}

	/**
	 * Adds one removable chip for a search condition. Tapping the chip removes it from key_layout
	 * and reports its key through keyValueListener, if one is set.
	 */
	public void initKey(String key) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_key_value, null, false);
		TextView item_search_info = ViewHolder.get(view, R.id.item_value);
		item_search_info.setText(key);
		item_search_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				key_layout.removeView(view);
				if (keyValueListener != null) {
					keyValueListener.onKeyValue(key);
				}
			}
		});
		key_layout.addView(view);
	}

	/**
	 * Wires list clicks, the search box and its two icons. It must run after initHeaderView,
	 * because every view it touches is assigned there.
	 */
	private void initListener() {
		screen_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap first sends "clear", -1 and resets all six boxes and the other list.
				// The list then toggles: tapping the highlighted row again deselects it and sends
				// "clearMe", while any other row is highlighted and sent as "Channel" with its
				// position.
				listener.onSrceenInfo("clear", -1);
				screen_time_layout.setBackgroundResource(R.color.white);
				screen_warning_layout.setBackgroundResource(R.color.white);
				screen_media_layout.setBackgroundResource(R.color.white);
				screen_gam_layout.setBackgroundResource(R.color.white);
				screen_chinese_layout.setBackgroundResource(R.color.white);
				screen_foreign_layout.setBackgroundResource(R.color.white);
				screenTime = false;
				screenWarning = false;
				screenMedia = false;
				screenGam = false;
				screenChinese = false;
				screenForeign = false;
				countryAdapter.setPositionBox(-1);
				countryAdapter.notifyDataSetChanged();
				if (channelAdapter.getPositionBox() == position) {
					channelAdapter.setPositionBox(-1);
					channelAdapter.notifyDataSetChanged();
					listener.onSrceenInfo("clearMe", 0);
				}else {
					channelAdapter.setPositionBox(position);
					channelAdapter.notifyDataSetChanged();
					listener.onSrceenInfo("Channel", position);
				}
			}
			
		});
		screen_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onSrceenInfo("clear", -1);
				screen_time_layout.setBackgroundResource(R.color.white);
				screen_warning_layout.setBackgroundResource(R.color.white);
				screen_media_layout.setBackgroundResource(R.color.white);
				screen_gam_layout.setBackgroundResource(R.color.white);
				screen_chinese_layout.setBackgroundResource(R.color.white);
				screen_foreign_layout.setBackgroundResource(R.color.white);
				screenTime = false;
				screenWarning = false;
				screenMedia = false;
				screenGam = false;
				screenChinese = false;
				screenForeign = false;
				channelAdapter.setPositionBox(-1);
				channelAdapter.notifyDataSetChanged();
				if (countryAdapter.getPositionBox() == position) {
					countryAdapter.setPositionBox(-1);
					countryAdapter.notifyDataSetChanged();
					// Deselecting a country row sends "clear" with 0, whereas the channel list
					// sends "clearMe" for the same gesture, so listeners must handle both action
					// strings.
					listener.onSrceenInfo("clear", 0);
				}else {
					countryAdapter.setPositionBox(position);
					countryAdapter.notifyDataSetChanged();
					listener.onSrceenInfo("Country", position);
				}
			}
			
		});
		
		// Only afterTextChanged acts. An empty field shows the voice icon, and any text shows the
		// clear icon instead.
		search_info.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String value = editable.toString();
				if ("".equals(value)) {
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
				} else {
					search_voice.setVisibility(View.GONE);
					search_clear.setVisibility(View.VISIBLE);
				}
			}
		});

		search_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_voice.setVisibility(View.GONE);
				search_clear.setVisibility(View.VISIBLE);
			}
		});

		// Searches on Enter, using the trimmed text. An empty string is still sent as a "Search"
		// value.
		search_info.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;

				// Checking ACTION_DOWN alone means one Enter press, which produces both a down and
				// an up event, triggers only one search.
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String keywords = search_info.getText().toString().trim();
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
					// The icons go back to the voice state even though the text remains. The next
					// edit or tap on the field switches them again.
					listener.onSrceenInfo("Search", keywords);
					handled = true;
				}

				// Only the handled Enter down is consumed. Every other key returns false and
				// reaches the EditText normally.
				return handled;
			}
		});

		search_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openVoice();
			}
		});

		// Setting empty text also fires afterTextChanged, which applies the same icon state set
		// just below.
		search_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_info.setText("");
				search_voice.setVisibility(View.VISIBLE);
				search_clear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 设置搜索请求事件监听
	 * 
	 * @param listener
	 */
	public void setListener(OnSrceenInfoListener listener) {
		// Must be set before the user can interact with the header, because every callback calls
		// it without a null check.
		this.listener = listener;
	}

	/**
	 * 设置条件值搜索事件监听
	 * 
	 * @param keyValueListener
	 */
	public void setKeyValueListener(OnKeyValueListener keyValueListener) {
		// Optional. It is null-checked before use, so chip removals without a listener just remove
		// the chip.
		this.keyValueListener = keyValueListener;
	}

	/**
	 * Shows the voice-input window anchored to the search field. Results stream into the field,
	 * and the final one triggers a search.
	 */
	private void openVoice() {
		// The window comes from a getInstance call on the application and is registered here only
		// once, so later calls just show it again.
		if (window == null) {
			window = InputVoiceWindow
					.getInstance((EJianApplication) context.getApplication());
			window.setListener(new InputVoiceWindow.OnInputVoiceListener() {

				@Override
				public void setInputVoice(String value, boolean isEnd) {
					// Intermediate results overwrite the field only when they are non-empty, so an
					// empty partial result leaves the previous text in place.
					if (value != null && !"".equals(value)) {
						search_info.setText(value);
					}
					// On the final result the window closes and whatever text is in the field is
					// searched, even when the last partial result was empty.
					if (isEnd) {
						window.dismiss();
						String s = search_info.getText().toString().trim();
						listener.onSrceenInfo("Search", s);
					}
				}
			});
		}
		window.show(search_info);
	}

	/**
	 * Updates the four option labels. A null argument leaves that label unchanged, and the kind
	 * values "weixin" and "weibo" are replaced with their localized display strings.
	 */
	public void setSrceenInfo(String kind, String time, String language,
			String emotion) {
		if (kind != null) {
			if ("weixin".equals(kind)) {
				kind = context.getResources().getString(R.string.login_weixin);
			}
			if ("weibo".equals(kind)) {
				kind = context.getResources().getString(R.string.login_weibo);
			}
			screen_option_kind.setText(kind);
		}
		if (time != null) {
			screen_option_time.setText(time);
		}
		if (language != null) {
			screen_option_language.setText(language);
		}
		if (emotion != null) {
			screen_option_state.setText(emotion);
		}
	}

	/**
	 * Full reset of box highlights, list highlights and flags. It relies on both adapters being
	 * assigned together, so only channelAdapter is null-checked.
	 */
	public void clear() {
		screen_time_layout.setBackgroundResource(R.color.white);
		screen_warning_layout.setBackgroundResource(R.color.white);
		screen_media_layout.setBackgroundResource(R.color.white);
		screen_gam_layout.setBackgroundResource(R.color.white);
		screen_chinese_layout.setBackgroundResource(R.color.white);
		screen_foreign_layout.setBackgroundResource(R.color.white);
		// Both adapters are null until an initData variant with data has run, so this guard allows
		// clear() right after init.
		if (channelAdapter != null) {
			channelAdapter.setPositionBox(-1);
			channelAdapter.notifyDataSetChanged();
			countryAdapter.setPositionBox(-1);
			countryAdapter.notifyDataSetChanged();
		}
		screenTime = false;
		screenWarning = false;
		screenMedia = false;
		screenGam = false;
		screenChinese = false;
		screenForeign = false;
	}
	
	/**
	 * Resets everything like clear(), then restores only the flag of box id to state. onClick
	 * passes the box's current flag, so the toggle test that follows still sees the old value for
	 * the tapped box.
	 */
	public void clearState(int id,boolean state) {
		screen_time_layout.setBackgroundResource(R.color.white);
		screen_warning_layout.setBackgroundResource(R.color.white);
		screen_media_layout.setBackgroundResource(R.color.white);
		screen_gam_layout.setBackgroundResource(R.color.white);
		screen_chinese_layout.setBackgroundResource(R.color.white);
		screen_foreign_layout.setBackgroundResource(R.color.white);
		if (channelAdapter != null) {
			channelAdapter.setPositionBox(-1);
			channelAdapter.notifyDataSetChanged();
		}
		if (countryAdapter != null) {
			countryAdapter.setPositionBox(-1);
			countryAdapter.notifyDataSetChanged();
		}
		screenTime = false;
		screenWarning = false;
		screenMedia = false;
		screenGam = false;
		screenChinese = false;
		screenForeign = false;
		// An id that matches none of the six boxes leaves all flags false.
		switch (id) {
		case R.id.screen_time_layout:
			screenTime = state;
			break;
		case R.id.screen_warning_layout:
			screenWarning = state;
			break;
		case R.id.screen_media_layout:
			screenMedia = state;
			break;
		case R.id.screen_gam_layout:
			screenGam = state;
			break;
		case R.id.screen_chinese_layout:
			screenChinese = state;
			break;
		case R.id.screen_foreign_layout:
			screenForeign = state;
			break;
		}
	}
	
	/**
	 * Highlights the first channel row whose English name equals type. Nothing changes if there is
	 * no match or no adapter. type must be non-null, because equals is called on it.
	 */
	public void updateChannel(String type) {
		if (channelAdapter != null) {
			List<NewsSocialBean.NewsSocialData> list = channelAdapter.getList();
			for (int i=0;i<list.size();i++) {
				NewsSocialBean.NewsSocialData data = list.get(i);
				if (type.equals(data.getCountryNameEn())) {
					channelAdapter.setPositionBox(i);
					channelAdapter.notifyDataSetChanged();
					return;
				}
			}
		}
	}
	
	/**
	 * Toggles a box's flag without notifying the listener. The background is painted only on the
	 * false-to-true step; the true-to-false step leaves it as it is.
	 */
	public void updateState(int id) {
		switch (id) {
		case R.id.screen_time_layout:
			if (!screenTime) {
				screen_time_layout.setBackgroundResource(R.color.screen_box_bg);
			}
			screenTime = screenTime ? false : true;
			break;
		case R.id.screen_warning_layout:
			if (!screenWarning) {
				screen_warning_layout.setBackgroundResource(R.color.screen_box_bg);
			}
			screenWarning = screenWarning ? false : true;
			break;
		case R.id.screen_media_layout:
			if (!screenMedia) {
				screen_media_layout.setBackgroundResource(R.color.screen_box_bg);
				// Media and gam exclude each other visually: turning either one on whitens the
				// other's background. Their flags are not touched here.
				screen_gam_layout
				.setBackgroundResource(R.color.white);
			}
			screenMedia = screenMedia ? false : true;
			break;
		case R.id.screen_gam_layout:
			if (!screenGam) {
				screen_gam_layout
						.setBackgroundResource(R.color.screen_box_bg);
				screen_media_layout
				.setBackgroundResource(R.color.white);
			}
			screenGam = screenGam ? false : true;
			break;
		case R.id.screen_chinese_layout:
			if (!screenChinese) {
				screen_chinese_layout
						.setBackgroundResource(R.color.screen_box_bg);
			}
			screenChinese = screenChinese ? false : true;
			break;
		case R.id.screen_foreign_layout:
			if (!screenForeign) {
				screen_foreign_layout
						.setBackgroundResource(R.color.screen_box_bg);
			}
			screenForeign = screenForeign ? false : true;
			break;
		}
	}

	/**
	 * Handles taps on the six statistic boxes and the four option rows. The time box is registered
	 * in initHeaderView but has no case here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_warning_layout:
			// Each box tap follows the same order. It first broadcasts "clear", -1, then
			// clearState whitens everything while keeping this box's flag. If the flag was false,
			// the box is highlighted and its action is sent; otherwise a clear is sent. Finally
			// the flag is flipped.
			listener.onSrceenInfo("clear", -1);
			clearState(R.id.screen_warning_layout, screenWarning);
			if (!screenWarning) {
				screen_warning_layout
						.setBackgroundResource(R.color.screen_box_bg);
				listener.onSrceenInfo("Warning", 1);
			}else {
				// The value sent with each box action is fixed per box (Warning 1, Media 0, Gam 1,
				// Chinese 1, Foreign 2). Listeners tell the boxes apart by these pairs.
				listener.onSrceenInfo("clear", 0);
			}
			screenWarning = screenWarning ? false : true;
			break;
		case R.id.screen_media_layout:
			listener.onSrceenInfo("clear", -1);
			clearState(R.id.screen_media_layout, screenMedia);
			if (!screenMedia) {
				screen_media_layout
				.setBackgroundResource(R.color.screen_box_bg);
				listener.onSrceenInfo("Media", 0);
			}else {
				listener.onSrceenInfo("clearMe", 0);
			}
			screenMedia = screenMedia ? false : true;
			break;
		case R.id.screen_gam_layout:
			listener.onSrceenInfo("clear", -1);
			clearState(R.id.screen_gam_layout, screenGam);
			if (!screenGam) {
				screen_gam_layout
						.setBackgroundResource(R.color.screen_box_bg);
				listener.onSrceenInfo("Gam", 1);
			}else {
				listener.onSrceenInfo("clearMe", 0);
			}
			screenGam = screenGam ? false : true;
			break;
		case R.id.screen_chinese_layout:
			listener.onSrceenInfo("clear", -1);
			clearState(R.id.screen_chinese_layout, screenChinese);
			if (!screenChinese) {
				screen_chinese_layout
						.setBackgroundResource(R.color.screen_box_bg);
				listener.onSrceenInfo("Chinese", 1);
			}else {
				listener.onSrceenInfo("clear", 0);
			}
			screenChinese = screenChinese ? false : true;
			break;
		case R.id.screen_foreign_layout:
			listener.onSrceenInfo("clear", -1);
			clearState(R.id.screen_foreign_layout, screenForeign);
			if (!screenForeign) {
				screen_foreign_layout
						.setBackgroundResource(R.color.screen_box_bg);
				listener.onSrceenInfo("Foreign", 2);
			}else {
				listener.onSrceenInfo("clear", 0);
			}
			screenForeign = screenForeign ? false : true;
			break;

		// Option rows only reset the flags, leaving backgrounds and list highlights as they are,
		// and ask the listener to open the matching chooser.
		case R.id.screen_option_kind_layout:
			screenTime = false;
			screenWarning = false;
			screenMedia = false;
			screenGam = false;
			screenChinese = false;
			screenForeign = false;
			listener.onSrceenInfo("Kind", 0);
			break;
		case R.id.screen_option_time_layout:
			screenTime = false;
			screenWarning = false;
			screenMedia = false;
			screenGam = false;
			screenChinese = false;
			screenForeign = false;
			listener.onSrceenInfo("Time", 0);
			break;
		case R.id.screen_option_language_layout:
			screenTime = false;
			screenWarning = false;
			screenMedia = false;
			screenGam = false;
			screenChinese = false;
			screenForeign = false;
			listener.onSrceenInfo("Language", 0);
			break;
		case R.id.screen_option_state_layout:
			screenTime = false;
			screenWarning = false;
			screenMedia = false;
			screenGam = false;
			screenChinese = false;
			screenForeign = false;
			listener.onSrceenInfo("Emotion", 0);
			break;
		}
	}

	/**
	 * Self-reposting Runnable that runs on the handler's thread. start schedules it once after 3
	 * s, and every run reschedules it, so it keeps going until stop removes it.
	 */
	class AutoScrollTask implements Runnable {

		public void start() {
			handler.postDelayed(this, 3000);
		}

		public void stop() {
			handler.removeCallbacks(this);
		}

		@Override
		public void run() {
			// Steps through 1..count + 1. With count 3, the values 1, 2 and 3 go to 2, 3 and 4,
			// and 4 or 0 goes to 1. Moving to 4 animates into the wrap slot, after which
			// onPageSelected jumps to 1.
			currentItem = currentItem % (count + 1) + 1;
			// Arriving at 1 by the formula means a wrap or the first step. The pager is set there
			// without animation, and task is posted so a message 0 advances again right away, but
			// only when isAutoPlay is set.
			if (currentItem == 1) {
				screen_pager.setCurrentItem(currentItem, false);
				handler.post(task);
			} else {
				screen_pager.setCurrentItem(currentItem);
			}
			start();
		}
	}

	/**
	 * The initial Timer and TimerTask are never scheduled. The first startAutoSlide cancels this
	 * Timer and replaces both.
	 */
	private Timer timer = new Timer();
	/**
	 * Also posted directly to the handler by the wrap branches, where its run only enqueues
	 * message 0 on the same handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage(0));
		}
	};

	// 定时处理
	private Handler handler = new Handler() {

		// The no-argument Handler is bound to the looper of the thread that constructs this
		// object, so pager updates from Timer messages run there. Only what 0 is handled, and it
		// is ignored unless isAutoPlay is true.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Same stepping and wrap rule as AutoScrollTask.run, sharing currentItem, so both
				// paths advance from the same position.
				if (isAutoPlay) {
					currentItem = currentItem % (count + 1) + 1;
					if (currentItem == 1) {
						screen_pager.setCurrentItem(currentItem, false);
						handler.post(task);
					} else {
						screen_pager.setCurrentItem(currentItem);
					}
				}
				break;
			}
		};
	};

	/**
	 * action names the event: clear, clearMe, Channel, Country, Search, Warning, Media, Gam,
	 * Chinese, Foreign, Kind, Time, Language or Emotion. value is the search text for Search, a
	 * list position for Channel and Country, and otherwise a fixed int.
	 */
	public interface OnSrceenInfoListener {
		void onSrceenInfo(String action, Object value);
	}

	/**
	 * Receives the key of a condition chip that the user has just removed.
	 */
	public interface OnKeyValueListener {
		void onKeyValue(String key);
	}

	/**
	 * Passed to PageAdapter for touches on keyword tags. Here only onDownTouch is implemented, and
	 * it pauses auto-scroll.
	 */
	public interface OnKeyTouchListener {
		void onDownTouch();

		void onCancelTouch();
	}
}
