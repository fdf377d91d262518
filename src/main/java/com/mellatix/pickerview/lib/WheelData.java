/*
 * Binds one WheelView inside a container view to a list of strings and reads back the selected
 * string. setPicker must run before getData because it finds the wheel, creates the adapter and
 * sets the selection. Calling setPicker again replaces both.
 */
package com.mellatix.pickerview.lib;

import android.content.Context;
import android.view.View;

import com.mellatix.ejian.R;

import java.util.List;

public class WheelData {
    private View view;
    private DataWheelAdapter adapter;
    private WheelView wv_data;
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelData(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public void setPicker(List<String> dataList , int index) {
    	Context context = view.getContext();
        // The container must hold a WheelView with id data, or this cast fails.
        wv_data = (WheelView) view.findViewById(R.id.data);
        adapter = new DataWheelAdapter(dataList);
        wv_data.setAdapter(adapter);// 设置显示数据
        // Every list gets the year label.
        wv_data.setLabel(context.getString(R.string.year));// 添加文字
        wv_data.setCurrentItem(index);
        
        // 设置是否循环滚动
        wv_data.setCyclic(false);
    }
    
    public String getData(){
    	// Before setPicker runs, wv_data and adapter are null and this throws a
    	// NullPointerException.
    	return adapter.getItem(wv_data.getCurrentItem());
    }
}
