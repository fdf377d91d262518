/*
 * Lists the cached data kinds under a select-all header row and keeps the checked kinds in
 * listCheck, which finish stores in SearchCacheUtils.kindList. initData builds one SeniorData row
 * per kind, marks saved kinds by name, and then puts the header at index 0, so each later row
 * position is one more than its index in kindList. Clicking the header sets or clears all rows.
 * Clicking any other row toggles it and adds or removes its kind in listCheck.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.SearchCacheUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchDataKindActivity extends SwipeBackActivity {

    private SeniorDataAdapter adapter;
    private List<ScreenBean.ScreenData> kindList;

    private ImageView filtrate_cancel;
    private ListView filtrate_list;
    private List<SeniorData> list = new ArrayList<SeniorData>();
    /**
     * True while every kind is checked; decides whether a header click sets or clears all rows.
     */
    private boolean isCheckAll;

    /**
     * Holds the kindList objects themselves, so a row's kind is removed by passing the same
     * object.
     */
    private List<ScreenBean.ScreenData> listCheck = new ArrayList<ScreenBean.ScreenData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_kind);
        filtrate_cancel = (ImageView) findViewById(R.id.filtrate_cancel);
        filtrate_list = (ListView) findViewById(R.id.filtrate_list);
        // list is filled before the adapter is given it.
        initData();
        adapter = new SeniorDataAdapter(this);
        adapter.setList(list);
        filtrate_list.setAdapter(adapter);
        initListener();
    }

    @Override
    public void finish() {
        SearchCacheUtils.kindList = listCheck;
        super.finish();
    }

    private void initData() {
        ScreenBean screenBean = (ScreenBean) DataCacheUtil.getCacheData(this, "screenInfo.txt");
        // With no cached data, list stays empty and kindList stays null.
        if (screenBean != null) {
            list.clear();
            kindList = screenBean.getDataTypes();
            List<ScreenBean.ScreenData> savedKinds = SearchCacheUtils.kindList;
            // A matching count alone is taken as everything selected, for example 6 saved of 6
            // kinds; then every row is checked and isCheckAll is set.
            if (savedKinds.size() == kindList.size()) { // 全部选中
                for (int i = 0; i < kindList.size(); i++) {
                    ScreenBean.ScreenData data = kindList.get(i);
                    list.add(i, new SeniorData(data.getName(), data.getId(), true));
                    listCheck.add(kindList.get(i));
                }
                list.add(0, new SeniorData(getString(R.string.hint_data_kind), "", false, true));
                isCheckAll = true;
            } else {
                for (int i = 0; i < kindList.size(); i++) {
                    ScreenBean.ScreenData data = kindList.get(i);
                    list.add(i, new SeniorData(data.getName(), data.getId(), false));
                }
                // The header is not in list yet, so index i is the same in list and kindList.
                for (int i = 0; i < list.size(); i++) {
                    for (ScreenBean.ScreenData data : savedKinds) {
                        if (data.getName().equals(list.get(i).getTitle())) {
                            list.get(i).setHasCheck(true);
                            listCheck.add(kindList.get(i));
                        }
                    }
                }
                // The header goes in last and shifts every kind row down by one.
                list.add(0, new SeniorData(getString(R.string.hint_data_kind), "", false, false));
            }
        }
    }

    private void initListener() {
        filtrate_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filtrate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header and acts as select-all.
                if (position == 0) {
                    boolean state;
                    if (isCheckAll) {
                        state = false;
                        listCheck.clear();
                    } else {
                        state = true;
                        // start from an empty selection so no kind is added twice
                        listCheck.clear();
                        for (int i = 0; i < kindList.size(); i++) {
                            listCheck.add(kindList.get(i));
                        }
                    }
                    for (SeniorData data : list) {
                        data.setHasCheck(state);
                    }
                    isCheckAll = !isCheckAll;
                } else {
                    // Toggling one row ends the all-checked state, so the header is unchecked.
                    if (isCheckAll) {
                        isCheckAll = !isCheckAll;
                        list.get(0).setHasCheck(false);
                    }
                    list.get(position).setHasCheck(!list.get(position).isHasCheck());
                    if (list.get(position).isHasCheck()) {
                        // position - 1 skips the header; row 1 maps to kindList index 0.
                        listCheck.add(kindList.get(position - 1));
                    } else {
                        listCheck.remove(kindList.get(position - 1));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

}
