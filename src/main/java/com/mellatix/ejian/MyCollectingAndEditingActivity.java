/*
 * Shows the user's saved news items as a paged list, loaded 20 at a time from a list endpoint.
 * Pull-to-refresh reloads page 1 and load-more appends the next page. currentPage is shared state:
 * refresh and the "saveConnectionEdit" event reset it to 1, load-more increments it, and initData
 * reads it both when building the request and when handling the reply. Swiping a row triggers
 * onDelectListener, which posts a delete and removes the row only after the server answers code
 * "1". The "deleteConnectionEdit" event removes a row by an index sent as text, and whenever the
 * list ends up empty the no-data view is shown.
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

/**
 * 我的收藏和如意弹
 *
 */
public class MyCollectingAndEditingActivity extends SwipeBackActivity implements SlideListView.OnDelectListener {

	private Context context;
	private NewsListAdapter newsListAdapter;
	private NewsListBean data;
	/**
	 * The adapter is given this list, but a page-1 load replaces the reference with the response's
	 * list, so the adapter is re-pointed after every change.
	 */
	private List<NewsListBodyBean> listnewsListBody = new ArrayList<>();
	private SlideListView listView_newslist;
	/**
	 * Read by initData both for the request and again when the reply arrives, so it must not
	 * change between the two.
	 */
	private int currentPage = 1;// 请求的页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collecting_and_editing);
		initView();
		initData();

        //增加刷新功能
        initRefreshAndLoadMore();
	}

    private void initRefreshAndLoadMore() {
        listView_newslist.setonRefreshListener(new PullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page; the reply then replaces the list
                // rather than appending to it.
                currentPage = 1;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is sent, so the reply is treated as an append,
                // e.g. page 2 after page 1.
                currentPage++;
                initData();
            }
        });
    }

    private void initView() {
        context = getApplicationContext();
        listView_newslist = (SlideListView) findViewById(R.id.listView_newslist);
        listView_newslist.initSlideMode(SlideListView.MOD_RIGHT);
        newsListAdapter = new NewsListAdapter(context);
        newsListAdapter.setOnDelectListener(this);
        newsListAdapter.setListNewsListBodyBean(listnewsListBody);
        listView_newslist.setAdapter(newsListAdapter);
        listView_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions from the list view are one higher than indexes into
                // listnewsListBody, so 1 is subtracted; position 1 maps to element 0.
                NewsListBodyBean newsListBodyBean = listnewsListBody.get(position - 1);
                String idNews = newsListBodyBean.getId();
                Intent intent = new Intent(context, MyCollectingAndEditingDetaiActivity.class);
                intent.putExtra("id", idNews);
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }
        });
    }

    /**
     * 删除资讯列表
     *
     * @param id
     */
    private void doDeleteCollectionAndEditing(String id, final int position) {
        showLoadDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        httpClientUtils.getInstance().httpClientPostJson(context, "http://app.newsapp.example/api/user/news/delete", map,
                new httpClientUtils.OnHttpDataValueListener() {

                    @Override
                    public void setData(boolean isSuccess, String value) {
                        closeLoadDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            JSONObject jsonObject2 = jsonObject.getJSONObject("head");
                            String code = jsonObject2.getString("code");
                            if (code.equals("1")) {
                                // position is the index captured when the swipe happened; the row
                                // is removed only once the server confirms with code "1".
                                listnewsListBody.remove(position);
                                newsListAdapter.setListNewsListBodyBean(listnewsListBody);
                                // Setting the adapter again makes the list view rebuild its rows
                                // from the shortened list.
                                listView_newslist.setAdapter(newsListAdapter);
                                setHintDialogHintInfoRight(getString(R.string.hint_delect_success));
                                HintDialogRight.show(2000);
                                //删除后判断数据为0显示无数据提示页面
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

    /**
     * 设置资讯详情列表
     */
    private void initData() {
		Map<String, Object> params = new HashMap<>();
		// Each request asks for 20 items of the page held in currentPage.
		params.put("count", 20);
		params.put("page", currentPage);
		if (currentPage == 1) {
			// The refresh indicator is opened only for first-page loads; load-more relies on the
			// list view's own footer state.
			listView_newslist.onOpenRefresh();
		}
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.newsapp.example/api/user/news/list", params, new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccess, String value) {
				// The indicator is cleared before parsing, so it stops even if the reply is bad.
				listView_newslist.onRefreshComplete();
				try {
					closeLoadDialog();
					if (isSuccess && value != null && !"".equals(value)) {
						data = new NewsListBean(value);
						if ("1".equals(data.getCode())) {
							if (data != null) {
								// A first-page reply with no body list means nothing is saved, so
								// any rows from an earlier load are cleared as well.
								if (currentPage == 1 && data.getNewsListBodyBean() == null) {
									// 数据为0，展示无数据view
									findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
                                    //如果是刷新请求且数据为空，则列表也应该清空
                                    if (listnewsListBody != null) {
                                        listnewsListBody.clear();
                                        newsListAdapter.setListNewsListBodyBean(listnewsListBody);
                                        newsListAdapter.notifyDataSetChanged();
                                    }
                                } else {
									// 数据不为0，展示数据
									findViewById(R.id.rl_has_no_data).setVisibility(View.GONE);
                                    if (currentPage == 1) {
                                        // Page 1 replaces the list, while later pages append: 20
                                        // items on page 1 plus 5 on page 2 leave 25 rows.
                                        listnewsListBody = data.getNewsListBodyBean();
                                        newsListAdapter.setListNewsListBodyBean(listnewsListBody);
                                        newsListAdapter.notifyDataSetChanged();
                                    } else if (data.getNewsListBodyBean() != null) {
                                        listnewsListBody.addAll(data.getNewsListBodyBean());
                                        newsListAdapter.setListNewsListBodyBean(listnewsListBody);
                                        newsListAdapter.notifyDataSetChanged();
                                    }
								}
							}
						} else {
							// For a non-"1" code, the no-data view appears only if nothing was
							// loaded before, so earlier pages stay visible.
							if (listnewsListBody.size() <= 0) {
								// 数据为0，展示无数据view
								findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
							}
						}
					} else {
						setHintDialogHintInfo(getString(R.string.error_connect));
						HintDialog.show(2000);
					}
				} catch (Exception e) {

				}
				// This runs after the try block even when parsing threw, so a failed first load
				// still ends on the no-data view.
				if (listnewsListBody.size() <= 0) {
					// 数据为0，展示无数据view
					findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 保存写了如意弹
	 * @param content
	 */
	@Subcriber(tag = "saveConnectionEdit")
	private void doSaveConnectionEdit(String content) {
		//保存后刷新资讯列表，从第一页重新载入
		currentPage = 1;
        // After an edit is saved, the list is reloaded from the first page, replacing the current
        // rows.
        initData();
	}

    /**
     * 删除如意弹
     *
     * @param content
     */
    @Subcriber(tag = "deleteConnectionEdit")
    private void doDeleteConnectionEdit(String content) {
        // content must be a decimal index, e.g. "3" removes the fourth row; text that is not a
        // number throws NumberFormatException.
        listnewsListBody.remove(Integer.parseInt(content));
        newsListAdapter.notifyDataSetChanged();
        //删除后判断数据为0显示无数据提示页面
        if (listnewsListBody != null && listnewsListBody.size() == 0) {
            findViewById(R.id.rl_has_no_data).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelectListener(int pos) {
        // The id is read from the row at the swiped index before the request, and that index is
        // passed on for removal.
        doDeleteCollectionAndEditing(listnewsListBody.get(pos).getId(), pos);
    }
}
