/*
 * Shows the user's data account: a header with today's, this month's, remaining, consumed and
 * total purchased amounts and a wave gauge of the remaining percentage, above a paged list of
 * topic account entries. onCreate builds the header and the list, then sends two separate POST
 * requests. initData fills the header and computes the percentage, and initAccountData loads page
 * currentPage of the list. getStopNumresult writes stopNum and tail, setTheWaveView reads them to
 * build the percentage text, and initProgress then animates the wave up to stopNum.
 * Pull-to-refresh resets currentPage to 1 and reloads the list, while load-more increments it and
 * appends.
 */
package com.mellatix.ejian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.TopicAccountAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.TopicAccountBean;
import com.mellatix.ejian.bean.UserAccountBean;
import com.mellatix.ejian.tag.WaveView;
import com.mellatix.ejian.utils.SharedPreferenceUtil;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:我的数据管理
 */
public class MyDataManagerActivity extends SwipeBackActivity{
	
	/**
	 * Application context, used for inflation, the adapter, both requests and the recharge Intent.
	 */
	private Context context;
	private WaveView waveView;//波浪动画
	private View headView;
	private PullListView listView;

	private TextView 
	text_yu,//当前余额 
	 
	tv_today_consume,//今日消耗
 
	tv_month_consume,//本月消耗
	 
	tv_remain_traff,//剩余产品
	 
	tv_has_consume,//已经消费
	
	tv_cumulative_purchase;//累计购买
	
	private RelativeLayout rl_recharge;
	
	private TopicAccountAdapter adapterTopicAccount;
	
	private ImageView 
	iv_back;
	
	/**
	 * Backing list shared with the adapter. Page 1 replaces it with the server's list and later
	 * pages append to it, so the adapter is handed the reference again after each change.
	 */
	private List<TopicAccountBean.TopicAccountData> listTopicAccountData = new ArrayList<TopicAccountBean.TopicAccountData>();
	/**
	 * Fractional part of the percentage, e.g. ".5", set by getStopNumresult and appended to the
	 * text by setTheWaveView; cleared at exactly 100 or below zero.
	 */
	private String tail = "";		//用来保存小数点后面剩余的数值
	/**
	 * Whole-number remaining percentage, 0 to 100 in the normal case, and the target of the wave
	 * animation.
	 */
	private int stopNum = 0;		// 用来保存停止的数字
	/**
	 * Starting value passed to initProgress; nothing in this class changes it from 0, so the wave
	 * always animates up from 0.
	 */
	private int len = 0;			// 进度条需要增长的数值
	
	/**
	 * 1-based page of the topic list, with 10 entries per page.
	 */
	private int currentPage = 1;
	/**
	 * Created with the activity on the main thread, so the animation steps posted to it run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data_manager);
		// initView must run first because both request callbacks write to the header views and the
		// list it creates.
		initView();
		initData();
		initAccountData();
		initRefreshAndLoadMore();
	}
	
	/**
	 * @Description:  初始化上拉和下拉
	 * @returns:void
	 */
	private void initRefreshAndLoadMore() {
		// Both gestures only call initAccountData, so the header summary from initData is not
		// reloaded.
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				currentPage = 1;
				initAccountData();
			}
			
