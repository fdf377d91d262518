/*
 * Drives a form-like list of SeniorData rows, each with a title, info text, an optional text field
 * and optional arrow, check and fork icons. Text typed into a row is written back into that row's
 * SeniorData, and for rows 0 and 1 also into the public title and shortTitle fields. Tapping a
 * fork passes the row position to the Handler given to the constructor. Each bind detaches the
 * TextWatcher left on a recycled EditText, then sets the text, then attaches a new watcher kept in
 * the EditText's tag.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SeniorDataAdapter extends BaseAdapter {
    private Context context;
    private List<SeniorData> list;
    //标题 和 短标题；由其他类进行获取;
    public String title;
    public String shortTitle;
    /**
     * Null when the one-argument constructor is used, and fork taps are then ignored.
     */
    private Handler handler;

    public SeniorDataAdapter(Context context, Handler handler){
        this.context=context;
        this.handler=handler;
    }
    public SeniorDataAdapter(Context context){
        this.context=context;
    }
    public void setList(List<SeniorData> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        // Assumes setList has been called with a non-null list.
        return list.size();
    }

    @Override
    public SeniorData getItem(int position) {
        if(list==null){
            list = new ArrayList<>();
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_senior,parent,false);
        }
        SeniorData data=list.get(position);
        TextView senior_title=ViewHolder.get(convertView,R.id.senior_title);
        TextView senior_info=ViewHolder.get(convertView,R.id.senior_info);
        EditText senior_edit=ViewHolder.get(convertView,R.id.senior_edit);
        ImageView senior_arrow=ViewHolder.get(convertView,R.id.senior_arrow);
        ImageView senior_Check=ViewHolder.get(convertView,R.id.senior_Check);
        ImageView senior_Fork=ViewHolder.get(convertView,R.id.senior_Fork);
        // A recycled row still carries the watcher of the row it showed before; it goes first, so
        // binding or typing here does not reach that row's position.
        if (senior_edit.getTag() instanceof TextWatcher) {
            senior_edit.removeTextChangedListener((TextWatcher) senior_edit.getTag());
        }
        senior_title.setText(data.getTitle());
        senior_info.setText(data.getInfo());
        // The text field appears only for rows with a hint. A stored value is shown as text.
        // Otherwise the field is cleared, so a recycled row's text does not linger and the hint is
        // visible.
        if(data.getHint()==null || "".equals(data.getHint())){
            senior_edit.setVisibility(View.GONE);
        }else{
            senior_edit.setVisibility(View.VISIBLE);
            if(data.getValue()==null || "".equals(data.getValue())){
                senior_edit.setText("");
                senior_edit.setHint(data.getHint());
            }else{
                senior_edit.setText(data.getValue());
            }
        }
        // Each icon is set visible or gone in both cases, because row views are reused between
        // positions.
        if(data.isHasFork()){
            senior_Fork.setVisibility(View.VISIBLE);
        }else{
            senior_Fork.setVisibility(View.GONE);
        }
        if(data.isHasArrow()){
            senior_arrow.setVisibility(View.VISIBLE);
        }else{
            senior_arrow.setVisibility(View.GONE);
        }
        if(data.isHasCheck()){
            senior_Check.setVisibility(View.VISIBLE);
        }else{
            senior_Check.setVisibility(View.GONE);
        }
        senior_Fork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(handler!=null){
                    // handleMessage is called directly, so the handler's code runs at once on this
                    // thread rather than through the message queue. what is 0, arg1 is the row
                    // position and arg2 is -1.
                    handler.handleMessage(handler.obtainMessage(0,position,-1));
                }
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value=editable.toString();
                // The row keeps its text as its value, so binding it again shows that text and
                // not the hint. Rows 0 and 1 are also recorded as title and shortTitle.
                data.setValue(value);
                if(position==0){//标题数据
                    title=value;
                }else if(position==1){//短标题数据
                    shortTitle=value;
                }
            }
        };
        // Added only after the text was set above, so binding does not run this watcher and
        // rewrite the value or the title fields. The tag keeps the watcher so it can be removed
        // when the view is reused.
        senior_edit.addTextChangedListener(watcher);
        senior_edit.setTag(watcher);
        return convertView;
    }
}
