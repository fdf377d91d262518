/*
 * Builds the form for creating a new topic: a title and a short title field plus a four-row list
 * whose rows open the keyword, time, screening and warning screens. Those screens keep their
 * choices in the static state of SearchCacheUtils, and onResume reads that state back into
 * SearchCacheUtils.special and into the row summaries. The add button checks keywords, title,
 * short title and begin time in that order before submit posts the cached data. Preview needs only
 * keywords, and both back and cancel ask for confirmation before finishing.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.BudgetBean;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpecialNewActivity extends SwipeBackActivity {
	// 专题新建界面
	private ImageView new_cancel;
	private TextView new_title;
	private TextView new_preview;
	private TextView new_add;
	private EditText senior_title;
	private EditText senior_shortTitle;
	private ListView new_list;
	/**
	 * Rows are fixed by index: 0 keywords, 1 time range, 2 screening, 3 warning; onResume and the
	 * item click switch both depend on this order.
	 */
	private List<SeniorData> list = new ArrayList<SeniorData>();
	private SeniorDataAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialnew);

		new_cancel = (ImageView) findViewById(R.id.new_cancel);
		new_title = (TextView) findViewById(R.id.new_title);
		new_preview = (TextView) findViewById(R.id.new_preview);
		new_add = (TextView) findViewById(R.id.new_add);
		senior_title = (EditText) findViewById(R.id.senior_title);
		senior_shortTitle = (EditText) findViewById(R.id.senior_shortTitle);
		new_list = (ListView) findViewById(R.id.new_list);

		SearchCacheUtils.clear(false);
		initData();

		// The adapter is created after initData, so its first bind already sees all four rows.
		adapter = new SeniorDataAdapter(this);
		adapter.setList(list);
		new_list.setAdapter(adapter);
		initListener();
	}

	/**
	 * Each row starts with empty info; onResume fills the summaries later, after the user returns
	 * from a sub-screen.
	 */
	private void initData() {
		SearchCacheUtils.clear(false);
		list.add(new SeniorData(getString(R.string.title_keys), "", true,
				false));

		list.add(new SeniorData(getString(R.string.title_data_time), "", true,
				false));

		list.add(new SeniorData(getString(R.string.title_data_screen), "", true,
				false));
		list.add(new SeniorData(getString(R.string.title_monitor_warning), "",
				true, false));

	}

	/**
	 * Runs again each time a sub-screen opened from the list closes, so the cached choices made
	 * there are copied into special and shown here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Each keyword set is joined with single spaces and the trailing space is trimmed, e.g.
		// {"a","b"} gives "a b" and an empty set gives ""; submit and preview later turn the
		// spaces into commas.
		String ob[] = SearchCacheUtils.keys_1
				.toArray(new String[SearchCacheUtils.keys_1.size()]);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < ob.length; i++) {
			buffer.append(ob[i] + " ");
		}
		String s = buffer.toString().trim();
		SearchCacheUtils.special.keywords = s;

		ob = SearchCacheUtils.keys_2.toArray(new String[SearchCacheUtils.keys_2
				.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < ob.length; i++) {
			buffer.append(ob[i] + " ");
		}
		s = buffer.toString().trim();
		SearchCacheUtils.special.completeKeywords = s;

		ob = SearchCacheUtils.keys_3.toArray(new String[SearchCacheUtils.keys_3
				.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < ob.length; i++) {
			buffer.append(ob[i] + " ");
		}
		s = buffer.toString().trim();
		SearchCacheUtils.special.anyoneKeywords = s;

		ob = SearchCacheUtils.keys_4.toArray(new String[SearchCacheUtils.keys_4
				.size()]);
		buffer = new StringBuffer();
		for (int i = 0; i < ob.length; i++) {
			buffer.append(ob[i] + " ");
		}
		s = buffer.toString().trim();
		SearchCacheUtils.special.excludeKeywords = s;

		// Row 0 shows the combined key text built by special.getkey().
		list.get(0).setInfo(SearchCacheUtils.special.getkey());

		String endTime = SearchCacheUtils.endTime;
		String beginTime = SearchCacheUtils.beginTime;
		SearchCacheUtils.special.endTime = endTime;
		SearchCacheUtils.special.beginTime = beginTime;
		// The time row changes only when a begin time exists; with no end time it reads as
		// open-ended, e.g. begin + "to" + "latest time" strings, otherwise "begin-end".
		if (!"".equals(beginTime)) {
			if ("".equals(endTime)) {
				list.get(1).setInfo(
						beginTime + getString(R.string.hint_info_to)
								+ getString(R.string.hint_info_latest_time));
			} else {
				list.get(1).setInfo(beginTime + "-" + endTime);
			}
		}

		// With a count of 3 the row reads hint_select_info_1 + "3" + hint_select_info_2; zero or
		// less clears it.
		if (SearchCacheUtils.count > 0) {
			list.get(2).setInfo(
					getString(R.string.hint_select_info_1)
							+ SearchCacheUtils.count
							+ getString(R.string.hint_select_info_2));
		} else {
			list.get(2).setInfo("");
		}

		// Row 3 (warning) is never given a summary here.
		adapter.setList(list);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Copies the raw text of both fields into special; add and preview call it first so their
	 * checks see the current input.
	 */
	private void getTitleData() {
		String value = senior_title.getText().toString();
		SearchCacheUtils.special.title = value;
		value = senior_shortTitle.getText().toString();
		SearchCacheUtils.special.shortTitle = value;
	}

	/**
	 * The loading dialog opened here is closed only by the response callback.
	 */
	private void submit() {
		this.showLoadDialog();
		Map<String, Object> map = SearchCacheUtils.createData();

		// The casts and replace calls need the map to hold a String under each of the four keyword
		// names; e.g. "a b" is sent as "a,b".
		String key = (String) map.get("keywords");
		key = key.replace(" ", ",");
		map.put("keywords", key);
		key = (String) map.get("completeKeywords");
		key = key.replace(" ", ",");
		map.put("completeKeywords", key);
		key = (String) map.get("anyoneKeywords");
		key = key.replace(" ", ",");
		map.put("anyoneKeywords", key);
		key = (String) map.get("excludeKeywords");
		key = key.replace(" ", ",");
		map.put("excludeKeywords", key);

		// Only one filter group is sent: when state is true the type, language, area and influence
		// filters are dropped, otherwise mediaNameZh is dropped.
		if (SearchCacheUtils.state) {
			map.remove("dataTypes");
			map.remove("dataLanguages");
			map.remove("dataAreas");
			map.remove("dataInfluences");
		} else {
			map.remove("mediaNameZh");
		}
		map = SearchCacheUtils.clearMap(map);

		httpClientUtils.getInstance().httpClientPostJson(this,
				"http://app.service.example/api/topic/submit",
				map, new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String JSON) {
						// The dialog is closed before the code is checked, so it goes away on
						// failure too.
						SpecialNewActivity.this.closeLoadDialog();
						BudgetBean bean = new BudgetBean(JSON);
						// A code of "1" means success; the token and the info size and date
						// estimates are kept in special for the charge screen.
						if ("1".equals(bean.getCode())) {

							SearchCacheUtils.special.token = bean.getToken();
							SearchCacheUtils.special.infoEstimateDate = bean
									.getInfoEstimateDate();
							SearchCacheUtils.special.infoEstimateSize = bean
									.getInfoEstimateSize();

							Intent intent = new Intent(
									SpecialNewActivity.this,
									SpecialChargeActivity.class);
							// Passing the bean as an extra requires BudgetBean to be Serializable
							// or Parcelable.
							intent.putExtra("data", bean);
							intent.putExtra("title",
									SearchCacheUtils.special.title + "");
							startActivity(intent);

						} else {

							// Any other code is parsed again as a ReturnBean and its message is
							// shown for 1000 ms.
							ReturnBean data = new ReturnBean(JSON);

							SpecialNewActivity.this.setHintDialogHintInfo(data
									.getMsg());
							SpecialNewActivity.this.HintDialog
									.show(1000L);

						}

					}
				});
	}

	/**
	 * super.onBackPressed is not called, so back closes the screen only after the user confirms
	 * the discard dialog.
	 */
	@Override
	public void onBackPressed() {

		DialogHint.showCustomWindow(this,
				getString(R.string.window_hint_discard_changes),
				new DialogHint.OnClickOKListener() {

					@Override
					public void onClickOK() {
						SpecialNewActivity.this.finish();
					}

				});
	}

	private void initListener() {
		new_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				DialogHint.showCustomWindow(SpecialNewActivity.this,
						getString(R.string.window_hint_discard_changes),
						new DialogHint.OnClickOKListener() {

							@Override
							public void onClickOK() {
								SpecialNewActivity.this.finish();
							}

						});
			}
		});

		// Checks run in order: keywords, title, short title, begin time; the first failure shows
		// its hint for 1000 ms, and submit runs only when all pass.
		new_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTitleData();

				// The keyword check passes if the keyword, complete or anyone string is non-empty,
				// or if state is true and platformList is non-empty; exclude keywords alone do not
				// pass.
				if ((SearchCacheUtils.special.keywords != null && !""
						.equals(SearchCacheUtils.special.keywords))
						|| (SearchCacheUtils.special.completeKeywords != null && !""
								.equals(SearchCacheUtils.special.completeKeywords))
						|| (SearchCacheUtils.special.anyoneKeywords != null && !""
								.equals(SearchCacheUtils.special.anyoneKeywords))
						|| (SearchCacheUtils.state && (SearchCacheUtils.state ? SearchCacheUtils.platformList
								.size() > 0 : true))) {
					if (SearchCacheUtils.special.title != null
							&& !"".equals(SearchCacheUtils.special.title)) {
						if (SearchCacheUtils.special.shortTitle != null
								&& !"".equals(SearchCacheUtils.special.shortTitle)) {
							// A begin time of "00:00:00" counts as not chosen, the same as null or
							// empty.
							if (SearchCacheUtils.special.beginTime != null
									&& !""
											.equals(SearchCacheUtils.special.beginTime)
									&& !"00:00:00"
											.equals(SearchCacheUtils.special.beginTime)) {
								submit();
							} else {
								SpecialNewActivity.this
										.setHintDialogHintInfo(R.string.hint_select_time_range);
								SpecialNewActivity.this.HintDialog
										.show(1000L);
							}
						} else {
							SpecialNewActivity.this
									.setHintDialogHintInfo(R.string.hint_input_shorthand);
							SpecialNewActivity.this.HintDialog
									.show(1000L);
						}
					} else {
						SpecialNewActivity.this
								.setHintDialogHintInfo(R.string.hint_input_title);
						SpecialNewActivity.this.HintDialog
								.show(1000L);
					}
				} else {
					SpecialNewActivity.this
							.setHintDialogHintInfo(R.string.hint_input_keys);
					SpecialNewActivity.this.HintDialog
							.show(1000L);
				}

			}
		});
		
		// Preview applies only the keyword check from add; title and time are not required.
		new_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getTitleData();
				if ((SearchCacheUtils.special.keywords != null && !""
						.equals(SearchCacheUtils.special.keywords))
						|| (SearchCacheUtils.special.completeKeywords != null && !""
								.equals(SearchCacheUtils.special.completeKeywords))
						|| (SearchCacheUtils.special.anyoneKeywords != null && !""
								.equals(SearchCacheUtils.special.anyoneKeywords))
						|| (SearchCacheUtils.state && (SearchCacheUtils.state ? SearchCacheUtils.platformList.size() > 0 : true))) {
					Intent intent = new Intent(SpecialNewActivity.this,SpecialPreviewActivity.class);

					// Sends the combined key with commas in place of spaces, e.g. "a b" becomes
					// "a,b".
					String key = SearchCacheUtils.special.getkey();
					key = key.replace(" ", ",");
					
					intent.putExtra("keywords", key);
					
					startActivity(intent);
				} else {
					SpecialNewActivity.this
							.setHintDialogHintInfo(R.string.hint_input_keys);
					SpecialNewActivity.this.HintDialog
							.show(1000L);
				}
				
			}
		});

		new_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = null;
				// Cases follow the row order set in initData; any other position opens nothing.
				switch (position) {
				case 0:
					intent = new Intent(SpecialNewActivity.this,
							SearchKeyWordActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(SpecialNewActivity.this,
							SearchTimeActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(SpecialNewActivity.this,
							SearchScreenActivity.class);
					// isHasKind is set only when the screening screen is opened from this list.
					intent.putExtra("isHasKind", true);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(SpecialNewActivity.this,
							SpecialWarningActivity.class);
					startActivity(intent);
					break;
				}

			}
		});
		
		// Drop the last character once the title exceeds 30 characters
		senior_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();	  	      
                // setText calls this listener again, so pasting 35 characters trims one character
                // per call (35, 34, ... 30), showing the hint each time, until 30 characters fail
                // the check.
                if (text.length() > 30) {  
                	SpecialNewActivity.this.setHintDialogHintInfo(R.string.hint_title_alert);
					SpecialNewActivity.this.HintDialog
							.show(1000L);
                    text = text.substring(0, text.length() - 1);   
                    senior_title.setText(text); 
                    // setText moves the cursor, so it is put back at the end of the trimmed text.
                    if(text.length() != 1&&text.length() != 0){
                    String values = SpecialNewActivity.this.senior_title.getText().toString();  
                    SpecialNewActivity.this.senior_title.setSelection(values.length());  
                    } 
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Drop the last character once the short title exceeds 30 characters
		senior_shortTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();	  	      
                // Same trimming as the title field, with the short title's own hint; each setText
                // re-enters here until the length is 30.
                if (text.length() > 30) {  
                	SpecialNewActivity.this.setHintDialogHintInfo(R.string.hint_shorthand_alert);
					SpecialNewActivity.this.HintDialog
							.show(1000L);
                    text = text.substring(0, text.length() - 1);   
                    senior_shortTitle.setText(text); 
                    // After setText the cursor is moved to the end so the user can keep typing.
                    if(text.length() != 1&&text.length() != 0){
                    String values = SpecialNewActivity.this.senior_shortTitle.getText().toString();  
                    SpecialNewActivity.this.senior_shortTitle.setSelection(values.length());  
                    } 
                }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

}
