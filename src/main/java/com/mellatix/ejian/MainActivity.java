/*
 * Hosts three tabs (index, special, me) on the tab host from IndexFragmentActivity and makes back
 * press exit only on a second press. initTabs builds the fragment classes, one inflated title view
 * per tab and the tag list in the same order, hands them to setPageAndTitle, and selects tab 0.
 * onCreate then switches to the tab named by the intent's position extra.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.fragment.IndexFragment;
import com.mellatix.ejian.fragment.MeFragment;
import com.mellatix.ejian.fragment.SpecialFragment;
import com.mellatix.ejian.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends IndexFragmentActivity{
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	private List<View> titles = new ArrayList<>();
	private List<String> tabTags = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTabs(0);
		// position indexes tabTags, so it must be 0, 1 or 2, or tabTags.get throws. The listener
		// is notified directly as well as through setCurrentTab.
		int position = getIntent().getIntExtra("position", 0);
		tabChangeListener.onTabChanged(tabTags.get(position));
		mTabHost.setCurrentTab(position);
	}
	/**
	 * The three lists must stay in the same order: the fragment class, the title view and the tag
	 * at one index describe one tab. Each label view is also added to tabNames from the base
	 * class.
	 */
	private void initTabs(int which) {
		List<Class> fragments=new ArrayList<Class>();
		fragments.add(IndexFragment.class);
		fragments.add(SpecialFragment.class);
		fragments.add(MeFragment.class);
		//首页
		View title1=LayoutInflater.from(this).inflate(R.layout.layout_title, null);
		ImageView icon_index= (ImageView) title1.findViewById(R.id.title_icon);
		icon_index.setImageResource(R.drawable.new_tab_index);
		TextView name_index= (TextView) title1.findViewById(R.id.title_name);
		name_index.setText(getResources().getString(R.string.new_tab_index));
		tabTags.add("index");
		titles.add(title1);
		tabNames.add(name_index);
		//专场
		View title2=LayoutInflater.from(this).inflate(R.layout.layout_title, null);
		ImageView icon_issuance = (ImageView) title2.findViewById(R.id.title_icon);
		icon_issuance.setImageResource(R.drawable.new_tab_special);
		TextView name_issuance= (TextView) title2.findViewById(R.id.title_name);
		name_issuance.setText(getResources().getString(R.string.new_tab_special));
		tabTags.add("special");
		titles.add(title2);
		tabNames.add(name_issuance);

		View title5=LayoutInflater.from(this).inflate(R.layout.layout_title, null);
		ImageView icon_me= (ImageView) title5.findViewById(R.id.title_icon);
		icon_me.setImageResource(R.drawable.new_tab_me);
		TextView name_me= (TextView) title5.findViewById(R.id.title_name);
		name_me.setText(getResources().getString(R.string.new_tab_me));
		tabTags.add("me");
		titles.add(title5);
		tabNames.add(name_me);
		setPageAndTitle(fragments, titles, tabTags);
		tabChangeListener.onTabChanged(tabTags.get(which));
		mTabHost.setCurrentTab(which);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	public void setCurrentTab(int index){
		mTabHost.setCurrentTab(index);
	}
	/**
	 * Two presses within 2000 ms exit. Example: a press at t=10000 shows the hint and records the
	 * time; a press at 11500 finishes, while a press at 12500 would show the hint again.
	 */
	@Override
	public void onBackPressed() {
		if((System.currentTimeMillis()-exitTime) > 2000){
			ToastManager.makeText(this, R.string.exitHint, ToastManager.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
