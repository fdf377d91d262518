/*
 * Shows a search screen where the user types or speaks a keyword, keeps a per-user history of past
 * keywords, and opens SearchInfoActivity with the chosen keyword. onResume reloads the history
 * from a cache file into the shared searchHistoryList and adapter. Every path that runs a search
 * (Enter key, history tap, end of voice input) first moves the keyword to the front of that list,
 * then saves cacheData. The adapter asks for deletions by sending a message to handler, which
 * edits the same list and saves again.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SearchHistoryAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.CacheData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.InputVoiceWindow;
import com.mellatix.ejian.utils.ToastManager;
import com.mellatix.ejian.utils.UmengTongji;

import java.util.List;

/**
 * 搜索类
 *
 */
public class SearchActivity extends SwipeBackActivity {
	
	private EditText search_info;
	private TextView search_cancel;
	private ImageView search_voice;
	private ImageView search_clear;
	private GridView search_history;

	private SearchHistoryAdapter adapter;
	private InputVoiceWindow window;
	/**
	 * File name of the history cache, chosen in onResume, so it tracks whichever user is logged in
	 * at that moment.
	 */
	private String cacheName;
	private CacheData cacheData;
	private List<String> searchHistoryList;
	
	/**
	 * Read from the launching intent. It is cleared after first use, so voice input opens only on
	 * the first resume.
	 */
	private boolean isOpenVoice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isTop = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		search_info = (EditText) findViewById(R.id.search_info);
		search_cancel = (TextView) findViewById(R.id.search_cancel);
		search_voice = (ImageView) findViewById(R.id.search_voice);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		search_history = (GridView) findViewById(R.id.search_history);
		
		search_info.setFocusable(true);
		search_info.setFocusableInTouchMode(true);
		search_info.requestFocus(); //获取焦点
		
