/*
 * Shows saved news items with a title, summary, date, source, emotion icon and a flag that toggles
 * translation. Tapping the flag flips the item's translate state. When it is switched on, any
 * missing title or summary in the other language is requested online, and each callback writes its
 * result into the shared NewsData beans before refreshing. getView chooses translated or
 * source-language fields from that state, falling back to the source text while a translation is
 * missing. Deleting is passed on to the listener with the row position.
 */
package com.mellatix.ejian.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.LoadDialog;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionNewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsData> list;
    /**
     * Receives the row position when a row's delete area is tapped. It must be set before any
     * delete tap.
     */
    private SlideListView.OnDelectListener onDelectListener;

    public ConnectionNewsAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<NewsData> list) {
        if (list != null) {
            // The list is kept by reference, so the setData callbacks below write their
            // translations into the caller's beans.
            this.list = list;
        } else this.list = new ArrayList<>();
    }

    public void setOnDelectListener(SlideListView.OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    public List<NewsData> getList() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.item_connection_news, parent, false) : convertView;
        final NewsData data = list.get(position);
        TextView item_search_title = ViewHolder.get(convertView, R.id.item_search_title);
        TextView item_search_info = ViewHolder.get(convertView, R.id.item_search_info);
        TextView item_search_date = ViewHolder.get(convertView, R.id.item_search_date);
        TextView item_search_from = ViewHolder.get(convertView, R.id.item_search_from);
        RelativeLayout delete = (RelativeLayout) convertView.findViewById(R.id.delete);
        ImageView item_search_language = ViewHolder.get(convertView, R.id.item_search_language);
        ImageView item_search_state = ViewHolder.get(convertView, R.id.item_search_state);
        String title, info, mediaName;
        // The item's language is taken from languageCode when that is non-empty, and from
        // languageId otherwise.
        boolean languageCodeHas = data.getLanguageCode() != null && !"".equals(data.getLanguageCode());
        final String languageCode = languageCodeHas ? data.getLanguageCode() : data.getLanguageId();
        final String countryEnName = data.getCountryEnName();
        String emotionType = data.getEmotionType();

        // In translated state the fields of the other language are shown: an "en" item shows the
        // Zh fields, and any other item shows the En fields. Untranslated rows show the country
        // flag and fields matching their own language.
        if (data.isTranslate()) {//判断是否翻译国旗
            item_search_language.setImageResource(R.drawable.country_translate);
            if ("en".equals(languageCode)) {
                title = data.getNewstitle().getTitleZh();
                info = data.getNewsremark().getRemarkZh();
                mediaName = data.getNewsmedia().getMediaNameZh();
            } else {
                title = data.getNewstitle().getTitleEn();
                info = data.getNewsremark().getRemarkEn();
                mediaName = data.getNewsmedia().getMediaNameEn();
            }
        } else {
            item_search_language.setImageResource(CountryIconUtils.getInstance().getCountryIcon(countryEnName));
            if ("en".equals(languageCode)) {
                title = data.getNewstitle().getTitleEn();
                info = data.getNewsremark().getRemarkEn();
                mediaName = data.getNewsmedia().getMediaNameEn();
            } else {
                title = data.getNewstitle().getTitleZh();
                info = data.getNewsremark().getRemarkZh();
                mediaName = data.getNewsmedia().getMediaNameZh();
            }
        }
        // An empty or missing chosen text falls back to the source-language text, for example
        // while a translation request is still pending.
        if (info == null || "".equals(info))
            info = data.getNewsremark().getRemarkSrc();
        if (title == null || "".equals(title)) {
            title = data.getNewstitle().getTitleSrc();
        }
        if (mediaName == null || "".equals(mediaName)) {
            mediaName = data.getNewsmedia().getMediaNameSrc();
        }
        // These copies are taken before the em markers are rewritten below, so translation
        // requests get the text without font tags.
        final String value = info, titleValue = title;
        // Search-highlight em markers become red font tags so Html.fromHtml colours the matched
        // words.
        if (title.contains("<em>") || title.contains("</em>")) {
            title = title.replaceAll("<em>", "<font color='#DE2810'>");
            title = title.replaceAll("</em>", "</font>");
        }
        if (info.contains("<em>") || info.contains("</em>")) {
            info = info.replaceAll("<em>", "<font color='#DE2810'>");
            info = info.replaceAll("</em>", "</font>");
        }

        item_search_title.setText(Html.fromHtml(title));
        item_search_info.setText(Html.fromHtml(info));
        item_search_date.setText(DateUtils.getDateToTime(data.getPubdate()));

        // The source line is hidden when no media name is available in any language.
        if (mediaName != null && !"".equals(mediaName)) {
            item_search_from.setText(mediaName);
            item_search_from.setVisibility(View.VISIBLE);
        } else item_search_from.setVisibility(View.GONE);

        // Only "0", "1" and "-1" set an icon. Any other value leaves the image the recycled row
        // already had.
        if ("0".equals(emotionType)) {
            item_search_state.setImageResource(R.drawable.search_face_general);
        } else if ("1".equals(emotionType)) {
            item_search_state.setImageResource(R.drawable.search_face_laugh);
        } else if ("-1".equals(emotionType)) {
            item_search_state.setImageResource(R.drawable.search_face_sad);
        }

        // Listeners are reattached on every bind so that position and data refer to the item now
        // in this row.
        item_search_language.setOnClickListener(new View.OnClickListener() {//国旗
            @Override
            public void onClick(View v) {
                //如果是简体中文不进行翻译处理
                if (!data.isTranslate()) {
                    // An item from China in "zh" needs no translation, so a hint is shown and the
                    // translate state is left off.
                    if ("China".equals(countryEnName) && "zh".equals(languageCode)) showDialog("啊哦！已经是中文了！");
                    else {
                        // The flag is set before requesting, so the refresh at the end of
                        // Translation already draws the row in translated state using cached or
                        // source text.
                        list.get(position).setTranslate(true);
                        Translation(data, position, languageCode, value, titleValue);
                    }
                } else {
                    // Turning translation off needs no request; the refresh redraws the
                    // original-language fields.
                    list.get(position).setTranslate(false);
                    notifyDataSetChanged();
                }
            }

        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onDelectListener.onDelectListener(position);
            }
        });
        return convertView;
    }

    /**
     * Requests only the pieces not yet cached on the item. An "en" item gets missing Zh remark and
     * title, and a "zh" item gets missing En ones. Other language codes start no request, so their
     * translated rows show En fields or the source text. The remark and title requests run
     * separately, and each refreshes the list when it returns.
     */
    private void Translation(final NewsData data, final int position, String languageCode, final String value, final String titleValue) {
        if ("en".equals(languageCode)) {
            if (list.get(position).getNewsremark().getRemarkZh() == null
                    || "".equals(list.get(position).getNewsremark().getRemarkZh())) {
                // false selects translation type 2 in onlineTranslation; the result is stored as
                // the Chinese remark.
                onlineTranslation(false, position, value, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean b, String manuscript) {
                        if (b) {
                            list.get(position).getNewsremark().setRemarkZh(manuscript);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            if (list.get(position).getNewstitle().getTitleZh() == null || "".equals(list.get(position).getNewstitle().getTitleZh())) {
                onlineTranslation(false, position, titleValue, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean b, String manuscript) {
                        if (b) {
                            list.get(position).getNewstitle().setTitleZh(manuscript);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if ("zh".equals(languageCode)) {
            if (list.get(position).getNewsremark().getRemarkEn() == null
                    || "".equals(list.get(position).getNewsremark().getRemarkEn())) {
                // true selects translation type 1; the result is stored as the English remark.
                onlineTranslation(true, position, value, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean b, String manuscript) {
                        if (b) {
                            list.get(position).getNewsremark().setRemarkEn(manuscript);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            if (list.get(position).getNewstitle().getTitleEn() == null || "".equals(list.get(position).getNewstitle().getTitleEn())) {
                onlineTranslation(true, position, titleValue, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean b, String manuscript) {
                        if (b) {
                            list.get(position).getNewstitle().setTitleEn(manuscript);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        // Refreshes at once so the translate icon and any cached translations appear without
        // waiting for the network.
        notifyDataSetChanged();
    }

    /***
     * 在线翻译
     */
    private void onlineTranslation(final boolean isEnglish, final int position, String value, final httpClientUtils.OnHttpDataValueListener listener) {
        // Strips line breaks, br markers, entity names, nbsp forms, angle brackets and hyphens
        // before sending. "\r\n" is removed before lone "\r" and "\n", and "&lt"/"&gt" before
        // single "<" and ">", so no leftover parts of those sequences remain.
        if (value.contains("\r\n")) {
            value = value.replaceAll("\r\n", "");
        }
        if (value.contains("\r")) {
            value = value.replaceAll("\r", "");
        }
        if (value.contains("\n")) {
            value = value.replaceAll("\n", "");
        }
        if (value.contains("< br >")) {
            value = value.replaceAll("< br >", "");
        }
        if (value.contains("\"")) {
            value = value.replaceAll("\"", "\\\"");
        }
        if (value.contains("BR")) {
            value = value.replaceAll("BR", "");
        }
        if (value.contains("&lt")) {
            value = value.replaceAll("&lt", "");
        }
        if (value.contains("&gt")) {
            value = value.replaceAll("&gt", "");
        }
        if (value.contains("&amp")) {
            value = value.replaceAll("&amp", "");
        }
        if (value.contains("nbsp ;")) {
            value = value.replaceAll("nbsp ;", "");
        }
        if (value.contains("nbsp;")) {
            value = value.replaceAll("nbsp;", "");
        }
        if (value.contains("<")) {
            value = value.replaceAll("<", "");
        }
        if (value.contains(">")) {
            value = value.replaceAll(">", "");
        }
        if (value.contains("-")) {
            value = value.replaceAll("-", "");
        }
        // isEnglish picks the request type sent with the text: 1 when true, 2 when false.
        httpClientUtils.getInstance().httpTranslatePost(context, UrlPath.NEW_TRANSLATION, value, isEnglish ? 1 : 2, new httpClientUtils.OnHttpDataValueListener() {
            @Override
            public void setData(boolean b, String manuscript) {
                // The caller's listener stores the result in its own field. A failed request
                // stores nothing, so the row keeps falling back to the source text.
                if (!b) manuscript = "";
                listener.setData(b, manuscript);
                // Refreshes again after the caller's listener has stored the result, so the new
                // text shows even on failure paths.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示提示Dialog框并设置显示时间
     */
    private void showDialog(String value) {
        // Builds a hint dialog around the given text with the app's dialog style.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_hint, null, false);
        TextView hint_info = (TextView) view.findViewById(R.id.hint_info);
        hint_info.setText(value);
        LoadDialog HintDialog = new LoadDialog(context, R.style.dialog);
        HintDialog.setView(view);
        HintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns false for the first back press so it gets normal handling. Every other
                // key event, including repeated back presses, is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    return false;
                else return true;
            }
        });
        HintDialog.show(2000);
    }
}
