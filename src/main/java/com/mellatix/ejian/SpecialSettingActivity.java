/*
 * Manages topic subscriptions through two views. A ViewPager of subscribed topics is filled from
 * cache first and then refreshed from the server, and a list shows hot topics that can be
 * subscribed. Before PageAdapter receives the topic list, a null entry is always put at index 0,
 * and the count that setSpcialList returns sizes the page indicator. Hot-list rows send requests
 * back through the handler: message 0 subscribes the row in arg1, and message 100 marks it
 * subscribed. Messages 100 and 200 both reload the two lists and broadcast an update. isFinish,
 * set in onDestroy, makes network callbacks that arrive late do nothing.
 */
package com.mellatix.ejian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.PageAdapter;
import com.mellatix.ejian.adapter.SpecialHotAdapter;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.bean.SpecialBean;
import com.mellatix.ejian.bean.SpecialHotBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.PageControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialSettingActivity extends SwipeBackActivity implements View.OnClickListener{

	/**
	 * Set in onDestroy. Every network callback checks it before it touches views or dialogs.
	 */
	private boolean isFinish;
	
	private ImageView setting_cancel;
    
    private TextView special_edit;
    
    private ViewPager setting_topics;

    private PageControlView page_point;
    
    private ListView setting_hot;
    
    private SpecialHotAdapter hotAdapter;
    
    /**
     * Null until the first hot-list response arrives. Handler messages 0 and 100 index into it, so
     * they assume it has been loaded.
     */
    private List<SpecialHotBean.SpecialHotData> hotList;
    
    private UpdateReceiver updateReceiver;
    
    private List<SpcialBodyData> spcialList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_specialsetting);
		
		// Showing the cached topics right away keeps the pager from being empty while
		// sendMySpecial runs, and that request then replaces them.
		SpecialBean specialBean = (SpecialBean) DataCacheUtil.getCacheData(this, DataCacheUtil.getSpecialTitleName());
		if(specialBean != null){
			spcialList = specialBean.getSpcialBodyList();
		}else {
			spcialList = new ArrayList<SpcialBodyData>();
		}
		
		// The null entry at index 0 is inserted on every path that builds the pager list.
		spcialList.add(0, null);
		
		setting_cancel = (ImageView) findViewById(R.id.setting_cancel);
		special_edit = (TextView) findViewById(R.id.special_edit);
		setting_topics = (ViewPager) findViewById(R.id.setting_topics);
		page_point = (PageControlView) findViewById(R.id.page_point);
		setting_hot = (ListView) findViewById(R.id.setting_hot);
		
		//广播注册订阅专题
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mellatix.EJIAN_special_update");
		intentFilter.addAction("com.mellatix.EJIAN_special_success");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(updateReceiver, intentFilter);
		
		//viewpager
		PageAdapter adapter = new PageAdapter(this);
		// The returned count sets the number of indicator dots, and callback(0) highlights the
		// first dot to match page 0.
		int count = adapter.setSpcialList(spcialList);
		
		page_point.init(this, count);
		page_point.callback(0);
		setting_topics.setAdapter(adapter);
		
		//list
		hotAdapter = new SpecialHotAdapter(this, handler);
		hotAdapter.setList(null);		//先等有数据再开始setList
		setting_hot.setAdapter(hotAdapter);
		
		//获取热特和订阅列表
		initData();
		sendMySpecial();
		
		setListener();
		
	}
	
	/**
	 * 广播监听
	 *
	 */
	public class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			//订阅的专题更新后刷新列表
			if("com.mellatix.EJIAN_special_update".equals(action)){
				// The broadcast carries the edited topics. They are cached first, and then the
				// null entry is added, just as in sendMySpecial.
				SpecialBean specialBean = (SpecialBean) intent.getSerializableExtra("SpecialBean");
				if(specialBean != null){
					//先将缓存更新，再进行Adapter的刷新
					DataCacheUtil.setCacheData(SpecialSettingActivity.this, specialBean, DataCacheUtil.getSpecialTitleName());
					specialBean.getSpcialBodyList().add(0, null);
					PageAdapter adapter = new PageAdapter(SpecialSettingActivity.this);
					int count = adapter.setSpcialList(specialBean.getSpcialBodyList());
					page_point.init(SpecialSettingActivity.this, count);
					page_point.callback(0);
					setting_topics.setAdapter(adapter);
				}
				// Message 200 is sent even when the extra is missing, so the save hint and the
				// reload still happen.
				handler.sendMessage(handler.obtainMessage(200));
			}
			
			//更新编辑专题列表
			if("com.mellatix.EJIAN_special_success".equals(action)){
				
				setHintDialogHintInfoRight("专题添加成功");
				HintDialogRight.show(2000);
				
				sendMySpecial();
				initData();
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		isFinish = true;
		
		unregisterReceiver(updateReceiver);
	}
	
	/**
	 * 获取热门专题列表
	 */
	private void initData(){
		
		// The hot-list request sends an empty body.
		Map<String, Object> params = new HashMap<String, Object>();
		
		httpClientUtils.getInstance().httpClientPostJson(SpecialSettingActivity.this, "http://app.service.example/api/topic/hot/list", 
				params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				if(!isFinish){
					if(isSuccess && value != null && !"".equals(value)){
						SpecialHotBean data = new SpecialHotBean(value);
						// A code other than "1" shows the server's message. A failed or empty
						// response shows a network error for two seconds instead.
						if("1".equals(data.getCode())){
							if(data != null && data.getList() != null){
								
								hotList = data.getList();
								hotAdapter.setList(hotList);
								
								hotAdapter.notifyDataSetChanged();
							}
						}else {
							setHintDialogHintInfo(data.getMsg());
							HintDialog.show(2000);
						}
					}else {
						setHintDialogHintInfo("网络异常");
						HintDialog.show(2000);
					}
					
				}
			}
		});
		
	}
	
	/**
	 * 用户所有的订阅列表
	 * 请求专题
	 */
	private void sendMySpecial(){
		Map<String, Object> map = new HashMap<String, Object>();
		
		
		httpClientUtils.getInstance().httpClientPostJson(SpecialSettingActivity.this, "http://app.service.example/api/topic/list", 
				map, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				
				// A failed response leaves the cached pager as it is and shows no hint.
				if(!isFinish && isSuccess){
					
					SpecialBean specialBean = new SpecialBean(value);
					
					if(specialBean.getSpcialBodyList() != null){
						DataCacheUtil.setCacheData(SpecialSettingActivity.this, specialBean, DataCacheUtil.getSpecialTitleName());
						spcialList = specialBean.getSpcialBodyList();
						spcialList.add(0, null);
						
						//viewpager
						PageAdapter adapter = new PageAdapter(SpecialSettingActivity.this);
						int count = adapter.setSpcialList(spcialList);
						page_point.init(SpecialSettingActivity.this, count);
						page_point.callback(0);
						setting_topics.setAdapter(adapter);
					}
					
				}
				
			}
		});
		
	}

	/**
	 * 对于热门专题的订阅操作
	 * @param holderPosition
	 * @param data
	 */
	private void sendSubscribe(final int holderPosition, SpecialHotBean.SpecialHotData data){
		
		showLoadDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		// The hot row's identifying fields are sent unchanged.
		params.put("id", data.getId());
		params.put("srcId", data.getSrcId());
		params.put("source", data.getSource());
		params.put("isPushed", data.getIsPushed());
		params.put("opType", "0");
		
		httpClientUtils.getInstance().httpClientPostJson(SpecialSettingActivity.this, "http://app.service.example/api/topic/subscribe", 
				params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				if(!isFinish){
					closeLoadDialog();
					if(isSuccess){
						ReturnBean data = new ReturnBean(value);
						if("1".equals(data.getCode())){
							setHintDialogHintInfoRight("订阅成功");
							HintDialogRight.show(1000);
							// holderPosition travels in arg1, so message 100 marks the same row
							// that was tapped. arg2 is unused.
							handler.sendMessage(handler.obtainMessage(100, holderPosition, -1));
						}else {
							setHintDialogHintInfo(data.getMsg());
							HintDialog.show(2000);
						}
					}
					
				}
			}
		});
		
	}
	
	/**
	 * 结果处理
	 */
	private Handler handler = new Handler(){
		
		// Runs on the main thread, so the network callbacks and the adapter can post here and
		// still touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is the hot-list row index, so tapping the third row sends 2.
				int position = msg.arg1;
				SpecialHotBean.SpecialHotData data = hotList.get(position);
				
				sendSubscribe(position, data);
				break;
			case 100:
				int Position = msg.arg1;
				
				// The row is marked "1" locally so it shows as subscribed at once, before the
				// refreshed hot list arrives.
				hotList.get(Position).setIsSubscribe("1");
				hotAdapter.setList(hotList);
				hotAdapter.notifyDataSetChanged();
				
				sendMySpecial();
				initData();
				
				Intent intent = new Intent();
				// This action is not one that UpdateReceiver listens for, so the broadcast does
				// not loop back into this activity.
				intent.setAction("com.mellatix.EJIAN_special_update_success");
				sendBroadcast(intent);
				
				break;
			case 200:
				setHintDialogHintInfoRight("保存成功");
				HintDialogRight.show(2000);
				
				sendMySpecial();
				initData();
				
				//广播更新Topic界面的数据
				Intent intent1 = new Intent();
				intent1.setAction("com.mellatix.EJIAN_special_update_success");
				sendBroadcast(intent1);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 设置监听
	 */
	private void setListener(){
		
		//viewpager's listener
		setting_topics.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator in step with the page shown.
				page_point.callback(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		setting_cancel.setOnClickListener(this);
		special_edit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_cancel:
			finish();
			break;
		case R.id.special_edit:
			// Opened with startActivity, so no result comes back through onActivityResult.
			Intent intent = new Intent(SpecialSettingActivity.this, SpecialEditActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
