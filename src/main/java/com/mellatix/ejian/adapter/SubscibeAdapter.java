/*
 * Shows subscribable report topics, each with a cover image, title, remark and subscriber count,
 * and toggles a topic's subscription when its button area is tapped. A tap first sends message
 * what -1 to the Handler. It then opens LoginActivity when EJianApplication.userInfo is null, or
 * otherwise posts the topic's ids with opType 0 when isSubscribe is "0" and opType 1 when it is
 * not. When the response's head.code is "1", it posts EventBus events on "updateOffsets" and
 * "updateSpecial", and for opType 1 it also removes the topic from the cached SpecialBean.
 */
package com.mellatix.ejian.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatix.ejian.LoginActivity;
import com.mellatix.ejian.MainActivity;
import com.mellatix.ejian.R;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.ReportData;
import com.mellatix.ejian.bean.SpcialBodyData;
import com.mellatix.ejian.bean.SpecialBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SubscibeAdapter extends BaseAdapter{
	/**
	 * Typed as MainActivity rather than Context so that sendData can call showLoadDialog and
	 * closeLoadDialog on it.
	 */
	private MainActivity context;
	private List<ReportData> list;
	private Handler handler;
	public SubscibeAdapter(MainActivity c, Handler handler)
	{
		this.context=c;
		this.handler=handler;
	}
	public void setList(List<ReportData> list)
	{
		if(list!=null)
			this.list=list;
		else
			this.list=new ArrayList<ReportData>();
	}
	public List<ReportData> getList()
	{
		return list;
	}
	@Override
	public int getCount()
	{
		return this.list.size();
	}
	@Override
	public Object getItem(int position)
	{
		return this.list.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_head_zhuanti, parent, false);
		}
		LinearLayout layout= ViewHolder.get(convertView, R.id.special_layout);//background
		TextView text_title = ViewHolder.get(convertView, R.id.special_horizontal_text_title);
		TextView text_context = ViewHolder.get(convertView, R.id.special_horizontal_text_context);
		TextView text_number = ViewHolder.get(convertView, R.id.special_horizontal_text_number);
		ImageView horizontal_image = ViewHolder.get(convertView, R.id.special_horizontal_image);
		final TextView text_ding = ViewHolder.get(convertView, R.id.special_horizontal_text_ding);
		LinearLayout layout_ding = ViewHolder.get(convertView, R.id.special_horizontal_layout_ding);
		ImageView image_tu = ViewHolder.get(convertView, R.id.special_horizontal_img_tu);
		text_title.setText(list.get(position).getTitle());
		text_context.setText(list.get(position).getRemark());
		text_number.setText(list.get(position).getSubscribeNum()+" "+context.getResources().getString(R.string.hint_subscriber));
		// With no logged-in user, every row shows the add button whatever its isSubscribe value.
		if(EJianApplication.userInfo!=null)
		{
			// Only "0" counts as unsubscribed; any other value shows the cancel button and icon.
			if(list.get(position).getIsSubscribe().equals("0"))
			{
				text_ding.setText(R.string.button_add);
				horizontal_image.setImageResource(R.drawable.subscriber_add);
			}else
			{
				text_ding.setText(R.string.button_cancel);
				horizontal_image.setImageResource(R.drawable.subscriber_cancel);
			}
		}else
		{
			text_ding.setText(R.string.button_add);
			horizontal_image.setImageResource(R.drawable.subscriber_add);
		}
		httpClientUtils.getInstance().httpClientDownImage(context, list.get(position).getCoverImg(),image_tu);
		// This final copy lets the click listener pass this row's icon to sendData.
		final ImageView image_ding=horizontal_image;
		layout_ding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The what -1 message is sent before the login check, so it goes out on every tap,
				// logged in or not.
				handler.sendMessage(handler.obtainMessage(-1));
				if(EJianApplication.userInfo!=null)
				{
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("id", list.get(position).getId());
					map.put("srcId", list.get(position).getSrcId());
					map.put("source", list.get(position).getSource());
					map.put("isPushed", list.get(position).getIsPushed());
					// The choice between opType 0 and 1 is made from the list entry at tap time.
					// The entry is not changed here, so the next tap sends the same opType until
					// the list is replaced.
					if(list.get(position).getIsSubscribe().equals("0"))
					{
						sendData(0, map,image_ding, text_ding);
					}else
					{
						sendData(1, map, image_ding, text_ding);
						
					}
				}else
				{
					Intent intent=new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	/**
	 * Adds opType to the caller's map before posting, so the request body holds id, srcId, source,
	 * isPushed and opType.
	 */
	private void sendData(final int opType,final Map<String, Object> map,final ImageView image_ding,final TextView text_ding)
	{
		context.showLoadDialog();
		map.put("opType", opType);
		httpClientUtils.getInstance().httpClientPostJson(context, "http://app.example/api/topic/subscribe", map, new httpClientUtils.OnHttpDataValueListener() {
			
			@Override
			public void setData(boolean b, String value) {
				// The load dialog is closed before any parsing, so it closes even when the
				// response cannot be parsed.
				context.closeLoadDialog();
				try {
					// A response without head or code throws JSONException, which is printed, and
					// no event is posted.
					JSONObject obj=new JSONObject(value).getJSONObject("head");
					String code=obj.getString("code");
					if(code!=null&&code.equals("1"))
					{
						EventBus.getDefault().post("-1", "updateOffsets");//发offsets
						if(opType==1)//当前为取消，删除主页缓存数据
						{
							// Concatenating with "" turns the stored id object into a String for
							// matching; a null id becomes "null".
							updateHome(""+map.get("id"));//从缓存中删除该专题
							// A cancel posts "-1" on updateSpecial while a subscribe posts an
							// empty string, so the two outcomes carry different payloads.
							EventBus.getDefault().post("-1", "updateSpecial");//发专题
						}else
						{
							EventBus.getDefault().post("", "updateSpecial");//发专题
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**取消关注专题，删除缓存数据
	 * @param id
	 */
	private void updateHome(String id)
	{
		// Loads the cached SpecialBean stored under getSpecialTitleName, removes the first body
		// entry matching id, and writes the bean back under the same name.
		SpecialBean data=(SpecialBean) DataCacheUtil.getCacheData(context, DataCacheUtil.getSpecialTitleName());
		List<SpcialBodyData> list=data.getSpcialBodyList();
		// index stays -1 when nothing matches, and the bean is then stored back unchanged.
		int index=-1;
		for(int i=0;i<list.size();i++)
		{
			SpcialBodyData temp=list.get(i);
			// id is the receiver of equals, so an entry with a null srcId or id simply fails the
			// match. For example, id "12" removes an entry whose srcId is "12" even when its id
			// differs.
			if(id.equals(temp.getSrcId())||id.equals(temp.getId()))
			{
				index=i;
				break;
			}
		}
		if(index!=-1)
		{
			// Removing after the loop has ended keeps the list from changing while the loop walks
			// it.
			data.getSpcialBodyList().remove(index);
		}
		DataCacheUtil.setCacheData(context, data, DataCacheUtil.getSpecialTitleName());
	}
}
