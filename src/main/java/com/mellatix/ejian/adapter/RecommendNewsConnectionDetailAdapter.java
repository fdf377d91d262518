/*
 * Supplies rows for a related-news list. setList stores a NewTextData list and a language string,
 * and that list's size decides how many rows appear. Every row shows the single contents string
 * set through setContents, not anything taken from its own list item.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.List;

/**
 * 热点文章关联新闻  内容显示
 */

public class RecommendNewsConnectionDetailAdapter extends BaseAdapter{
    private Context context;
    /**
     * Shared text for all rows. getView reads it on each bind, so a new value appears only once
     * the list is redrawn, for example after notifyDataSetChanged.
     */
    private String contents;
    private List<NewTextData> list;
    private String yuyan;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public RecommendNewsConnectionDetailAdapter(Context context ){
        this.context=context;
    }
    /**
     * Only stores both values and refreshes nothing, so a change shows once the adapter is
     * notified or the list redraws.
     */
    public void setList(List<NewTextData> list,String yuyan){
        this.list=list;
        this.yuyan=yuyan;
    }
    private void interceptImage(List<NewTextData> list ,boolean isChinese){
        for (int i = 0; i < list.size(); i++) {
            NewTextData bean = list.get(i);
            String value ;
            if(isChinese){
                value = bean.getTextZh();
            }else {
                value = bean.getTextEn();
            }
            if(value!=null && ! "".equals(value)){
                if(value.contains("<img>")){
                    String url = value.substring(value.indexOf("<img>"), value.indexOf("</img>"));
                    value = value.replace("<img>"+url+"</img>","");//去掉url 只显示标题
                    NewTextData newBean = new NewTextData();
                    newBean.setUrl(url);
                    list.add(i,newBean);
                    interceptImage(list,isChinese);
                    break;
                }
            }
        }
    }
    @Override
    public int getCount() {
        // Before setList, or after setList with null, the list reports zero rows instead of
        // failing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list==null?list.get(position):list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a null convertView inflates a new layout.
        // attachToRoot is false so that the ListView adds the row itself.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_recommend_news,parent,false);
        }
        TextView recommend_new_text=ViewHolder.get(convertView,R.id.recommend_new_text);
        ImageView recommend_new_iamge=ViewHolder.get(convertView,R.id.recommend_new_iamge);
        recommend_new_text.setText(contents);
        return convertView;
    }
}
