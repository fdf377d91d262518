/*
 * A single-choice list of the sub-regions of the ScreenData passed in the intent, with a switch to
 * show only the current choice. On create, the row whose name equals
 * SearchCacheUtils.special.wCountryName is preselected. finish writes the choice back to the
 * static SearchCacheUtils.checkData, so every path that ends in finish, including the cancel icon,
 * passes the choice on.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CityAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class CityRadioActivity extends SwipeBackActivity {

	private ImageView 	city_cancel;
	private ListView 	data_list;
	private CityAdapter adapter;
	private List<ScreenBean.ScreenData> 	list;
	private boolean isShow=false;
	private ImageView show_state;
	private SideBar	sideBar;
	private ScreenBean.ScreenData data;
	private ScreenBean.ScreenData checkData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_radio);
		city_cancel=(ImageView) findViewById(R.id.city_back);
		data_list=(ListView) findViewById(R.id.data_list);
		show_state=(ImageView) findViewById(R.id.show_state);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		sideBar.setTextView(new TextView(this));
		data =(ScreenBean.ScreenData) getIntent().getSerializableExtra("data");
		list =data.getSubDataTypes();
		isShow=false;
		adapter = new CityAdapter(this);
		sideBar.init(data.getChildLetter());
		// Starts from the choice already in SearchCacheUtils; a name match in the loop below
		// replaces it.
		checkData=SearchCacheUtils.checkData;
		String cityName=SearchCacheUtils.special.wCountryName;
		if(cityName!=null&&!"".equals(cityName)){
			// If several names match, all of them are marked checked, and the last one becomes
			// checkData.
			for(int i=0;i<list.size();i++){
				if(cityName.equals(list.get(i).getName())){
					list.get(i).setHasCheck(true);
					checkData=list.get(i);
				}
			}
		}
		adapter.setList(list);
		data_list.setAdapter(adapter);
		initListener();
	}
	
	@Override
	public void finish() {
		SearchCacheUtils.checkData=checkData;
		super.finish();
	}
	
	private void initListener() {
		city_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		show_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShow true means the filtered view is on screen. The filtered list holds only
				// checkData, or nothing when no row has been chosen.
				if(isShow){
					adapter.setList(list);
					show_state.setImageResource(R.drawable.btn_tog_unpressed);
				}
				else{
					List<ScreenBean.ScreenData> listAll=new ArrayList<ScreenBean.ScreenData>();
					if(checkData!=null)listAll.add(checkData);
					adapter.setList(listAll);
					show_state.setImageResource(R.drawable.btn_tog_pressed);
				}
				adapter.notifyDataSetChanged();
				isShow=!isShow;
			}
		});
		
		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In the filtered view, positions index the one-item list rather than list, so
				// taps are ignored there.
				if(!isShow){
					for(ScreenBean.ScreenData data:list){
						data.setHasCheck(false);
					}
					// Every row was just cleared, so this toggle always checks the tapped row;
					// tapping the chosen row again keeps it chosen.
					list.get(position).setHasCheck(!list.get(position).isHasCheck());
					checkData=list.get(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
	}

}
