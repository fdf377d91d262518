/*
 * Shows a three-page guide in a ViewPager, with three dot images that follow the current page. The
 * pages are inflated once into a list that the adapter adds and removes directly. Back is
 * disabled, so the only way out is the enter button on the last page, which saves the current
 * version under "versionName" in the "frist" preferences before finishing.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LeadPageActivity extends ParentActivity {

	private ViewPager lead_page;
	private ImageView home_page_1;
	private ImageView home_page_2;
	private ImageView home_page_3;
	/**
	 * List order is page order. The adapter uses list positions as page positions.
	 */
	private List<View> list = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leadpage);
		lead_page = (ViewPager) findViewById(R.id.lead_page);
		home_page_1 = (ImageView) findViewById(R.id.home_page_1);
		home_page_2 = (ImageView) findViewById(R.id.home_page_2);
		home_page_3 = (ImageView) findViewById(R.id.home_page_3);

		getView();
		// Sets the first dot here because the page listener fires only on later page changes.
		initPage(0);
		lead_page.setAdapter(new PageAdapter());
		lead_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initPage(position);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * An empty handler swallows Back, so the guide can be left only through the last page's
	 * button.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Every dot is reset to normal before one is selected. A position outside 0–2 leaves all three
	 * unselected.
	 */
	private void initPage(int position) {
		home_page_1.setImageResource(R.drawable.home_page_normal);
		home_page_2.setImageResource(R.drawable.home_page_normal);
		home_page_3.setImageResource(R.drawable.home_page_normal);
		switch (position) {
			case 0:
				home_page_1.setImageResource(R.drawable.home_page_select);
				break;
			case 1:
				home_page_2.setImageResource(R.drawable.home_page_select);
				break;
			case 2:
				home_page_3.setImageResource(R.drawable.home_page_select);
				break;
		}
	}

	private void getView() {
		View view1 = LayoutInflater.from(this).inflate(R.layout.item_leadpage, null);
		ImageView image1 = (ImageView) view1.findViewById(R.id.page_image);
		image1.setImageResource(R.drawable.customize_guide_1);
		list.add(view1);
		View view2 = LayoutInflater.from(this).inflate(R.layout.item_leadpage, null);
		ImageView image2 = (ImageView) view2.findViewById(R.id.page_image);
		image2.setImageResource(R.drawable.customize_guide_2);
		list.add(view2);
		// Only this third page shows the come_into button.
		View view4 = LayoutInflater.from(this).inflate(R.layout.item_leadpage, null);
		ImageView image4 = (ImageView) view4.findViewById(R.id.page_image);
		image4.setImageResource(R.drawable.customize_guide_3);
		TextView come4 = (TextView) view4.findViewById(R.id.come_into);
		come4.setVisibility(View.VISIBLE);
		come4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences("frist", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The version is saved with commit before finish, so the value is stored before
				// the screen closes.
				editor.putString("versionName", getVersion());
				editor.commit();
				finish();
			}
		});
		list.add(view4);
	}

	class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the same view object it
			// added to the container.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view without discarding it, so instantiateItem can add the same
			// instance again later.
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}
	}
}
