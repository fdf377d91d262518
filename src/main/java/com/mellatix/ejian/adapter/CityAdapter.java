/*
 * Binds an alphabetical pick list of either screen entries or language entries to rows showing a
 * name, an optional code, a letter header and a check mark. setList and setLanguage each store a
 * non-null list. getView draws from list whenever it is set and from languages otherwise, while
 * getCount and getItem prefer languages. A letter header appears on the first row and wherever the
 * previous row's letter is not found in the current row's text, giving one header per group.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * When true, row titles add the code in the form name(+code).
     */
    private boolean isNeedCode = false;
    private List<ScreenBean.ScreenData> list;
    private List<ScreenBean.LanguageData> languages;

    public CityAdapter(Context context) {
        this.context = context;
    }

    public CityAdapter(Context context, boolean isNeedCode) {
        this.context = context;
        this.isNeedCode = isNeedCode;
    }

    public void setList(List<ScreenBean.ScreenData> list) {
        this.list = list != null ? list : new ArrayList<ScreenBean.ScreenData>();
    }

    public void setLanguage(List<ScreenBean.LanguageData> languages) {
        this.languages = languages != null ? languages : new ArrayList<ScreenBean.LanguageData>();
    }

    @Override
    public int getCount() {
        // At least one of setLanguage or setList must have been called before the list view asks
        // for its size.
        return languages != null ? languages.size() : list.size();
    }

    @Override
    public Object getItem(int position) {
        return languages != null ? languages.get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in.
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_city, parent, false) : convertView;
        TextView city_letter = ViewHolder.get(convertView, R.id.city_letter);
        TextView city_title = ViewHolder.get(convertView, R.id.city_title);
        ImageView city_Check = ViewHolder.get(convertView, R.id.city_Check);
        if (list != null) {
            if (isNeedCode) {
                city_title.setText(list.get(position).getName() + "(+" + list.get(position).getCode() + ")");
            } else {
                city_title.setText(list.get(position).getName());
            }

            // Position 0 has no previous row, so its header always shows. Otherwise, with the
            // previous row's letter 'A', a row whose desc contains "A" hides its header, and a row
            // whose desc lacks it shows its own letter.
            if (position == 0) {
                char letter = list.get(position).getLetter();
                city_letter.setVisibility(View.VISIBLE);
                city_letter.setText(letter + "");
            } else {
                char letter = list.get(position - 1).getLetter();
                if (list.get(position).getDesc().contains(letter + "")) {
                    city_letter.setVisibility(View.GONE);
                } else {
                    city_letter.setVisibility(View.VISIBLE);
                    city_letter.setText(list.get(position).getLetter() + "");
                }
            }
            // Visibility is set in both branches because a recycled row keeps whatever state the
            // last bound item left.
            if (list.get(position).isHasCheck()) {
                city_Check.setVisibility(View.VISIBLE);
            } else city_Check.setVisibility(View.GONE);
        } else if (languages != null) {
            if (isNeedCode) {
                city_title.setText(languages.get(position).getName() + "(+" + languages.get(position).getCode() + ")");
            } else {
                city_title.setText(languages.get(position).getName());
            }

            if (position == 0) {
                char letter = languages.get(position).getLetter();
                city_letter.setVisibility(View.VISIBLE);
                city_letter.setText(letter + "");
            } else {
                char letter = languages.get(position - 1).getLetter();
                // Same grouping rule as above, but matched against the pinyin text.
                if (languages.get(position).getPinyin().contains(letter + "")) {
                    city_letter.setVisibility(View.GONE);
                } else {
                    city_letter.setVisibility(View.VISIBLE);
                    city_letter.setText(languages.get(position).getLetter() + "");
                }
            }
            if (languages.get(position).isHasCheck()) {
                city_Check.setVisibility(View.VISIBLE);
            } else city_Check.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Position 33 maps straight to section 0.
        if (position == 33) {
            return 0;
        } else {
            // Otherwise position is compared as a character code with the upper-cased first
            // character of each name in list. For example, position 66 matching a name starting
            // with 'B' at index 3 returns 4. No match returns -1.
            for (int i = 0; i < getCount(); i++) {
                ScreenBean.ScreenData data = list.get(i);
                String name = data.getName();
                char firstChar = name.toUpperCase().charAt(0);
                if (firstChar == position) {
                    return i + 1;
                }
            }
        }
        return -1;
    }
}
