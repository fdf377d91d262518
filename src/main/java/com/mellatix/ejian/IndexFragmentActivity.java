/*
 * Base for the home screen. It sets up a bottom FragmentTabHost whose tabs subclasses add through
 * setPageAndTitle, and it recolors the tab labels on each switch. It also opens the lead page when
 * the stored version name differs from the running one. Subclasses must call setPageAndTitle after
 * super.onCreate, because mTabHost is created there. They must also fill tabNames in the same
 * order as the tags, since label i is matched to tag i by position.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的基类：底部标签（FragmentTabHost），新版本首次启动时先显示引导页
 */
public class IndexFragmentActivity extends SwipeBackActivity {
	/** 各标签的文字，选中时变色 */
	protected List<TextView> tabNames = new ArrayList<TextView>();
	protected FragmentTabHost mTabHost;
	private List<String> tags = new ArrayList<String>();
	protected TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// indexOf gives -1 for an unknown tag, so in that case every label gets the normal
			// color.
			int current = tags.indexOf(tabId);
			for (int i = 0; i < tabNames.size(); i++) {
				tabNames.get(i).setTextColor(getResources().getColor(i == current ? R.color.tab_title_pressed_color : R.color.tab_title_normal_color));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.page_layout);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(tabChangeListener);
		String version = ParentActivity.getVersion(this);
		// A fresh install has no stored name, so the default "" differs from the real version and
		// the lead page opens; the main screen keeps running underneath it.
		if (!version.equals(getSharedPreferences("frist", Context.MODE_PRIVATE).getString("versionName", ""))) {
			startActivity(new Intent(this, LeadPageActivity.class));
		}
	}

	/** 每个标签一个页面类、一个标签视图、一个 tag */
	public void setPageAndTitle(List<Class> fragments, List<View> titles, List<String> tags) {
		// Replaces the tag list the listener searches. The titles and tags lists must be at least
		// as long as fragments, or get throws partway through and leaves only some tabs added.
		this.tags = tags;
		for (int i = 0; i < fragments.size(); i++) {
			mTabHost.addTab(mTabHost.newTabSpec(tags.get(i)).setIndicator(titles.get(i)), fragments.get(i), null);
		}
	}
}
