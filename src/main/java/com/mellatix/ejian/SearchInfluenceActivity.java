/*
 * Shows the cached influence levels as a checkable list headed by a select-all row, and hands the
 * chosen levels back through SearchCacheUtils.influencesList when the screen closes. initData
 * builds the SeniorData rows and the listCheck selection from the cached screen data and the
 * previous selection. The item listener then keeps the row check marks, listCheck and isCheckAll
 * in step. Once data is loaded, row 0 is the select-all header, so row n maps to dataInfluences
 * index n - 1.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.ScreenBean.ScreenData;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SearchCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.mellatix.ejian
 */
public class SearchInfluenceActivity extends SwipeBackActivity {

	/*退出*/
	private ImageView filtrate_cancel;
	/*影响力列表*/
	private ListView filtrate_list;
	/*影响力适配器*/
	private SeniorDataAdapter adapter;
	/*是否全选*/
	private boolean isCheckAll;
	
	/*获取是否展开、选中的数据列表*/
	private List<SeniorData> list	= new ArrayList<SeniorData>();
	/**
	 * Levels currently chosen; it holds the same ScreenData objects as dataInfluences, so the
	 * remove call in the click handler finds them.
	 */
	private List<ScreenData> listCheck	= new ArrayList<ScreenData>();
	/*影响力等级列表*/
	private List<ScreenData> dataInfluences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_influence);
		
		this.filtrate_cancel	= (ImageView)this.findViewById(R.id.filtrate_cancel);
		this.filtrate_list		= (ListView)this.findViewById(R.id.filtrate_list);
		
		initData();
		this.adapter	= new SeniorDataAdapter(this);
		this.adapter.setList(list);
		this.filtrate_list.setAdapter(adapter);
		
		initListener();
	}
		
	@Override
	public void finish() {
		// Publishes the selection as the shared cache list, which initData reads back the next
		// time this screen opens.
		SearchCacheUtils.influencesList	= listCheck;
		super.finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		/*初始化展开列表*/
		list.clear();
		ScreenBean bean	= 
				(ScreenBean) DataCacheUtil.getCacheData(this, "screenInfo.txt");
		/*没有缓存的筛选数据时列表为空*/
		if (bean == null) {
			return;
		}
		this.dataInfluences	= bean.getDataInfluences();
		List<ScreenData> listInfluences	= SearchCacheUtils.influencesList;
		/*判断是否为全选，如果已选列表数与总数相同，则为全选*/
		if (listInfluences.size() == this.dataInfluences.size()) {
			for (int i = 0; i < this.dataInfluences.size(); i++) {
				ScreenData item	= this.dataInfluences.get(i);
				// Level rows are added before the header, so index i still matches dataInfluences
				// here.
				list.add(i, new SeniorData(item.getName(), item.getId(), true));
				this.listCheck.add(this.dataInfluences.get(i));
			}
			// The header is inserted last, at position 0, which shifts every level row down by
			// one.
			list.add(0, new SeniorData(getString(R.string.hint_data_effect), "", false, true));
			this.isCheckAll	= true;
		} else {
			for (int i = 0; i < this.dataInfluences.size(); i++) {
				ScreenData	item	= this.dataInfluences.get(i);
				list.add(i, new SeniorData(item.getName(), item.getId(), false));
			}
			/*判断子列表是否被选中过*/
			for (int i = 0; i < this.list.size(); i++) {
				for(ScreenData data : listInfluences) {
					// Previous choices are matched by name against row titles; the header is not
					// in list yet, so i is also the dataInfluences index.
					if (data.getName().equals(list.get(i).getTitle())) {
						list.get(i).setHasCheck(true);
						this.listCheck.add(this.dataInfluences.get(i));
					}
				}
			}
			list.add(0, new SeniorData(getString(R.string.hint_data_effect), "", false, false));
		}
	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		this.filtrate_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing with this button also publishes listCheck, through the overridden
				// finish.
				finish();
			}
		});
		
		this.filtrate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				/*判断是否为全选*/
				if (0 == position) {
					boolean hasCheck;
					if (isCheckAll) {
						hasCheck	= false;
						listCheck.clear();
					} else {
						hasCheck	= true;
						//把总数据赋值给已选数据列表
						listCheck.clear();
						for (int i = 0; i < dataInfluences.size(); i++) {
							listCheck.add(dataInfluences.get(i));
						}
					}
					for (SeniorData bean : list) {
						bean.setHasCheck(hasCheck);
					}
					// Flipped only after the rows are updated, because hasCheck was chosen from
					// the old value.
					isCheckAll	= !isCheckAll;
				} else {
					// Toggling any single row leaves all mode and unchecks the header, even if
					// every row ends up checked.
					if (isCheckAll) {
						isCheckAll	= !isCheckAll;
						list.get(0).setHasCheck(false);
					}
					/*把当前位置的数据改为选中或者没选中*/
					list.get(position).setHasCheck(!list.get(position).isHasCheck());
					/*判断列表数据的选中状态来决定是否添加或者移除*/
					if (list.get(position).isHasCheck()) {
						// position - 1 skips the header, so tapping row 2 adds
						// dataInfluences.get(1).
						listCheck.add(dataInfluences.get(position - 1));
					} else {
						listCheck.remove(dataInfluences.get(position - 1));
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
