/*
 * Shows a paged list of the user's reports, 20 per page, whose rows slide to reveal a delete
 * action; tapping a row opens a detail screen. initData loads currentPage from the server,
 * replaces the list on page 1, appends on later pages and toggles the no-data view. Deleting a row
 * posts its id to the server and removes the entry only on success. Save and delete events from
 * elsewhere arrive through the tagged event-bus handlers.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellatix.ejian.adapter.NewsListAdapter;
import com.mellatix.ejian.bean.NewsListBean;
import com.mellatix.ejian.bean.NewsListBodyBean;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.PullListView;
import com.mellatix.ejian.view.SlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subcriber;

public class MyReportActivity extends SwipeBackActivity implements SlideListView.OnDelectListener{
	private Context context;
	private SlideListView listView;
	private NewsListAdapter newsListAdapter;
	private NewsListBean data;
	/**
	 * Backing list shared with the adapter. A refresh replaces the reference, so the adapter is
	 * handed it again after each change.
	 */
	private List<NewsListBodyBean> listnewsListBody = new ArrayList<NewsListBodyBean>();
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_report);
		initView();
		initData();
		initRefreshAndLoadMore();
	}

	private void initRefreshAndLoadMore() {
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				currentPage = 1;
				initData();
			}
			
			@Override
			public void onLoadMore() {
				currentPage++;
				initData();
			}
		});		
	}

	private void initView() {
		context = getApplicationContext();
		
		listView = (SlideListView)findViewById(R.id.listView);
		listView.initSlideMode(SlideListView.MOD_RIGHT);
		newsListAdapter = new NewsListAdapter(context);
		// The adapter's delete action calls back onDelectListener on this activity.
		newsListAdapter.setOnDelectListener(this);
		newsListAdapter.setListNewsListBodyBean(listnewsListBody);
		listView.setAdapter(newsListAdapter);
		//列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Click positions are one higher than indexes in listnewsListBody, so
					// position-1 selects the entry, and that same index is passed on as
					// "position".
					NewsListBodyBean newsListBodyBean = listnewsListBody.get(position-1);
					String infoid = newsListBodyBean.getId();
					Intent intent = new Intent(context, MyReportDetaiActivity.class);
					intent.putExtra("id", infoid);
					intent.putExtra("srcId", newsListBodyBean.getSrcId());
					intent.putExtra("position", position-1);
					startActivity(intent);
				
			}
		});
	}
	
	
	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// Page size of 20, with currentPage choosing the page.
		params.put("count",20);
		params.put("page",currentPage);
		
		final String url = "http://app.service.example/api/user/analyse/list";
		if(currentPage == 1)
			listView.onOpenRefresh();
		
		httpClientUtils.getInstance().httpClientPostJson(context, url, params, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean isSuccess, String value) {
				try{
					listView.onRefreshComplete();
					
					if(!isSuccess || value == null || "".equals(value)) {
						setHintDialogHintInfo(getString(R.string.error_connect));
						HintDialog.show(2 * 1000);
						return;
					}
					
					data = new NewsListBean(value);
					// A code other than "1" returns before the empty-list check below, leaving the
					// screen as it was.
					if(!"1".equals(data.getCode()))//请求不成功
						return;
					 
					if(data != null) {
						// A first page with no body means there are no reports, so the list is
						// cleared and the no-data view is shown.
						if(currentPage == 1 && data.getNewsListBodyBean() == null) {
							findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
							if(listnewsListBody !=null) {
								listnewsListBody.clear();
								newsListAdapter.setListNewsListBodyBean(listnewsListBody);
								newsListAdapter.notifyDataSetChanged();
							}
							
						}else {
							findViewById(R.id.rl_has_no_data).setVisibility(View.GONE);
						
							if(currentPage == 1){
								// Replacing the reference discards any previously appended pages.
								listnewsListBody = data.getNewsListBodyBean();
								newsListAdapter.setListNewsListBodyBean(listnewsListBody);
								newsListAdapter.notifyDataSetChanged();						
							}else {
								if(data.getNewsListBodyBean() != null) {
									listnewsListBody.addAll(data.getNewsListBodyBean());
									newsListAdapter.setListNewsListBodyBean(listnewsListBody);
									newsListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}catch(Exception e) {
					
				}
				
				// Runs after success and also after a swallowed exception, so a failed first load
				// with no entries still shows the no-data view.
				if(listnewsListBody.size() <= 0) {
					findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	/**
	 * Handles events tagged "saveReportEdit"; the string payload is ignored.
	 */
	@Subcriber(tag = "saveReportEdit")
	private void doSaveReportEdit(String s) {
		//保存后界面刷新，从第一页重新载入
		currentPage = 1;
		initData();
	}
	
	/**
	 * Handles "deleteReport" events whose payload is a list index as a string, and removes that
	 * entry locally without a server call. A non-numeric or out-of-range value throws out of the
	 * handler.
	 */
	@Subcriber(tag = "deleteReport")
	private void doDeleteReport(String position) {
		listnewsListBody.remove(Integer.parseInt(position));
		newsListAdapter.notifyDataSetChanged();
		
		if(listnewsListBody != null && listnewsListBody.size() == 0) {
			findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Server-side delete used by the slide action. It posts the id, and only a head.code of "1"
	 * removes the entry at position and shows the success hint; any other code leaves the list
	 * unchanged.
	 */
	private void doDeleteReport(String id,final int position) {
		
		showLoadDialog();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.service.example/api/user/analyse/delete",
				map, new httpClientUtils.OnHttpDataValueListener() {
					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						try {
							JSONObject json = new JSONObject(value);
							JSONObject headJson = json.getJSONObject("head");
							String code = headJson.getString("code");
							if (code.equals("1")) {	
								listnewsListBody.remove(position);
								newsListAdapter.setListNewsListBodyBean(listnewsListBody);
								// Re-attaching the adapter redraws the list from the updated data.
								listView.setAdapter(newsListAdapter);
								setHintDialogHintInfoRight(getString(R.string.hint_delect_success));
								HintDialogRight.show(2 * 1000);
								if (listnewsListBody != null && listnewsListBody.size() == 0) {
									findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
								} 															
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}
	
	@Override
	public void onDelectListener(final int position) {
		// Here position is used directly as an index into listnewsListBody, with no header offset
		// subtracted.
		final NewsListBodyBean newsListBodyBean = listnewsListBody.get(position);
		
		doDeleteReport(newsListBodyBean.getId(),position);
		
	
	}
	
	
}