		// The soft keyboard is requested after a 500 ms delay rather than at once in onCreate.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager inputManager=(InputMethodManager)search_info.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(search_info, 0);
			}
		} , 500);
		
		//语音
		isOpenVoice = getIntent().getBooleanExtra("isOpenVoice", false);
		
		sendListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		cacheName = "CacheData.txt";
		// Each logged-in user gets a separate history file prefixed with the user id; without a
		// user, the shared file name is kept.
		if(EJianApplication.userInfo != null){
			cacheName = EJianApplication.userInfo.getUserId() + "-" + "CacheData.txt";
		}
		// Clearing the text runs afterTextChanged, which shows the voice icon and hides the clear
		// icon.
		search_info.setText("");
		initData();
		
		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInputFromInputMethod(search_info.getWindowToken(), 0);
		
		if(isOpenVoice){
			// Hides the keyboard before the voice window opens, again after a 500 ms delay.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					closeInput();
					openVoice();
					
				}
			}, 500);
			isOpenVoice = false;
		}
	}
	
	/**
	 * Receives requests from SearchHistoryAdapter, which is built with this handler in initData. A
	 * message with what -1 carries the history index to delete in arg1.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1: // 删除历史记录
				int i = msg.arg1;
				// Negative indexes are ignored, so nothing is removed or saved for them.
				if(i >= 0){
					searchHistoryList.remove(i);
					adapter.setList(searchHistoryList);
					adapter.notifyDataSetChanged();
					DataCacheUtil.setCacheData(SearchActivity.this, cacheData, cacheName);
				}
				break;
			default:
				break;}
		}
		
	};
	
	//初始化数据
	private void initData(){
		// When the cache file has no data, a fresh CacheData is used. The list edited here belongs
		// to cacheData, and the whole object is written back on each change.
		cacheData = (CacheData) DataCacheUtil.getCacheData(SearchActivity.this, cacheName);
		if(cacheData == null){
			cacheData = new CacheData();
		}
		
		searchHistoryList = cacheData.getSearchHistoryList();
		
		// The adapter is rebuilt on every resume so it shows the history of the current cache
		// file.
		adapter = new SearchHistoryAdapter(this, handler);
		adapter.setList(searchHistoryList);
		search_history.setAdapter(adapter);
	}
	
	//监听
	private void sendListener(){
		search_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String keys = s.toString();
				// Only the last character is removed, but setText calls this watcher again.
				// Pasting 103 characters trims to 102, then 101, then 100, with a toast at each
				// step.
				if(keys.length() > 100){
					ToastManager.makeText(SearchActivity.this, R.string.hint_keys_number, ToastManager.LENGTH_SHORT).show();
					keys = keys.substring(0, keys.length() - 1);
					search_info.setText(keys);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String info = s.toString();
				if("".equals(info)){
					search_voice.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.GONE);
				}else{
					search_voice.setVisibility(View.GONE);
					search_clear.setVisibility(View.VISIBLE);
				}
			}
		});
		
		search_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_info.setText("");
			}
		});
		
		search_info.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press starts a single search. The
				// key-up event returns false.
				if(KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN){
					String info = search_info.getText().toString().trim();
					if(info != null && !"".equals(info)){
						// Removing the keyword before inserting it at index 0 keeps each keyword
						// once, with the newest first. For example, searching "b" in [a,b,c] gives
						// [b,a,c].
						if(searchHistoryList.contains(info)){
							searchHistoryList.remove(info);
						}
						searchHistoryList.add(0, info);
						adapter.setList(searchHistoryList);
						adapter.notifyDataSetChanged();
						DataCacheUtil.setCacheData(SearchActivity.this, cacheData, cacheName);
						//友盟统计
						UmengTongji.sendTongji(SearchActivity.this, 4);
						Intent intent = new Intent(SearchActivity.this, SearchInfoActivity.class);
						intent.putExtra("keywords", info);
						startActivity(intent);
					}else{
						setHintDialogHintInfo(R.string.hint_input_keys);
						HintDialog.show(1000L);
					}
					return true;
				}
				return false;
			}
		});
		
		search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search_info.setText(searchHistoryList.get(position));
				Intent intent = new Intent(SearchActivity.this, SearchInfoActivity.class);
				intent.putExtra("keywords", searchHistoryList.get(position));
				startActivity(intent);
				//友盟统计
				UmengTongji.sendTongji(SearchActivity.this, 4);
				// Moves the tapped entry to the front after the search has started. Tapping
				// position 2 in [a,b,c] gives [c,a,b].
				String name = searchHistoryList.get(position);
				searchHistoryList.remove(position);
				searchHistoryList.add(0, name);
				adapter.setList(searchHistoryList);
				adapter.notifyDataSetChanged();
				DataCacheUtil.setCacheData(SearchActivity.this, cacheData, cacheName);
			}
		});
		
		// 取消
		search_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInput();
				finish();
			}
		});
		
		search_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openVoice();
			}
		});
	}
	
	// 显示语音输入窗口
	private void openVoice(){
		// The voice window and its listener are set up once, then reused on later opens.
		if(window == null){
			window = InputVoiceWindow.getInstance((EJianApplication)getApplication());
			window.setListener(new InputVoiceWindow.OnInputVoiceListener() {
				
				@Override
				public void setInputVoice(String msg, boolean isEnd) {
					// Partial results overwrite the text field as they arrive. Only when isEnd is
					// true does the field's trimmed text get recorded and searched.
					if(msg != null && !"".equals(msg)){
						search_info.setText(msg);
					}
					if(isEnd){
						window.dismiss();
						String info = search_info.getText().toString().trim();
						if(info != null && !"".equals(info)){
							if(searchHistoryList.contains(info)){
								searchHistoryList.remove(info);
							}
							searchHistoryList.add(0, info);
							adapter.setList(searchHistoryList);
							adapter.notifyDataSetChanged();
							DataCacheUtil.setCacheData(SearchActivity.this, cacheData, cacheName);
							//友盟统计
							UmengTongji.sendTongji(SearchActivity.this, 4);
							Intent intent = new Intent(SearchActivity.this, SearchInfoActivity.class);
							intent.putExtra("keywords", info);
							startActivity(intent);
						}
					}
				}
			});
		}
		window.show(search_voice);
	}
	
	/**
     * 关闭键盘事件
     */
    private void closeInput()
    {
        InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the token of the view that currently has focus. HIDE_NOT_ALWAYS hides a keyboard
        // that the user did not force open.
        im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
    }
}
