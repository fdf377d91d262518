/*
 * Lets the user reorder topics by dragging and delete them in a grid loaded from the topic cache.
 * A delete comes from the adapter as a handler message, which moves the item into removeList. On
 * commit, every removed topic gets its own unsubscribe request, all sent in parallel; answered and
 * failed track the replies. Only when all replies have come back with no failure is the remaining
 * order sent to the sort endpoint. A successful sort broadcasts the new list and closes the
 * screen; cancelling or pressing back asks for confirmation and sends nothing.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.SpecialEditAdapter;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.bean.SpecialBean;
import com.mellatix.ejian.utils.BaseDataUtil;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialEditActivity extends SwipeBackActivity implements View.OnClickListener {

	private ImageView					edit_cancel;
	private TextView					edit_commit;
	private DragGridView				special_data;
	/**
	 * spcialList holds the grid's current order and is changed directly by drags and deletes;
	 * removeList keeps deleted items until commit so they can still be unsubscribed.
	 */
	private List<SpcialBodyData>		spcialList, removeList = new ArrayList<SpcialBodyData>();

	private SpecialEditAdapter			adapter;
	/** 本次保存已回复的退订请求数，以及其中是否有失败的 */
	private int							answered;
	private boolean						failed;

	/**
	 * The adapter receives this handler at creation; message 0 carries the deleted position in
	 * arg1, and the item is copied to removeList before it is removed from the list.
	 */
	private Handler						handler	= new Handler() {

													public void handleMessage(Message msg) {
														switch (msg.what) {
														case 0:
															int position = msg.arg1;
															removeList.add(spcialList.get(position));
															spcialList.remove(position);
															adapter.setList(spcialList);
															adapter.notifyDataSetChanged();
															break;
														}
													};
												};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_specialedit);
		SpecialBean specialBean = (SpecialBean) DataCacheUtil.getCacheData(this, DataCacheUtil.getSpecialTitleName());
		spcialList = specialBean.getSpcialBodyList();
		edit_cancel = (ImageView) findViewById(R.id.edit_cancel);
		edit_commit = (TextView) findViewById(R.id.edit_commit);
		special_data = (DragGridView) findViewById(R.id.special_data);
		adapter = new SpecialEditAdapter(this, handler);
		adapter.setList(spcialList);
		special_data.setAdapter(adapter);

		edit_cancel.setOnClickListener(this);
		edit_commit.setOnClickListener(this);

		special_data.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// The swaps shift each element between the two positions by one place; for from=1
				// and to=3, swap(1,2) then swap(2,3) moves the dragged item to 3 and moves items 2
				// and 3 down to 1 and 2.
				SpcialBodyData temp = spcialList.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(spcialList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(spcialList, i, i - 1);
					}
				}
				spcialList.set(to, temp);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void sendData() {
		// Reset on every commit so a later attempt counts its replies from zero.
		answered = 0;
		failed = false;
		for (int i = 0; i < removeList.size(); i++) {
			final SpcialBodyData data = removeList.get(i);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", data.getId());
			params.put("srcId", data.getSrcId());
			params.put("source", data.getSource());
			params.put("isPushed", data.getIsPushed());
			params.put("opType", "2");// 取消订阅
			httpClientUtils.getInstance().httpClientPostJson(this, "http://app.topics.example/api/topic/subscribe", params, new httpClientUtils.OnHttpDataValueListener() {

				@Override
				public void setData(boolean isSuccessed, String body) {
					// A null or empty body counts as a failed unsubscribe, just like a failed
					// request.
					if (!isSuccessed || body == null || "".equals(body)) {
						failed = true;
					}
					// 请求并行，回复的先后不定：全部回复后才排序；有失败的就关掉等待框并提示，不保存
					if (++answered == removeList.size()) {
						if (!failed) {
							sendSort();
						} else {
							closeLoadDialog();
							setHintDialogHintInfo(R.string.error_connect);
							HintDialog.show(2000);
						}
					}
				}
			});
		}
	}

	/**
	 * Builds the request JSON by hand, a head from BaseDataUtil plus a body holding the id list,
	 * and posts it as a string instead of a parameter map.
	 */
	private void sendSort() {
		JSONObject object = new JSONObject();
		Map<String, String> headData = BaseDataUtil.getHeadData();
		try {
			JSONObject headObject = new JSONObject();
			Set<String> keySet = headData.keySet();
			for (String key : keySet) {
				headObject.put(key, headData.get(key));
			}
			object.put("head", headObject);
			JSONObject bodyObject = new JSONObject();
			JSONArray array = new JSONArray();

			// The ids follow the grid's current order after drags, and deleted topics are already
			// left out.
			for (SpcialBodyData data : spcialList) {
				array.put(data.getId());
			}
			bodyObject.put("ids", array);
			object.put("body", bodyObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpClientUtils.getInstance().httpClientPostJson(this, "http://app.topics.example/api/topic/sort", object.toString(), new httpClientUtils.OnHttpDataValueListener() {

			@Override
			public void setData(boolean isSuccessed, String body) {
				// Closes the loading dialog that was opened on commit, whether or not the sort was
				// reached through unsubscribes.
				closeLoadDialog();
				if (isSuccessed && body != null && !"".equals(body)) {
					ReturnBean data = new ReturnBean(body);
					if ("1".equals(data.getCode())) {
						Intent intent = new Intent();
						intent.setAction("com.mellatix.EJIAN_special_update");
						// Receivers get a fresh SpecialBean that holds only the remaining list in
						// its new order.
						SpecialBean specialBean = new SpecialBean();
						specialBean.setSpcialBodyList(spcialList);
						intent.putExtra("SpecialBean", specialBean);
						sendBroadcast(intent);
						finish();
					} else {
						setHintDialogHintInfo(data.getMsg());
						HintDialog.show(2000);
					}
				} else {
					setHintDialogHintInfo(R.string.error_connect);
					HintDialog.show(2000);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back asks the same confirmation as cancel; leaving drops both the reordering and
		// removeList without any request.
		DialogHint.showCustomWindow(this, getString(R.string.window_hint_discard_changes), new DialogHint.OnClickOKListener() {

			@Override
			public void onClickOK() {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_cancel:
			DialogHint.showCustomWindow(this, getString(R.string.window_hint_discard_changes), new DialogHint.OnClickOKListener() {

				@Override
				public void onClickOK() {
					finish();
				}
			});
			break;

		case R.id.edit_commit:
			showLoadDialog();
			// With no deletions the unsubscribe step is skipped and the order is saved right away.
			if (removeList.size() > 0) {
				sendData();
			} else {
				sendSort();
			}
			break;
		}
	}
}