			@Override
			public void onLoadMore() {
				currentPage++;
				initAccountData();
			}
		});
	}


	/**
	 * @Description:  初始化View
	 * @returns:void
	 */
	private void initView() {
		context = getApplicationContext();
		
		// Inflated without a parent and added as a list header, so the account summary scrolls
		// together with the entries.
		headView = LayoutInflater.from(context).inflate(R.layout.layout_headview_my_datamanger, null);
		iv_back = (ImageView)headView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		waveView = (WaveView)headView.findViewById(R.id.wave_view);
		text_yu = (TextView)headView.findViewById(R.id.text_yu);
		
		tv_today_consume = (TextView)headView.findViewById(R.id.tv_today_consume);
		tv_month_consume = (TextView)headView.findViewById(R.id.tv_month_consume);
		tv_remain_traff = (TextView)headView.findViewById(R.id.tv_remain_traff);
		tv_has_consume = (TextView)headView.findViewById(R.id.tv_has_consume);
		tv_cumulative_purchase = (TextView)headView.findViewById(R.id.tv_cumulative_purchase);
		
		rl_recharge = (RelativeLayout)headView.findViewById(R.id.rl_recharge);
		
		rl_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RechargeActivity.class);
				startActivity(intent);
			}
		});
		
		listView = (PullListView)findViewById(R.id.listView);
		listView.addHeaderView(headView, null, true);
		adapterTopicAccount = new TopicAccountAdapter(context);
		adapterTopicAccount.setListTopicAccountData(listTopicAccountData);
		listView.setAdapter(adapterTopicAccount);
	}
	
	
	/**
	 * @Description:   初始化数据
	 * @returns:void
	 */
	private void initData() {
		String createId = EJianApplication.userInfo.getUserId();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createId",createId);
		final String url = "https://app.service.example/api/user/order/userAccount";
		httpClientUtils.getInstance().httpClientPostJson(context, url, params, new httpClientUtils.OnHttpDataValueListener() {
			
			@SuppressLint({ "HandlerLeak", "DefaultLocale" })
			@Override
			public void setData(boolean isSuccess, String value) {
				try{
					closeLoadDialog();
					
					// A network failure or an empty body shows the connection error hint for 2000
					// ms and leaves the header unchanged.
					if(!isSuccess || value == null || "".equals(value)) {
						setHintDialogHintInfo(getString(R.string.error_connect));
						HintDialog.show(2 * 1000);
						return;
					}
					//解析返回json为javabean对象
					UserAccountBean bean =  new UserAccountBean(value);
					//判断请求是否成功；若成功，对数据进行解析
					if("1".equals(bean.getCode())) {
						//获取今日消耗
						String dayAmount = bean.getUserAccountBeanData().getDayAmount();
						//对数据进行单位换算
						dayAmount = StringUtil.formatTraffToNeed(dayAmount);
						
						String monthAmount = bean.getUserAccountBeanData().getMonthAmount();
						monthAmount = StringUtil.formatTraffToNeed(monthAmount);
						
						String balance = bean.getUserAccountBeanData().getBalance();

						// The raw balance, and the raw total purchase below, are kept before unit
						// conversion because the percentage is computed from these unconverted
						// values.
						String balanceNeed =  balance;
						balance = StringUtil.formatTraffToNeed(balance);
						
						String consumeAmount = bean.getUserAccountBeanData().getConsumeAmount();
						consumeAmount = StringUtil.formatTraffToNeed(consumeAmount);
					
						String tradeAmount = bean.getUserAccountBeanData().getTradeAmount();
						String tradeAmountNeed = tradeAmount;
						tradeAmount = StringUtil.formatTraffToNeed(tradeAmount); 
						
						//给数据赋值
						setAccoutData(dayAmount,monthAmount,balance,consumeAmount,tradeAmount);

						//余额不超过累计购买时计算剩余百分比
						if(Double.parseDouble(balanceNeed) <= Double.parseDouble(tradeAmountNeed)) {
							// Example: balance 30 and purchased 80 give stopNum 37. A balance
							// above the total sets 0 instead. A non-numeric value makes
							// parseDouble throw, and the outer catch then skips the wave update.
							stopNum = getStopNumresult(balanceNeed,tradeAmountNeed);
						}else {
							stopNum = 0;
						}
						
						//设置其他界面的数值
						setTheWaveView();
						
					}else {
						//获取错误信息并显示
						try {
							// Any code other than "1" shows the server's "msg" text; if the body
							// has no such key, the error is only logged.
							JSONObject json = new JSONObject(value);
							setHintDialogHintInfo(json.getString("msg"));
							HintDialog.show(2*1000);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				}catch(Exception e) {}
			
			}

		});
	}
	
	/**
	 * @Description:  初始化账号内容
	 * @returns:void
	 */
	private void initAccountData() {
		Map<String, Object> paramsTopic = new HashMap<String, Object>();
		
		paramsTopic.put("createId",EJianApplication.userInfo.getUserId());
		// Page size of 10, with currentPage choosing which page.
		paramsTopic.put("count",10);
		paramsTopic.put("page",currentPage);
		
		final String urlTopic = "https://app.service.example/api/topic/order/topicAccount";
		// Only a first-page load opens the refresh indicator.
		if(currentPage == 1)
			listView.onOpenRefresh();
		
		httpClientUtils.getInstance().httpClientPostJson(context, urlTopic, paramsTopic , new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				try{
					closeLoadDialog();
					// The refresh state ends before any outcome is checked, so a failed request
					// still dismisses the indicator.
					listView.onRefreshComplete();
					closeLoadDialog();
								
					if(!isSuccess || value == null || "".equals(value)) {
						setHintDialogHintInfo(getString(R.string.error_connect));
						HintDialog.show(2 * 1000);
						return;
					}
					
					TopicAccountBean data = new TopicAccountBean(value);
					if("1".equals(data.getCode())){		
						// On page 1 a null list leaves the current entries in place. On later
						// pages a null or empty list falls through to the no-more-data hint.
						if(data != null && (currentPage != 1 || data.getList() != null)){
							if(currentPage == 1){
								// The reference is replaced rather than cleared, so a refresh
								// discards every previously appended page.
								listTopicAccountData = data.getList();
								adapterTopicAccount.setListTopicAccountData(listTopicAccountData);
								adapterTopicAccount.notifyDataSetChanged();	
								
							}else {
								
								// An empty later page shows the no-more-data hint for 1000 ms.
								if(data.getList() == null || data.getList().size() == 0){
									
									setHintDialogHintInfo(R.string.hint_no_more_data);
									HintDialog.show(1 * 1000);
									
								}else{
								    listTopicAccountData.addAll(data.getList());
									adapterTopicAccount.setListTopicAccountData(listTopicAccountData);
									adapterTopicAccount.notifyDataSetChanged();	
								}
							}
						}
					}
				}catch(Exception e) {}
			}
		});
		
	}
	
	/**
	 * Writes the already converted strings straight into the header; the balance goes into the
	 * remaining field.
	 */
	private void setAccoutData(String dayAmount,String monthAmount,String balance,String consumeAmount,String tradeAmount) {
		
		tv_today_consume.setText(dayAmount);
		tv_month_consume.setText(monthAmount);
		tv_remain_traff.setText(balance);
		tv_has_consume.setText(consumeAmount);
		tv_cumulative_purchase.setText(tradeAmount);
		
	}
	
	/*
	 * 功能需求：获取百分比的 结果
	 */
	private int getStopNumresult(String balance, String tradeAmount) {
		
		int stopNum = 0;
		try {
			//获取剩余额度，并计算百分比
			float balanceFlo = Float.parseFloat(balance);
			float tradeAmountFlo = Float.parseFloat(tradeAmount);
			
			// Example: "30" and "80" give 37.5, so stopStr is "37.5", tail is ".5" and stopNum is
			// 37. A full account gives "100.0", stopNum 100 and a cleared tail.
			String stopStr = balanceFlo/tradeAmountFlo*100 + "";
			// A result with no '.', such as "NaN" from 0/0 or "Infinity", makes indexOf return -1
			// and substring throw; the catch then returns 0.
			tail = stopStr.substring(stopStr.indexOf("."));
			stopNum = Integer.parseInt(stopStr.replace(tail, ""));
			// Keeps only the first fractional digit, so ".375" becomes ".3"; this truncates rather
			// than rounds.
			tail = tail.substring(0, 2);
			if(stopNum == 100 || stopNum < 0) {
				tail = "";
			}
			//小于零时默认为零
			if(stopNum < 0) {
				stopNum = 0;
			}
			
		}catch(Exception e) {}
		
		return stopNum;
		
	}
	
	public void setTheWaveView() {
		// The stored language setting chooses the format: "zh" prefixes the my_data_balance
		// string, and any other value shows the bare percentage.
		String language = SharedPreferenceUtil.getHashMap(this);
		
		if("zh".equals(language)) {		//如果为中文字体
			
			// A ".0" or empty tail is dropped, so 100 shows as "100%" and 37.5 as "37.5%".
			if(tail.equals(".0") || "".equals(tail)) {		//如果tail只为零或者为空
				text_yu.setText(getResources().getString(R.string.my_data_balance)+stopNum+"%");
			}else {
				text_yu.setText(getResources().getString(R.string.my_data_balance)+stopNum+tail+"%");
			}
			
		}else {		//如果为英文或者其他字体
			
			if(tail.equals(".0") || "".equals(tail)) {		//如果tail只为零或者为空
				text_yu.setText(stopNum+"%");
			}else {
				text_yu.setText(stopNum+tail+"%");
			}
			
		}
		//初始化进度条
		initProgress(len);
		
	}
	
	/*
	 * 功能需求：初始化帧动画
	 */
	private void initProgress(final int len) {
		//延迟执行
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// Each step sets the current value and posts the next one 20 ms later. For
				// example, stopNum 37 takes 38 posts, about 0.76 s, and the final branch pins the
				// wave at stopNum. The parameter len hides the field.
				if (len < stopNum) {
					waveView.setProgress(len);
					initProgress(len + 1);
				} else {
					waveView.setProgress(stopNum);
					return;
				}
			}
		}, 20);
	}

	
}
