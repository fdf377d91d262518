/*
 * Lists the shared time-range options, marks the one cached in SearchCacheUtils.datePosition, and
 * closes on either the cancel icon or a row tap. All writing happens in finish, so every exit
 * path, including the back key, commits whatever datePosition holds at that moment. Closing with
 * -1, meaning nothing was ever chosen, leaves the cache untouched.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.SearchCacheUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布时间筛选：选一个时间区间，起点为当天零点，结束时间留空即至最新时间。
 * 选择在关闭时写入 SearchCacheUtils：静态的 beginTime/endTime 供搜索，special 的供专题
 */
public class SearchTimeActivity extends SwipeBackActivity {

	/*退出*/
	private ImageView time_cancel;
	/*时间区间列表*/
	private ListView start_list;
	private List<SeniorData> list = new ArrayList<SeniorData>();
	/*选中的时间区间，-1 为未选*/
	private int datePosition = SearchCacheUtils.datePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_time);
		time_cancel = (ImageView) findViewById(R.id.time_cancel);
		start_list = (ListView) findViewById(R.id.start_list);

		// 与搜索结果页的时间筛选是同一组选项，下标即 timePosition
		String[] times = getResources().getStringArray(R.array.screen_time_all);
		for (int i = 0; i < times.length; i++) {
			// The option's index doubles as its id string, and the checked flag comes from the
			// cached selection read when the field was initialized.
			list.add(new SeniorData(times[i], i + "", i == datePosition));
		}
		SeniorDataAdapter adapter = new SeniorDataAdapter(this);
		adapter.setList(list);
		start_list.setAdapter(adapter);

		time_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		start_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only records the index; finish turns it into a begin time and stores it.
				datePosition = position;
				finish();
			}
		});
	}

	@Override
	public void finish() {
		if (datePosition != -1) {
			// 0 为全部，不限时间
			String beginTime = "";
			// Case 1 starts at today's midnight, 2 covers the last seven days counting today (6
			// back), and 3 covers the last thirty (29 back). Index 0 and any other index keep
			// beginTime empty, meaning no time limit.
			switch (datePosition) {
			case 1:
				beginTime = DateUtils.getZeroTime(new Date());
				break;
			case 2:
				beginTime = DateUtils.getBeforeDays(6);
				break;
			case 3:
				beginTime = DateUtils.getBeforeDays(29);
				break;
			default:
				break;
			}
			// 存界面日期，提交时由 SpecialJson.getBeginTime 转回接口时间
			beginTime = DateUtils.getDateToDate(beginTime);
			SearchCacheUtils.datePosition = datePosition;
			// Both positions get the same index, so this list and the result page's time filter
			// show the same option.
			SearchCacheUtils.timePosition = datePosition;
			SearchCacheUtils.beginTime = beginTime;
			SearchCacheUtils.endTime = "";
			SearchCacheUtils.special.beginTime = beginTime;
			SearchCacheUtils.special.endTime = "";
		}
		super.finish();
	}
}
