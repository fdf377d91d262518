/*
 * Lets the user pick areas from a cached tree and keeps the picks in listCheck, which finish
 * stores in SearchCacheUtils.areaList. initCacheData reads the cache on a pool thread and marks
 * saved picks by name, then posts initData through handler to show the first group. The dialog on
 * data_kind swaps the shown group. Group 0 lists its items directly; any other group gets a row of
 * tab buttons, and checking a tab loads that tab's items. The select-all row, the checked-only
 * toggle and item clicks all update both the items' hasCheck flags and listCheck, and they share
 * list, listAll, isCheckAll, isShow, selectPosition and positionCheck as the current view state.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CityAdapter;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.ThreadPool;
import com.mellatix.ejian.view.SideBar;
import com.mellatix.ejian.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class SearchAreaActivity extends SwipeBackActivity {

    private LinearLayout data_kind;
    private TextView data_select;
    private ListView data_list;
    private ImageView show_Check, show_state;
    private RelativeLayout data_all;
    private CityAdapter adapter;
    private ImageView filtrate_cancel;

    private ScreenBean bean;
    /**
     * The group or tab whose children are on screen now.
     */
    private ScreenBean.ScreenData data;
    /**
     * list is the current group's or tab's items; select is replaced by the cached top-level
     * groups once the background read finishes.
     */
    private List<ScreenBean.ScreenData> list, select = new ArrayList<ScreenBean.ScreenData>();
    /**
     * Index of the chosen group in select. Group 0 has no tabs, so tab labels are only rewritten
     * when this is not 0.
     */
    private int selectPosition = 0;

    /**
     * isCheckAll tells whether every item of list is checked, which decides what the select-all
     * row does next; isShow is true while only checked items are listed.
     */
    private boolean isCheckAll, isShow;
    private RelativeLayout title_layout;
    private SyncHorizontalScrollView data_title;
    private RadioGroup radioGroup;
    /**
     * Tabs of the chosen group; each tab button's id equals its index here.
     */
    private List<ScreenBean.ScreenData> titles = new ArrayList<ScreenBean.ScreenData>();
    private SideBar sideBar;

    /**
     * The checked-only subset of list that the adapter shows while isShow is true.
     */
    private List<ScreenBean.ScreenData> listAll = new ArrayList<ScreenBean.ScreenData>();

    /**
     * Every checked item across all groups and tabs, seeded from SearchCacheUtils.areaList and
     * matched by name rather than by object.
     */
    private List<ScreenBean.ScreenData> listCheck = new ArrayList<ScreenBean.ScreenData>();
    /**
     * Index of the selected tab, used to relabel its button after a count changes.
     */
    private int positionCheck = 0;
    private ThreadPool threadPool = ThreadPool.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_region);
        filtrate_cancel = (ImageView) findViewById(R.id.filtrate_cancel);
        data_kind = (LinearLayout) findViewById(R.id.data_kind);
        data_title = (SyncHorizontalScrollView) findViewById(R.id.data_title);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        radioGroup = (RadioGroup) findViewById(R.id.title_name);
        data_select = (TextView) findViewById(R.id.data_select);
        data_list = (ListView) findViewById(R.id.data_list);
        data_all = (RelativeLayout) findViewById(R.id.data_all);
        show_state = (ImageView) findViewById(R.id.show_state);
        show_Check = (ImageView) findViewById(R.id.show_Check);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setTextView(new TextView(this));
        // The cache is read in the background; the list is filled later, when initData runs on the
        // main thread.
        initCacheData();
        initListener();
    }

    /**
     * Built during field setup on the main thread, so it posts to the main looper; initCacheData
     * uses it to get back to the UI thread.
     */
    private Handler handler = new Handler() {
    };

    @Override
    public void finish() {
        // Every call to finish, including the cancel button, hands this screen's picks back to
        // SearchCacheUtils.
        SearchCacheUtils.areaList = listCheck;
        super.finish();
    }

    private void initCacheData() {
        // Works on a copy of the saved picks, so edits stay local until finish stores this list.
        listCheck.clear();
        listCheck.addAll(SearchCacheUtils.areaList);
        threadPool.openThread(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so no view is touched before the post below.
                bean = (ScreenBean) DataCacheUtil.getCacheData(SearchAreaActivity.this, "screenInfo.txt");
                select = bean.getDataAreas();
                // Group 0 holds items directly. Every other group holds tabs with items under
                // them, so it is searched one level deeper. An item is marked checked when its
                // name matches a saved pick.
                for (int i = 0; i < select.size(); i++) {
                    if (i == 0) {
                        ScreenBean.ScreenData areaData = select.get(i);
                        for (ScreenBean.ScreenData sub : areaData.getSubDataTypes()) {
                            for (ScreenBean.ScreenData subCheck : listCheck) {
                                if (sub.getName().equals(subCheck.getName())) {
                                    sub.setHasCheck(true);
                                    break;
                                }
                            }
                        }
                    } else {
                        ScreenBean.ScreenData areaData = select.get(i);
                        for (ScreenBean.ScreenData sub : areaData.getSubDataTypes()) {
                            for (ScreenBean.ScreenData subType : sub.getSubDataTypes()) {
                                for (ScreenBean.ScreenData subCheck : listCheck) {
                                    if (subType.getName().equals(subCheck.getName())) {
                                        subType.setHasCheck(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // initData touches views, so it is posted back to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * Shows group 0 and sets the select-all mark by counting checked items. For example, 4 of 4
     * checked sets isCheckAll and shows show_Check, while 3 of 4 hides it. An empty group counts
     * as all checked, since 0 equals 0.
     */
    private void initData() {
        data = select.get(0);
        list = data.getSubDataTypes();
        adapter = new CityAdapter(this);
        sideBar.init(data.getChildLetter());
        adapter.setList(list);
        data_list.setAdapter(adapter);
        int number = 0;
        for (ScreenBean.ScreenData data : list) {
            if (data.isHasCheck()) {
                number++;
            }
        }
        if (number == list.size()) {
            isCheckAll = true;
            show_Check.setVisibility(View.VISIBLE);
        } else {
            isCheckAll = false;
            show_Check.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds one radio button per tab, each with an id equal to its index, so onCheckedChanged
     * can use the id to index titles. Labels show checked over total; for example, 2 of 5 checked
     * items gives "Name(2/5)".
     */
    private void initSyncHorizontalScrollView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        data_title.setSomeParam(title_layout, null, null, this);

        radioGroup.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            RadioButton b = (RadioButton) inflater.inflate(R.layout.item_city_title, null);
            b.setId(i);
            int number = 0;
            for (ScreenBean.ScreenData sub : titles.get(i).getSubDataTypes()) {
                if (sub.isHasCheck()) {
                    number++;
                }
            }
            b.setText(titles.get(i).getName() + "(" + number + "/" + titles.get(i).getSubDataTypes().size() + ")");
            b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.addView(b);
        }
        // After removeAllViews no button is checked, so clicking the first fires onCheckedChanged
        // with id 0 and loads the first tab.
        positionCheck = 0;
        ((RadioButton) radioGroup.getChildAt(0)).performClick();
    }

    /**
     * Drops the entries for these items from listCheck, leaving the checked items of other groups
     * and tabs. Entries are matched by name, as in the item click, since saved entries come from an
     * earlier read of the cache.
     */
    private void removeCheck(List<ScreenBean.ScreenData> items) {
        for (ScreenBean.ScreenData item : items) {
            for (ScreenBean.ScreenData data : listCheck) {
                if (data.getName().equals(item.getName())) {
                    // The removal inside the for-each is followed at once by break, so the
                    // iterator is not advanced after the change.
                    listCheck.remove(data);
                    break;
                }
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
        // Flips every item of the current list and keeps listCheck in step with the flags.
        data_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean state;
                if (isCheckAll) {
                    state = false;
                    show_Check.setVisibility(View.GONE);
                    // In checked-only mode, unchecking everything leaves nothing to list, so the
                    // adapter is given the emptied listAll.
                    if (isShow) {
                        removeCheck(list);
                        listAll.clear();
                        adapter.setList(listAll);
                        for (ScreenBean.ScreenData data : list) {
                            data.setHasCheck(state);
                        }
                    } else {
                        for (ScreenBean.ScreenData data : list) {
                            data.setHasCheck(state);
                        }
                        removeCheck(list);
                        adapter.setList(list);
                    }
                } else {
                    state = true;
                    show_Check.setVisibility(View.VISIBLE);
                    // Items already checked are in listCheck, so only the others are added.
                    for (ScreenBean.ScreenData data : list) {
                        if (!data.isHasCheck()) {
                            listCheck.add(data);
                        }
                        data.setHasCheck(state);
                    }
                    if (!isShow) {
                        adapter.setList(list);
                    } else {
                        // In checked-only mode every item of the list is now checked, so all show.
                        listAll.clear();
                        listAll.addAll(list);
                        adapter.setList(listAll);
                    }
                }
                adapter.notifyDataSetChanged();
                // Flipped after both branches, so the next tap does the opposite.
                isCheckAll = !isCheckAll;
                // Only groups other than 0 have tabs. The current tab's label gets the new count,
                // for example "Name(5/5)" after checking all 5.
                if (selectPosition != 0) {
                    int number = 0;
                    for (ScreenBean.ScreenData data : list) {
                        if (data.isHasCheck()) {
                            number++;
                        }
                    }
                    ((RadioButton) radioGroup.getChildAt(positionCheck)).setText(titles.get(positionCheck).getName()
                            + "(" + number + "/" + list.size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Toggles between the full list and only its checked items, which are copied into listAll.
        show_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShow) {
                    listAll.clear();
                    for (ScreenBean.ScreenData data : list) {
                        if (data.isHasCheck()) {
                            listAll.add(data);
                        }
                    }
                    adapter.setList(listAll);
                    if (listAll.size() < 0) {
                        show_Check.setVisibility(View.GONE);
                    }
                    show_state.setImageResource(R.drawable.btn_tog_pressed);
                } else {
                    adapter.setList(list);
                    show_state.setImageResource(R.drawable.btn_tog_unpressed);
                }
                adapter.notifyDataSetChanged();
                // Flipped after the adapter swap, so the branch above tests the old mode.
                isShow = !isShow;
            }
        });
        // position indexes whichever list the adapter shows: listAll in checked-only mode, list
        // otherwise.
        data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any single toggle ends the all-checked state, so the select-all mark is cleared.
                if (isCheckAll) {
                    isCheckAll = !isCheckAll;
                    show_Check.setVisibility(View.GONE);
                }
                if (isShow) {
                    listAll.get(position).setHasCheck(!listAll.get(position).isHasCheck());
                    // An unchecked row also leaves listAll, so it drops out of the checked-only
                    // view. Both removals come just before break, which ends the loop right after
                    // listCheck changes.
                    if (!listAll.get(position).isHasCheck()) {
                        for (ScreenBean.ScreenData data : listCheck) {
                            if (data.getName().equals(listAll.get(position).getName())) { // 已被勾选
                                listCheck.remove(data);
                                listAll.remove(position);
                                break;
                            }
                        }
                    } else {
                        listCheck.add(listAll.get(position));
                    }
                    adapter.notifyDataSetChanged();
                    if (selectPosition != 0) {
                        int number = 0;
                        // listAll holds checked items here, so this counts them against the tab's
                        // full size in list.
                        for (ScreenBean.ScreenData data : listAll) {
                            if (data.isHasCheck()) {
                                number++;
                            }
                        }
                        ((RadioButton) radioGroup.getChildAt(positionCheck)).setText(titles.get(positionCheck).getName()
                                + "(" + number + "/" + list.size() + ")");
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // In normal mode the row is toggled in list itself and added to or removed
                    // from listCheck by name.
                    list.get(position).setHasCheck(!list.get(position).isHasCheck());
                    if (!list.get(position).isHasCheck()) {
                        for (ScreenBean.ScreenData data : listCheck) {
                            if (data.getName().equals(list.get(position).getName())) { // 已被勾选
                                listCheck.remove(data);
                                break;
                            }
                        }
                    } else {
                        listCheck.add(list.get(position));
                    }
                    adapter.notifyDataSetChanged();
                    if (selectPosition != 0) {
                        int number = 0;
                        for (ScreenBean.ScreenData data : list) {
                            if (data.isHasCheck()) {
                                number++;
                            }
                        }
                        ((RadioButton) radioGroup.getChildAt(positionCheck)).setText(titles.get(positionCheck).getName()
                                + "(" + number + "/" + list.size() + ")");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Opens a dialog over the cached groups; the callback switches the shown group.
        data_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDialog.createScreenDataDialog(SearchAreaActivity.this, getResources().getString(R.string.setting_news_title), select, selectPosition,
                        new NewsDialog.OnNewsDialogListener() {
                            @Override
                            public void OnNewsDialog(int position, String value, String id) {
                                selectPosition = position;
                                data_select.setText(value);
                                data = bean.getDataAreas().get(selectPosition);
                                // Group 0 lists its items directly and hides the tab strip. Other
                                // groups build their tabs, which also loads tab 0 through the
                                // radio listener before list is set to that same tab.
                                if (selectPosition == 0) {
                                    list = data.getSubDataTypes();
                                    sideBar.init(data.getChildLetter());
                                    data_title.setVisibility(View.GONE);
                                } else {
                                    titles = data.getSubDataTypes();
                                    initSyncHorizontalScrollView();
                                    list = titles.get(0).getSubDataTypes();
                                    data_title.setVisibility(View.VISIBLE);
                                }
                                // Switching groups drops the checked-only view and the select-all
                                // mark, then recomputes the mark from the new list.
                                listAll.clear();
                                isCheckAll = false;
                                isShow = false;
                                show_Check.setVisibility(View.GONE);
                                show_state.setImageResource(R.drawable.btn_tog_unpressed);
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                                int number = 0;
                                for (ScreenBean.ScreenData data : list) {
                                    if (data.isHasCheck()) {
                                        number++;
                                    }
                                }
                                // An empty list also passes this test, since 0 equals 0.
                                if (number == list.size()) {
                                    isCheckAll = true;
                                    show_Check.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the button index set in initSyncHorizontalScrollView. The null
                // check skips ids with no button, such as -1.
                if (radioGroup.getChildAt(checkedId) != null) {
                    positionCheck = checkedId;
                    int scrollPos = 0;
                    // Tabs 0 and 1 scroll the strip back to its start. A later tab scrolls to its
                    // left edge measured from the first button; for example, left 300 with first
                    // left 10 scrolls to 290.
                    if (checkedId > 1) {
                        scrollPos = radioGroup.getChildAt(checkedId).getLeft();
                    }
                    data_title.smoothScrollTo(scrollPos - radioGroup.getChildAt(0).getLeft(), 0);
                    data = titles.get(checkedId);
                    list = data.getSubDataTypes();
                    sideBar.init(data.getChildLetter());
                    // Each tab change resets the checked-only view and the select-all mark before
                    // recounting.
                    listAll.clear();
                    isCheckAll = false;
                    isShow = false;
                    show_Check.setVisibility(View.GONE);
                    show_state.setImageResource(R.drawable.btn_tog_unpressed);
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                    int number = 0;
                    for (ScreenBean.ScreenData data : list) {
                        if (data.isHasCheck()) {
                            number++;
                        }
                    }
                    if (number == list.size()) {
                        isCheckAll = true;
                        show_Check.setVisibility(View.VISIBLE);
                    } else {
                        isCheckAll = false;
                        show_Check.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
