/*
 * Edits four groups of search keywords and writes the groups back to SearchCacheUtils when the
 * screen closes. Each group appears in its own container as removable key views followed by a plus
 * button. initData copies the cached lists into the local lists and builds their views. A plus tap
 * records the active group in position and opens the input panel; key_ok then passes the typed
 * text to addKey for that group. A layout-change listener on the root shows or hides the input
 * panel as the soft keyboard appears or goes, and two tabs switch between the senior and logic
 * panels.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.view.ComplainNeatLineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: SearchKeyWordActivity.java
 * @Package com.mellatix.ejian 
 */
public class SearchKeyWordActivity extends SwipeBackActivity implements View.OnClickListener{

	/*编辑关键词垂直布局*/
	private LinearLayout search_key_layout;
	/*退出*/
	private ImageView key_cancel;
	/*保存关键词列表*/
	private List<String> keys_1	= new ArrayList<String>();
	private List<String> keys_2	= new ArrayList<String>();
	private List<String> keys_3	= new ArrayList<String>();
	private List<String> keys_4	= new ArrayList<String>();
	/*高级筛选*/
	private TextView sreen_senior;
	/*逻辑筛选*/
	private TextView sreen_logic;
	/*高级筛选布局*/
	private ScrollView senior_layout;
	/*逻辑筛选布局*/
	private LinearLayout logic_layout;
	/*关键词布局*/
	private ComplainNeatLineTextView key_layout_1;
	private ComplainNeatLineTextView key_layout_2;
	private ComplainNeatLineTextView key_layout_3;
	private ComplainNeatLineTextView key_layout_4;
	/*关键字输入布局*/
	private FrameLayout key_layout;
	/*加关键词按钮*/
	private ImageView key_1;
	private ImageView key_2;
	private ImageView key_3;
	private ImageView key_4;
	/*确认添加关键词*/
	private TextView key_ok;
	/*加关键词搜索输入文本*/
	private EditText key_info;
	/*当前点击的key*/
	private int position	= -1;
	/*屏幕高度*/
	private int screenHeight	= 0;
	/*判断软键盘弹出的高度阈值*/
	private int keyHeight	= 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_keyword);
		
		this.search_key_layout	= (LinearLayout)this.findViewById(R.id.search_key_layout);
		this.key_cancel			= (ImageView)this.findViewById(R.id.key_cancel);
		this.sreen_senior		= (TextView)this.findViewById(R.id.sreen_senior);
		this.sreen_logic		= (TextView)this.findViewById(R.id.sreen_logic);
		this.senior_layout		= (ScrollView)this.findViewById(R.id.senior_layout);
		this.logic_layout		= (LinearLayout)this.findViewById(R.id.logic_layout);
		this.key_layout_1		= (ComplainNeatLineTextView)this.findViewById(R.id.key_layout_1);
		this.key_layout_2		= (ComplainNeatLineTextView)this.findViewById(R.id.key_layout_2);
		this.key_layout_3		= (ComplainNeatLineTextView)this.findViewById(R.id.key_layout_3);
		this.key_layout_4		= (ComplainNeatLineTextView)this.findViewById(R.id.key_layout_4);
		this.key_ok				= (TextView)this.findViewById(R.id.key_ok);
		this.key_info			= (EditText)this.findViewById(R.id.key_info);
		this.key_layout			= (FrameLayout)this.findViewById(R.id.key_layout);
		// The input panel starts hidden; a plus tap or the keyboard listener shows it.
		this.key_layout.setVisibility(View.GONE);
		// The screen opens on the senior tab; onClick repeats these four calls for each tab.
		this.sreen_senior.setTextColor(getResources().getColor(R.color.title_lift));
		this.sreen_logic.setTextColor(getResources().getColor(R.color.font_dark_gray));
		this.senior_layout.setVisibility(View.VISIBLE);
		this.logic_layout.setVisibility(View.GONE);
		this.screenHeight	= getWindowManager().getDefaultDisplay().getHeight();
		// A third of the screen height is the threshold. On a 1920-pixel screen, the root must
		// shrink or grow by more than 640 pixels to count as the keyboard opening or closing.
		this.keyHeight	= this.screenHeight / 3;
		
		// Must run after the four key_layout views are found, since it adds key views and plus
		// buttons into them.
		initData();
		
		this.key_cancel.setOnClickListener(this);
		this.key_ok.setOnClickListener(this);
		this.sreen_senior.setOnClickListener(this);
		this.sreen_logic.setOnClickListener(this);
		
		this.search_key_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				/*软键盘弹出时显示输入布局，收起时隐藏*/
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
					key_layout.setVisibility(View.VISIBLE);
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
					key_layout.setVisibility(View.GONE);
				}
			}
		});
	}
		
	@Override
	public void finish() {
		// 重新给缓存赋值
		SearchCacheUtils.keys_1	= keys_1;
		SearchCacheUtils.keys_2	= keys_2;
		SearchCacheUtils.keys_3	= keys_3;
		SearchCacheUtils.keys_4	= keys_4;
		super.finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// addAll copies the cached entries into this activity's own list, so edits land in the
		// cache only through finish.
		this.keys_1.addAll(SearchCacheUtils.keys_1);
		for (String value : keys_1) {
			// Key views go in first and the plus button after, so the plus button is the last
			// child of each row, which addKey relies on.
			initKey(1, value);
		}
		View key_1_view	= LayoutInflater.from(this).inflate(R.layout.item_key_add, null, false);
		this.key_1	= (ImageView) key_1_view.findViewById(R.id.key_add);
		this.key_layout_1.addView(key_1_view);
		this.key_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remembers group 1 so that the key_ok handler adds the typed word here.
				position	= 1;
				key_layout.setVisibility(View.VISIBLE);
				key_info.requestFocus();
				// toggleSoftInput flips the keyboard's current state rather than forcing it open.
				showInput();
			}
		});
		
		this.keys_2.addAll(SearchCacheUtils.keys_2);
		for (String value : keys_2) {
			initKey(2, value);
		}
		View key_2_view	= LayoutInflater.from(this).inflate(R.layout.item_key_add, null, false);
		this.key_2	= (ImageView) key_2_view.findViewById(R.id.key_add);
		this.key_layout_2.addView(key_2_view);
		this.key_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position	= 2;
				key_layout.setVisibility(View.VISIBLE);
				key_info.requestFocus();
				showInput();
			}
		});
		
		this.keys_3.addAll(SearchCacheUtils.keys_3);
		for (String value : keys_3) {
			initKey(3, value);
		}
		View key_3_view	= LayoutInflater.from(this).inflate(R.layout.item_key_add, null, false);
		this.key_3	= (ImageView) key_3_view.findViewById(R.id.key_add);
		this.key_layout_3.addView(key_3_view);
		this.key_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position	= 3;
				key_layout.setVisibility(View.VISIBLE);
				key_info.requestFocus();
				showInput();
			}
		});
		
		this.keys_4.addAll(SearchCacheUtils.keys_4);
		for (String value : keys_4) {
			initKey(4, value);
		}
		View key_4_view	= LayoutInflater.from(this).inflate(R.layout.item_key_add, null, false);
		this.key_4	= (ImageView) key_4_view.findViewById(R.id.key_add);
		this.key_layout_4.addView(key_4_view);
		this.key_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				position	= 4;
				key_layout.setVisibility(View.VISIBLE);
				key_info.requestFocus();
				showInput();
			}
		});
	}

	/**
	 * 添加Key
	 * @Title: SearchKeyWordActivity.java
	 * @param position
	 * @param value
	 */
	private void addKey(final int position, final String value) {
		// Builds the view for a newly typed key. Its clear button removes the word from the group
		// list and the view from that group's container.
		final View view	= LayoutInflater.from(this).inflate(R.layout.item_key_info, null, false);
		final TextView item_search_info		= ViewHolder.get(view, R.id.item_search_info);
		ImageView item_search_clear	= ViewHolder.get(view, R.id.item_search_clear);
		item_search_info.setText(value);
		item_search_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(position) {
				case 1:
					// List.remove(Object) drops only the first string equal to value.
					keys_1.remove(value);
					key_layout_1.removeView(view);
					break;
				case 2:
					keys_2.remove(value);
					key_layout_2.removeView(view);
					break;
				case 3:
					keys_3.remove(value);
					key_layout_3.removeView(view);
					break;
				case 4:
					keys_4.remove(value);
					key_layout_4.removeView(view);
					break;
				}
			}
		});
		/*插在加号之前，防止重复添加*/
		switch(position) {
		case 1:
			// A word already in the group is ignored: its view is built but never attached.
			if (!keys_1.contains(value)) {
				keys_1.add(value);
				// The plus button is the row's last view; empty stored keys have no view, so the
				// index comes from the views, not from the key count.
				key_layout_1.addView(view, key_layout_1.getChildCount() - 1);
			}
			break;
		case 2:
			if (!keys_2.contains(value)) {
				keys_2.add(value);
				key_layout_2.addView(view, key_layout_2.getChildCount() - 1);
			}
			break;
		case 3:
			if (!keys_3.contains(value)) {
				keys_3.add(value);
				key_layout_3.addView(view, key_layout_3.getChildCount() - 1);
			}
			break;
		case 4:
			if (!keys_4.contains(value)) {
				keys_4.add(value);
				key_layout_4.addView(view, key_layout_4.getChildCount() - 1);
			}
			break;
		}
	}
	
	/**
	 * 初始化Key
	 * @Title: SearchKeyWordActivity.java
	 * @param position
	 * @param value
	 */
	private void initKey(final int position, final String value) {
		// Empty cached strings get no view but stay in the group list, and finish writes them
		// back.
		if (!"".equals(value)) {
			final View view	= LayoutInflater.from(this).inflate(R.layout.item_key_info, null, false);
			final TextView item_search_info		= ViewHolder.get(view, R.id.item_search_info);
			ImageView item_search_clear	= ViewHolder.get(view, R.id.item_search_clear);
			item_search_info.setText(value);
			item_search_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(position) {
					case 1:
						keys_1.remove(value);
						key_layout_1.removeView(view);
						break;
					case 2:
						keys_2.remove(value);
						key_layout_2.removeView(view);
						break;
					case 3:
						keys_3.remove(value);
						key_layout_3.removeView(view);
						break;
					case 4:
						keys_4.remove(value);
						key_layout_4.removeView(view);
						break;
					}
				}
			});
			switch(position) {
			case 1:
				// Appended at the end, because the plus button is not yet in the row while
				// initData runs.
				key_layout_1.addView(view);
				break;
			case 2:
				key_layout_2.addView(view);
				break;
			case 3:
				key_layout_3.addView(view);
				break;
			case 4:
				key_layout_4.addView(view);
				break;
			}
		}
	}
	
	/**
	 * 弹起输入框
	 * @Title: SearchKeyWordActivity.java
	 */
	private void showInput() {
		((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Cancel still saves, because finish copies the current lists back to the cache.
		case R.id.key_cancel:
			finish();
			break;
		case R.id.sreen_senior:
			this.sreen_senior.setTextColor(getResources().getColor(R.color.title_lift));
			this.sreen_logic.setTextColor(getResources().getColor(R.color.font_dark_gray));
			this.senior_layout.setVisibility(View.VISIBLE);
			this.logic_layout.setVisibility(View.GONE);
			break;
		case R.id.sreen_logic:
			this.sreen_logic.setTextColor(getResources().getColor(R.color.title_lift));
			this.sreen_senior.setTextColor(getResources().getColor(R.color.font_dark_gray));
			this.senior_layout.setVisibility(View.GONE);
			this.logic_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.key_ok:
			String value	= this.key_info.getText().toString();
			// Only the exact empty string is rejected; a word made only of spaces is accepted as a
			// key.
			if (null == value || "".equals(value)) {
				setHintDialogHintInfo(R.string.hint_input_keys);
				HintDialog.show(600L);
			} else {
				// position is the group of the last plus button tapped. If none was tapped, it is
				// still -1, matches no case in addKey, and the word is discarded.
				addKey(position, value);
				this.key_info.setText("");
				this.key_layout.setVisibility(View.GONE);
				// Called again as a toggle, so the keyboard opened by the plus tap closes.
				showInput();
			}
			break;
		}
	}
}
