/*
 * Shows the user's collected items in three tabs: news (state 0), social connections (1) and
 * reports (2). All three share one SlideListView, whose adapter is swapped when the tab changes.
 * setTabSelection records the tab in state and calls sendData without refresh, which attaches the
 * cached list and fetches page 1 only when that list is empty; pull-to-refresh and load-more
 * change the tab's page counter and fetch again. Row clicks open a detail activity with the list
 * index, and a swipe delete posts a request whose success removes the row through removeData.
 * EventBus messages tagged removeData and addData let other code remove or reinsert a row, encoded
 * as one state digit followed by the index.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.adapter.ConnectionNewsAdapter;
import com.mellatix.ejian.adapter.ConnectionReportAdapter;
import com.mellatix.ejian.adapter.SocialConnectionAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ConnectionNewsBean;
import com.mellatix.ejian.bean.ConnectionReportBean;
import com.mellatix.ejian.bean.ConnectionReportBodyBean;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SocialConnectionBean;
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
 * 收藏的资讯
 *
 */
public class MyCollectingActivity extends SwipeBackActivity implements View.OnClickListener,
		SlideListView.OnDelectListener {
	/**
	 * Empty-state panel: hint_info holds the tab-specific "none" text and hint_image its picture.
	 * sendData hides it before each load, and the load callbacks or removeData show it when the
	 * tab's list is empty.
	 */
	private RelativeLayout hint_layout;
	private TextView hint_info;
	private ImageView hint_image;
	/**
	 * Read by the refresh listener, the click and delete handlers, and the page-1 callbacks, which
	 * replace the shown list only when state still equals the tab they fetched for. doRemoveData
	 * and doAddData also overwrite it from the event text.
	 */
	private int state;// 推荐 0 人脉 1 报告 2

	/**
	 * Cached rows of each tab survive tab switches, so returning to a tab reuses them without a
	 * request unless the list is empty. A page-1 response replaces the list object, and later
	 * pages append to it.
	 */
	private List<NewsData> newsListAll = new ArrayList<NewsData>();
	private List<SocialConnectionBean.SocialTitleData> socialListAll = new ArrayList<SocialConnectionBean.SocialTitleData>();
	private List<ConnectionReportBodyBean> reportListAll = new ArrayList<ConnectionReportBodyBean>();
	private ConnectionNewsAdapter newsAdapter;
	private SocialConnectionAdapter socialAdapter;
	private ConnectionReportAdapter reportAdapter;

	/**
	 * Last row removed from the report and social tabs by removeData, kept so addData can put it
	 * back at the same index; each stays null until a removal on that tab happens.
	 */
	private ConnectionReportBodyBean curruntConnectionReportBodyBean;
	private SocialConnectionBean.SocialTitleData curruntSocialTitleData;

	private SlideListView listView;
	private View messageLayout;
	private ImageView messageImage;
	private TextView messageText;
	private View contactsLayout;
	private ImageView contactsImage;
	private TextView contactsText;
	private View newsLayout;
	private ImageView newsImage;
	private TextView newsText;

	/**
	 * Page number per tab, starting at 1. Refresh resets it to 1 and load-more adds one before
	 * fetching; the callbacks compare it with 1 to decide between replacing and appending.
	 */
	private int currentNewsPage = 1;
	private int currentSocialPage = 1;
	private int currentReportPage = 1;

	/**
	 * Set in finish() so that list-loading callbacks arriving afterwards skip all view work.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_fragment_tabhost_goodsdetail);
		// initViews must run before setTabSelection, because setTabSelection uses the tab text
		// views, the list view and the adapters it creates.
		initViews();
		setTabSelection(0);
	}

	@Override
	public void finish() {
		isFinish = true;
		super.finish();
	}

	/**
	 * 初始化各种控件
	 */
	private void initViews() {
		hint_layout = (RelativeLayout) findViewById(R.id.hint_layout);
		hint_info = (TextView) findViewById(R.id.hint_info);
		hint_image = (ImageView) findViewById(R.id.hint_image);
		listView = (SlideListView) findViewById(R.id.listView);
		messageLayout = findViewById(R.id.message_layouthosttab_goodsdetail);
		contactsLayout = findViewById(R.id.contacts_layouthosttab_goodsdetail);
		newsLayout = findViewById(R.id.news_layouthosttab_goodsdetail);
		messageImage = (ImageView) findViewById(R.id.message_image_tab_goodsdetail);
		contactsImage = (ImageView) findViewById(R.id.contacts_imagehosttab_goodsdetail);
		newsImage = (ImageView) findViewById(R.id.news_imagehosttab_goodsdetail);
		messageText = (TextView) findViewById(R.id.message_text_tab_goodsdetail);
		contactsText = (TextView) findViewById(R.id.contacts_texthosttab_goodsdetail);
		newsText = (TextView) findViewById(R.id.news_texthosttab_goodsdetail);
		// The delete listener is attached per adapter in the init methods, and the position it
		// reports is used directly as a list index, unlike the click position.
		listView.initSlideMode(SlideListView.MOD_RIGHT);
		newsAdapter = new ConnectionNewsAdapter(this);
		socialAdapter = new SocialConnectionAdapter(this);
		reportAdapter = new ConnectionReportAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// Click positions run one ahead of the list index, so intentData subtracts one:
				// position 1 opens element 0.
				intentData(position);
			}
		});
		messageLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		listView.setonRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts only the current tab at page 1; the other tabs keep
				// their counters.
				switch (state) {
				case 0:
					currentNewsPage = 1;
					break;
				case 1:
					currentSocialPage = 1;
					break;
				case 2:
					currentReportPage = 1;
					break;
				}
				sendData(state, true);
			}

			@Override
			public void onLoadMore() {
				// Load-more advances the current tab's counter before the request, e.g. from page
				// 2 to 3. Because the page is then no longer 1, the response is appended rather
				// than replacing the list.
				switch (state) {
				case 0:
					currentNewsPage++;
					break;
				case 1:
					currentSocialPage++;
					break;
				case 2:
					currentReportPage++;
					break;
				}
				sendData(state, true);
			}
		});
	}

	private void intentData(int position) {
		switch (state) {
		case 0:
			// 新闻
			NewsData newsData = newsListAll.get(position - 1);
			String idNews = newsData.getId();
			String srcId = newsData.getSrcId();
			String source = newsData.getSource();
			String isPushed = newsData.getIsPushed();
			// The ids are passed as separate extras, with the zero-based index under "position".
			Intent intent = new Intent(this, RecommendNewsConnectionDetailActivity.class);
			intent.putExtra("id", idNews);
			intent.putExtra("srcId", srcId);
			intent.putExtra("source", source);
			intent.putExtra("isPushed", isPushed);
			intent.putExtra("position", position - 1);
			startActivity(intent);

			break;

		case 1:
			// 人脉
			SocialConnectionBean.SocialTitleData socialTitleData = socialListAll.get(position - 1);
			Intent mIntent = new Intent(this, SocialInfoConnectionDetailActivity.class);
			// The whole row object goes into the Intent, so SocialTitleData must be Serializable
			// or Parcelable for this putExtra to compile.
			mIntent.putExtra("SocialTitleData", socialTitleData);
			mIntent.putExtra("position", position - 1);
			startActivity(mIntent);
			break;

		case 2:
			// 报告
			ConnectionReportBodyBean connectionReportBodyBean = reportListAll.get(position - 1);
			String infoid = connectionReportBodyBean.getSrcId();
			String idReport = connectionReportBodyBean.getId();
			String source2 = connectionReportBodyBean.getSource();
			Intent intent2 = new Intent(this, ReportConnectionDetailActivity.class);
			// The report detail screen gets a ReportData built here. infoId and srcId both come
			// from the row's srcId and id from its id, while isManualReport, isPushed and
			// isCollect are left as empty strings.
			ReportData data = new ReportData();
			data.setIsManualReport("");
			data.setIsPushed("");
			data.setInfoId(infoid);
			data.setId(idReport);
			data.setSrcId(infoid);
			data.setSource(source2);
			data.setIsCollect("");
			data.setTitle(connectionReportBodyBean.getTitle());
			data.setRemark(connectionReportBodyBean.getRemark());
			data.setBannersMedia(connectionReportBodyBean.getBannersMedia());
			intent2.putExtra("data", data);
			intent2.putExtra("position", position - 1);
			startActivity(intent2);

			break;
		}
	}

	/**
	 * Called from the swipe delete listener with a zero-based index. News passes the row's fields
	 * to its request, while social and report read the row inside their delete methods. The row
	 * stays in the list until the server answers with code "1".
	 */
	private void delectData(int position) {
		switch (state) {
		case 0:
			// 新闻
			NewsData newsData = newsListAll.get(position);
			String id = newsData.getId();
			String srcId = newsData.getSrcId();
			String source = newsData.getSource();
			String isPushed = newsData.getIsPushed();

			doDeleteCollectionNews(position, id, srcId, source, isPushed);
			break;

		case 1:
			// 人脉
			doDeleteCollectionSocial(position);
			break;

		case 2:
			// 报告
			doDeleteCollectionReport(position);
			break;
		}
	}

	/**
	 * Hides the empty hint before loading so an old hint does not cover the rows of the tab being
	 * loaded; the state parameter shadows the field.
	 */
	private void sendData(int state, boolean isRefresh) {
		hint_layout.setVisibility(View.GONE);
		switch (state) {
		case 0:
			initNewsData(isRefresh);
			break;
		case 1:
			initSocialData(isRefresh);
			break;
		case 2:
			initReportData(isRefresh);
			break;
		}
	}

	/**
	 * Without refresh (a tab switch), it reattaches the cached list and the delete listener and
	 * requests data only when the cache is empty. With refresh, it always requests the page in
	 * currentNewsPage. The response either replaces the list (page 1, and only if the news tab is
	 * still selected) or appends to it.
	 */
	private void initNewsData(boolean isRefresh) {
		if (!isRefresh) {
			newsAdapter.setList(newsListAll);
			newsAdapter.setOnDelectListener(this);
			listView.setAdapter(newsAdapter);
		}
		if (isRefresh || (newsListAll != null && newsListAll.size() <= 0)) {
			Map<String, Object> params = new HashMap<String, Object>();
			// count is sent here as the string "20", while the other tabs send the integer 20.
			params.put("count", "20");
			params.put("page", currentNewsPage);
			if (currentNewsPage == 1) {
				// The refresh header is opened only for first-page loads; every load callback
				// closes it with onRefreshComplete.
				listView.onOpenRefresh();
			}
			httpClientUtils.getInstance().httpClientPostJson(this,
					"http://app.service.example/api/user/news/collect/list", params,
					new httpClientUtils.OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {
							if (!isFinish) {
								listView.onRefreshComplete();
								closeLoadDialog();
								if (isSuccess && value != null && !"".equals(value)) {
									ConnectionNewsBean data = new ConnectionNewsBean(value);
									// A code other than "1" ends handling. Only on page 1 does it
									// show the empty hint, so a failed load-more keeps the rows
									// already shown.
									if (!"1".equals(data.getCode())) {
										if (currentNewsPage == 1) {
											hint_info.setText(getResources().getString(R.string.none_news));
											hint_layout.setVisibility(View.VISIBLE);
										}
										return;
									}
									if (data != null && data.getList() != null) {
										if (currentNewsPage == 1) {
											if (data.getList() != null && data.getList().size() > 0) {
												hint_layout.setVisibility(View.GONE);
												// The response may arrive after the user switched
												// tabs. Checking state keeps this page out of the
												// list view, although the hint visibility set above
												// still applies.
												if (state == 0) {
													newsListAll = data.getList();
													newsAdapter.setList(newsListAll);
													listView.setAdapter(newsAdapter);
												}
											} else {
												hint_info.setText(getResources().getString(R.string.none_news));
												hint_layout.setVisibility(View.VISIBLE);
											}
										} else {
											if (data.getList() != null) {
												// Later pages append to the cached list, e.g. 20
												// rows plus 20 more gives 40. The adapter is then
												// notified rather than reattached to the list view.
												newsListAll.addAll(data.getList());
											}
											if (newsListAll.size() <= 0) {
												hint_info.setText(getResources().getString(R.string.none_news));
												hint_layout.setVisibility(View.VISIBLE);
											} else {
												hint_layout.setVisibility(View.GONE);
											}
											newsAdapter.setList(newsListAll);
											newsAdapter.notifyDataSetChanged();
										}
									} else {
										if (newsListAll.size() <= 0) {
											hint_info.setText(getResources().getString(R.string.none_news));
											hint_layout.setVisibility(View.VISIBLE);
										}
									}
								} else {
									// A failed or empty response shows the connection error text
									// in HintDialog instead of touching the list.
									setHintDialogHintInfo(getString(R.string.error_connect));
									HintDialog.show(2000L);
								}
							}
						}
					});
		}
	}

	/**
	 * Same flow as initNewsData for the social tab. The request also carries the user id from
	 * EJianApplication.userInfo and the fixed values category 1 and dataType 2.
	 */
	private void initSocialData(boolean isRefresh) {
		if (!isRefresh) {
			socialAdapter.setList(socialListAll);
			socialAdapter.setOnDelectListener(this);
			listView.setAdapter(socialAdapter);

		}
		if (isRefresh || (socialListAll != null && socialListAll.size() <= 0)) {
			Map<String, Object> params = new HashMap<String, Object>();

			params.put("createId", EJianApplication.userInfo.getUserId());
			params.put("category", 1);
			params.put("count", 20);
			params.put("page", currentSocialPage);
			params.put("dataType", 2);
			if (currentSocialPage == 1) {
				listView.onOpenRefresh();
			}
			httpClientUtils.getInstance().httpClientPostJson(this,
					"http://app.service.example/api/user/social/collect", params,
					new httpClientUtils.OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {
							if (!isFinish) {
								listView.onRefreshComplete();
								closeLoadDialog();
								if (isSuccess && value != null && !"".equals(value)) {
									SocialConnectionBean data = new SocialConnectionBean(value);
									if (!"1".equals(data.getCode())) {
										if (currentSocialPage == 1) {
											hint_info.setText(getResources().getString(R.string.none_sociality));
											hint_layout.setVisibility(View.VISIBLE);
										}
										return;
									}
									if (data != null && data.getList() != null) {
										if (currentSocialPage == 1) {
											if (data.getList() != null && data.getList().size() > 0) {
												hint_layout.setVisibility(View.GONE);
												if (state == 1) {
													socialListAll = data.getList();
													socialAdapter.setList(socialListAll);
													listView.setAdapter(socialAdapter);
												}
											} else {
												hint_info.setText(getResources().getString(R.string.none_sociality));
												hint_layout.setVisibility(View.VISIBLE);
											}
										} else {
											if (data.getList() != null) {
												socialListAll.addAll(data.getList());
											}
											if (socialListAll.size() <= 0) {
												hint_info.setText(getResources().getString(R.string.none_sociality));
												hint_layout.setVisibility(View.VISIBLE);
											} else {
												hint_layout.setVisibility(View.GONE);
											}
											socialAdapter.setList(socialListAll);
											socialAdapter.notifyDataSetChanged();
										}
									} else {
										if (socialListAll.size() <= 0) {
											hint_info.setText(getResources().getString(R.string.none_sociality));
											hint_layout.setVisibility(View.VISIBLE);
										}
									}
								} else {
									setHintDialogHintInfo(getString(R.string.error_connect));
									HintDialog.show(2000L);
								}
							}
						}
					});
		}

	}

	/**
	 * Same flow as initNewsData for the report tab, but without a separate null-list branch: on
	 * page 1, a missing or empty list shows the none_report hint.
	 */
	private void initReportData(boolean isRefresh) {
		if (!isRefresh) {
			reportAdapter.setLsitConnectionReportBodyBean(reportListAll);
			reportAdapter.setOnDelectListener(this);
			listView.setAdapter(reportAdapter);
		}
		if (isRefresh || (reportListAll != null && reportListAll.size() <= 0)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("count", 20);
			params.put("page", currentReportPage);
			if (currentReportPage == 1) {
				listView.onOpenRefresh();
			}

			httpClientUtils.getInstance().httpClientPostJson(this,
					"http://app.service.example/api/user/analyse/collect/list", params,
					new httpClientUtils.OnHttpDataValueListener() {

						@Override
						public void setData(boolean isSuccess, String value) {
							if (!isFinish) {
								listView.onRefreshComplete();
								closeLoadDialog();
								if (isSuccess && value != null && !"".equals(value)) {
									ConnectionReportBean data = new ConnectionReportBean(value);
									if (!"1".equals(data.getCode())) {
										if (currentReportPage == 1) {
											hint_info.setText(getResources().getString(R.string.none_report));
											hint_layout.setVisibility(View.VISIBLE);
										}
										return;
									}
									if (currentReportPage == 1) {
										if (data.getListConnectionReportBodyBean() != null
												&& data.getListConnectionReportBodyBean().size() > 0) {
											hint_layout.setVisibility(View.GONE);
											if (state == 2) {
												reportListAll = data.getListConnectionReportBodyBean();
												reportAdapter.setLsitConnectionReportBodyBean(reportListAll);
												listView.setAdapter(reportAdapter);
											}
										} else {
											hint_info.setText(getResources().getString(R.string.none_report));
											hint_layout.setVisibility(View.VISIBLE);
										}
									} else {
										if (data.getListConnectionReportBodyBean() != null) {
											reportListAll.addAll(data.getListConnectionReportBodyBean());
										}
										if (reportListAll.size() <= 0) {
											hint_info.setText(getResources().getString(R.string.none_report));
											hint_layout.setVisibility(View.VISIBLE);
										} else {
											hint_layout.setVisibility(View.GONE);
										}
										reportAdapter.setLsitConnectionReportBodyBean(reportListAll);
										reportAdapter.notifyDataSetChanged();
									}
								} else {
									setHintDialogHintInfo(getString(R.string.error_connect));
									HintDialog.show(2000L);
								}
							}
						}
					});
		}
	}

	/**
	 * Drops the row at the zero-based index from the current tab's list, reattaches the adapter,
	 * shows the success hint, and shows the empty hint when the list becomes empty. For social and
	 * report it first saves the row so addData can restore it; news saves nothing.
	 */
	private void removeData(int position) {
		switch (state) {
		case 0:
			newsListAll.remove(position);
			newsAdapter.setList(newsListAll);
			listView.setAdapter(newsAdapter);

			setHintDialogHintInfoRight(getString(R.string.basic_cancel_connection_success));
			HintDialogRight.show(2000L);

			if (newsListAll != null && newsListAll.size() == 0) {
				hint_layout.setVisibility(View.VISIBLE);
				hint_info.setText(getResources().getString(R.string.none_news));
				hint_image.setImageResource(R.drawable.none_report);
			}
			break;
		case 1:

			// Saved before removal so a later addData with state 1 can reinsert it at the same
			// index.
			curruntSocialTitleData = socialListAll.get(position);

			socialListAll.remove(position);
			socialAdapter.setList(socialListAll);
			listView.setAdapter(socialAdapter);

			setHintDialogHintInfoRight(getString(R.string.basic_cancel_connection_success));
			HintDialogRight.show(2000L);

			if (socialListAll != null && socialListAll.size() == 0) {
				hint_layout.setVisibility(View.VISIBLE);
				hint_info.setText(getResources().getString(R.string.none_sociality));
				hint_image.setImageResource(R.drawable.none_report);
			}
			break;
		case 2:
			curruntConnectionReportBodyBean = reportListAll.get(position);

			reportListAll.remove(position);
			reportAdapter.setLsitConnectionReportBodyBean(reportListAll);
			listView.setAdapter(reportAdapter);
			setHintDialogHintInfoRight(getString(R.string.basic_cancel_connection_success));
			HintDialogRight.show(2000L);

			if (reportListAll != null && reportListAll.size() == 0) {
				hint_layout.setVisibility(View.VISIBLE);
				hint_info.setText(getResources().getString(R.string.none_report));
				hint_image.setImageResource(R.drawable.none_report);
			}
			break;
		}
	}

	/**
	 * Reinserts the row last saved by removeData for the social or report tab at the given index.
	 * This works only after such a removal, since otherwise the saved field is null or holds an
	 * older row. An index above the list size makes List.add throw IndexOutOfBoundsException, and
	 * state 0 is ignored.
	 */
	private void addData(int position) {
		switch (state) {
		case 1:
			socialListAll.add(position, curruntSocialTitleData);
			socialAdapter.notifyDataSetChanged();
			break;
		case 2:

			reportListAll.add(position, curruntConnectionReportBodyBean);
			reportAdapter.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * Posts the news row's identifiers to the delete endpoint and removes the row only when
	 * head.code is "1". The captured position must still point at the same row when the answer
	 * arrives.
	 */
	private void doDeleteCollectionNews(final int position, String id, String srcId, String source, String isPushed) {
		showLoadDialog();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("srcId", srcId);
		map.put("source", source);
		map.put("isPushed", isPushed);
		httpClientUtils.getInstance().httpClientPostJson(this,
				"http://app.service.example/api/user/news/collect/delete", map,
				new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String value) {
						try {
							closeLoadDialog();
							JSONObject obj = new JSONObject(value);
							// The reply is searched for the text "code". If it is present, the
							// code is read from the nested head object; otherwise the top-level
							// msg is shown in HintDialog. A JSONException, such as a missing head
							// or msg, is only printed.
							if (value.contains("code")) {
								JSONObject head = obj.getJSONObject("head");
								String code = head.getString("code");
								if (code.equals("1")) {
									removeData(position);
								}
							} else {
								String msg = obj.getString("msg");
								setHintDialogHintInfo(msg);
								HintDialog.show(2000L);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the row's srcId as id, the user id, and the fixed values source "3" and category "1".
	 * The row is removed only on success with code "1"; any other outcome just closes the loading
	 * dialog.
	 */
	private void doDeleteCollectionSocial(final int position) {
		showLoadDialog();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", socialListAll.get(position).getSrcId());
		params.put("createId", EJianApplication.userInfo.getUserId());
		params.put("source", "3");
		params.put("category", "1");

		String url = "http://app.service.example/api/news/delectMyCollect";
		httpClientUtils.getInstance().httpClientPostJson(this, url, params,
				new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						if (isSuccess) {
							ReturnBean returnBean = new ReturnBean(value);
							if ("1".equals(returnBean.getCode())) {
								removeData(position);
							}
						}
					}
				});
	}

	/**
	 * The request maps the row's srcId to id and its id to srcId, plus source and isPushed. On
	 * code "1" the row at the captured position is removed.
	 */
	private void doDeleteCollectionReport(final int position) {
		showLoadDialog();

		Map<String, Object> params = new HashMap<String, Object>();
		ConnectionReportBodyBean connectionReportBodyBean = reportListAll.get(position);
		String id = connectionReportBodyBean.getSrcId();
		String isPushed = connectionReportBodyBean.getIsPushed();
		String srcId = connectionReportBodyBean.getId();
		String source = connectionReportBodyBean.getSource();
		params.put("id", id);
		params.put("srcId", srcId);
		params.put("source", source);
		params.put("isPushed", isPushed);

		String url = "http://app.service.example/api/user/analyse/collect/delete";
		httpClientUtils.getInstance().httpClientPostJson(this, url, params,
				new httpClientUtils.OnHttpDataValueListener() {

					@Override
					public void setData(boolean isSuccess, String value) {
						closeLoadDialog();
						if (isSuccess) {
							ReturnBean returnBean = new ReturnBean(value);
							if ("1".equals(returnBean.getCode())) {
								removeData(position);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab layout selects its tab index; iv_back closes the screen.
		switch (v.getId()) {
		case R.id.message_layouthosttab_goodsdetail:
			setTabSelection(0);
			break;
		case R.id.contacts_layouthosttab_goodsdetail:
			setTabSelection(1);
			break;
		case R.id.news_layouthosttab_goodsdetail:
			setTabSelection(2);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onDelectListener(int position) {
		delectData(position);
	}

	/**
	 * Clears all tab colors, highlights the chosen tab's text, and sets state before calling
	 * sendData, since the load callbacks compare against state. An index outside 0 to 2 only
	 * clears the highlight.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		switch (index) {
		case 0:
			messageText.setTextColor(Color.rgb(0x00, 0xa0, 0xe8));
			state = 0;
			sendData(0, false);
			break;
		case 1:
			contactsText.setTextColor(Color.rgb(0x00, 0xa0, 0xe8));
			state = 1;
			sendData(1, false);
			break;
		case 2:
			newsText.setTextColor(Color.rgb(0x00, 0xa0, 0xe8));
			state = 2;
			sendData(2, false);
			break;
		}
	}

	private void clearSelection() {
		messageText.setTextColor(Color.parseColor("#82858b"));
		contactsText.setTextColor(Color.parseColor("#82858b"));
		newsText.setTextColor(Color.parseColor("#82858b"));
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Subcriber(tag = "removeData")
	private void doRemoveData(String data) {
		// The event string holds the tab as its first character and the zero-based index as the
		// rest, e.g. "112" gives state 1 and index 12. The state field is overwritten before
		// removeData runs, so removeData acts on the event's tab even though the tab highlight
		// does not change. Text that is not digits throws NumberFormatException.
		String stateStr = data.substring(0, 1);
		state = Integer.parseInt(stateStr);

		String positionStr = data.substring(1, data.length());
		removeData(Integer.parseInt(positionStr));
	}

	@Subcriber(tag = "addData")
	private void doAddData(String data) {
		// Uses the same state-plus-index format as doRemoveData, e.g. "20" reinserts the saved
		// report row at index 0.
		String stateStr = data.substring(0, 1);
		state = Integer.parseInt(stateStr);

		String positionStr = data.substring(1, data.length());
		addData(Integer.parseInt(positionStr));
	}
}
