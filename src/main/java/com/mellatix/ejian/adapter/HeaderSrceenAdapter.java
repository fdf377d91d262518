/*
 * Shows one row per country with its flag, last-week count and a coloured percent change. One row
 * at a time can be highlighted through positionBox, where -1 means none. The caller sets the
 * highlighted position and refreshes the list to move it.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewsSocialBean;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HeaderSrceenAdapter extends BaseAdapter {

    private Context context;
    private List<NewsSocialBean.NewsSocialData> list;
    /**
     * Index of the highlighted row. It starts at -1, which matches no position, so nothing is
     * highlighted at first.
     */
    private int positionBox = -1;

    public HeaderSrceenAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<NewsSocialBean.NewsSocialData> list) {
        if (list != null) {
            this.list = list;
        } else this.list = new ArrayList<NewsSocialBean.NewsSocialData>();
    }

    public void setPositionBox(int positionBox) {
        this.positionBox = positionBox;
    }

    public int getPositionBox() {
        return positionBox;
    }

    public List<NewsSocialBean.NewsSocialData> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_screen_layout, parent, false) : convertView;
        NewsSocialBean.NewsSocialData data = list.get(position);
        RelativeLayout screen_layout = ViewHolder.get(convertView, R.id.screen_layout);
        ImageView screen_icon = ViewHolder.get(convertView, R.id.screen_icon);
        TextView screen_number = ViewHolder.get(convertView, R.id.screen_number);
        TextView screen_percent = ViewHolder.get(convertView, R.id.screen_percent);

        // Both backgrounds are set explicitly so a recycled row does not keep an earlier
        // highlight.
        if (positionBox == position) {
            screen_layout.setBackgroundResource(R.color.screen_box_bg);
        } else screen_layout.setBackgroundResource(R.color.white);


        // A result of 0 means no icon was found. The image is then left unchanged, so a recycled
        // row keeps its previous flag.
        int countryIcon = CountryIconUtils.getInstance().getCountryIcon(data.getCountryNameEn());
        if (countryIcon != 0) {
            screen_icon.setImageResource(countryIcon);
        }
        screen_number.setText(data.getLastWeek() + "");
        // A percent string containing "-" is treated as a decrease and shown in green; anything
        // else is shown in red, for example "-3%" green and "5%" red.
        if (data.getPercent().contains("-")) {
            screen_percent.setTextColor(context.getResources().getColor(R.color.font_screen_green));
        } else screen_percent.setTextColor(context.getResources().getColor(R.color.font_screen_red));
        screen_percent.setText(data.getPercent());

        return convertView;
    }
}
