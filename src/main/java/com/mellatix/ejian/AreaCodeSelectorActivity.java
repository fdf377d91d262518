/*
 * Lists country calling codes from the cached screen data and sends the tapped code back to the
 * screen that opened this one, on an EventBus tag chosen from the intent extras. onCreate loads
 * the cached ScreenBean, gives its codes to CityAdapter and its letter index to the SideBar, and
 * wires the row click. A tap toggles the row's check, posts the code and closes the page at once.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CityAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AreaCodeSelectorActivity  extends SwipeBackActivity{
	private List<ScreenBean.LanguageData>		list	= new ArrayList<ScreenBean.LanguageData>();
	private CityAdapter adapter;
	private List<ScreenBean.LanguageData>		listCheck	= new ArrayList<ScreenBean.LanguageData>();
	private ListView 	data_list;
	private SideBar	sideBar;
	private ScreenBean bean;
	private boolean isBinderMobile,isFindPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_code);
		// Both extras default to false, and the third tag, used for registration, applies when
		// neither is set.
		isBinderMobile=getIntent().getBooleanExtra("isBinderMobile", false);
		isFindPwd=getIntent().getBooleanExtra("isFindPwd", false);
		data_list = (ListView) findViewById(R.id.data_list);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setTextView(new TextView(this));
		// The cache must already hold a ScreenBean, because the next lines use it without a null
		// check.
		bean= (ScreenBean) DataCacheUtil.getCacheData(this, "screenInfo.txt");
		
		list = bean.getCountryCodes();
		initSyncHorizontalScrollView();
		adapter = new CityAdapter(this, true);
		sideBar.init(bean.getChildLetter());
		adapter.setLanguage(list);
		data_list.setAdapter(adapter);
		initListener();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void initSyncHorizontalScrollView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void initListener() {
		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// listCheck mirrors the checked rows by adding or removing the tapped item, though
				// the page finishes straight after this tap.
				list.get(position).setHasCheck(!list.get(position).isHasCheck());
				if(list.get(position).isHasCheck()) {
					listCheck.add(list.get(position));
				}else
					listCheck.remove(list.get(position));
				String code=list.get(position).getCode();
				// isBinderMobile takes priority over isFindPwd. BindNewMoblieNoActivity subscribes
				// to this first tag and passes isBinderMobile as true.
				if(isBinderMobile)
					EventBus.getDefault().post(code, "upDataBinderMobileCode");
				//获取验证码时所用的区号
				else if(isFindPwd){
					EventBus.getDefault().post(code,"findPWDCode");
				}
				else
					//注册时所用的区号
					EventBus.getDefault().post(code, "upDataRegCode");
				
				adapter.notifyDataSetChanged();
				finish();
			}
		});
	}
}
