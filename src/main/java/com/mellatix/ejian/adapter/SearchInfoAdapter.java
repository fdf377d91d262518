/*
 * Binds search results, one NewsData per row, showing title, summary, publish date, source name, a
 * language icon and a sentiment face. The row's own translate flag and its language code choose
 * which text variant is tried first. Each field then falls back through the Zh, En and Src
 * variants in a fixed order until one is non-empty. Tapping the language icon flips that flag and
 * redraws, so getView takes the other branch. For an untranslated Chinese article from China, a
 * hint dialog appears instead. Keyword markers in the search text are turned into red HTML before
 * display.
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
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.bean.NewsData;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.LoadDialog;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts out null; getCount and getView assume setList has already been called.
     */
    private List<NewsData> list;

    public SearchInfoAdapter(Context context){
        this.context=context;
    }
    public void setList(List<NewsData> list){
        // Null becomes an empty list, so the ListView sees zero rows. A non-null list is kept by
        // reference, so later changes the caller makes to it show after notifyDataSetChanged.
        if(list!=null){
            this.list=list;
        }else {
            this.list=new ArrayList<>();
        }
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_search_info,parent,false);
        }
        // Final so that the click listener below can read this row's data.
        final NewsData newsData = list.get(position);
        TextView item_search_title=ViewHolder.get(convertView,R.id.item_search_title);
        TextView item_search_info=ViewHolder.get(convertView,R.id.item_search_info);
        TextView item_search_date=ViewHolder.get(convertView,R.id.item_search_date);
        TextView item_search_from=ViewHolder.get(convertView,R.id.item_search_from);
        final ImageView item_search_language=ViewHolder.get(convertView,R.id.item_search_language);
        ImageView item_search_state=ViewHolder.get(convertView,R.id.item_search_state);
        // languageCode decides which variant is tried first. When the article has no code, its
        // language id takes its place, so a row with a null code and id "en" is handled as
        // English.
        final boolean hasLanguageCode = newsData.getLanguageCode()!=null && !"".equals(newsData.getLanguageCode());
        final String languageCode = hasLanguageCode ==false?newsData.getLanguageId():newsData.getLanguageCode();
        final String countryEnName = newsData.getCountryEnName();
        String emotionType = newsData.getEmotionType();

        String item_titile=null;
        String item_info=null;
        String item_from=null;
        // Translated rows show the translate icon and prefer the language other than the source:
        // English sources show Chinese, and any other source shows English.
        if(newsData.isTranslate()){//以翻译
            item_search_language.setImageResource(R.drawable.country_translate);
            if("en".equals(languageCode)){//等于英文;获取中文结果
                item_titile= newsData.getNewstitle().getTitleZh();
                item_info= newsData.getNewsremark().getRemarkZh();
                item_from= newsData.getNewsmedia().getMediaNameZh();
                // Title, summary and source name fall back separately, first to the source text
                // and then to English. The title may therefore come from a different variant than
                // the summary.
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleSrc();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkSrc();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameSrc();
                }
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleEn();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkEn();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameEn();
                }
            }else {//not 等于英文;获取英文结果
                item_titile= newsData.getNewstitle().getTitleEn();
                item_info= newsData.getNewsremark().getRemarkEn();
                item_from= newsData.getNewsmedia().getMediaNameEn();
                // Here the fallback order is source text, then Chinese.
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleSrc();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkSrc();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameSrc();
                }
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleZh();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkZh();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameZh();
                }
            }
        }else{//归原文
            // Untranslated rows show the icon CountryIconUtils gives for the country's English
            // name, with text in the article's own language where available.
            item_search_language.setImageResource(CountryIconUtils.getInstance().getCountryIcon(countryEnName));
            // For an English source the order is English first, then source text, then Chinese.
            if("en".equals(languageCode)){//英文
                item_titile= newsData.getNewstitle().getTitleEn();
                item_info= newsData.getNewsremark().getRemarkEn();
                item_from= newsData.getNewsmedia().getMediaNameEn();
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleSrc();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkSrc();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameSrc();
                }
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleZh();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkZh();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameZh();
                }
            }else {//原文
                // Every other language starts from the Chinese text, then the source text, then
                // English. A French article with no Chinese title but a source title therefore
                // shows the source title.
                item_titile= newsData.getNewstitle().getTitleZh();
                item_info= newsData.getNewsremark().getRemarkZh();
                item_from= newsData.getNewsmedia().getMediaNameZh();
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleSrc();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkSrc();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameSrc();
                }
                if(item_titile==null || "".equals(item_titile)){
                    item_titile= newsData.getNewstitle().getTitleEn();
                }
                if(item_info==null || "".equals(item_info)){
                    item_info= newsData.getNewsremark().getRemarkEn();
                }
                if(item_from==null || "".equals(item_from)){
                    item_from= newsData.getNewsmedia().getMediaNameEn();
                }
            }
        }
        // An empty summary is kept. Only null is replaced, so the contains checks and
        // Html.fromHtml below can run on it.
        if(item_info==null){//三种语言都没有摘要
            item_info="";
        }
        //解析 标题和内容  将关键词标红
        if(item_titile.contains("<em>") || item_titile.contains("</em>")){
            // Search hits arrive wrapped in em tags, which become red font tags so that
            // Html.fromHtml colours the keywords. "Trade <em>deal</em>" becomes "Trade <font
            // color='#DE2810'>deal</font>". replaceAll takes a regex, but these tags hold no
            // metacharacters, so they match literally.
            item_titile=item_titile.replaceAll("<em>","<font color='#DE2810'>");
            item_titile=item_titile.replaceAll("</em>","</font>");
        }
        if(item_info.contains("<em>") || item_info.contains("</em>")){
            item_info=item_info.replaceAll("<em>","<font color='#DE2810'>");
            item_info=item_info.replaceAll("</em>","</font>");
        }
        // Both strings go through Html.fromHtml, so any other HTML in the text is rendered as
        // markup rather than shown as tags.
        item_search_title.setText(Html.fromHtml(item_titile));
        item_search_info.setText(Html.fromHtml(item_info));
        item_search_date.setText(DateUtils.getDateToTime(newsData.getPubdate()));
        // The source view is hidden when no variant gave a name and made visible again otherwise,
        // because row views are reused.
        if(item_from!=null && !"".equals(item_from)){
            item_search_from.setText(item_from);
            item_search_from.setVisibility(View.VISIBLE);
        }else{
            item_search_from.setVisibility(View.GONE);
        }
        // Only these three values set a face image. Any other value leaves the image view as it
        // was.
        if("0".equals(emotionType)){//平稳
            item_search_state.setImageResource(R.drawable.search_face_general);
        }else if("1".equals(emotionType)){//高兴
            item_search_state.setImageResource(R.drawable.search_face_laugh);
        }else if("-1".equals(emotionType)){//伤心
            item_search_state.setImageResource(R.drawable.search_face_sad);
        }
        item_search_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the captured item at click time, so repeated taps switch
                // back and forth.
                if(!newsData.isTranslate()){//为获得翻译
                    // An untranslated Chinese row from China has no other language to switch to,
                    // so it keeps its flag and shows the hint. Code "zh" from any other country is
                    // switched normally.
                    if ("China".equals(countryEnName) && "zh".equals(languageCode)) {
                        showDialog(R.string.hint_already_be_chinese);
                    } else {
                        list.get(position).setTranslate(true);
                        // Rebinds the visible rows, so this row's getView runs again and shows the
                        // other language and icon.
                        notifyDataSetChanged();
                    }
                } else{
                    list.get(position).setTranslate(false);
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    /**
     * 新闻翻译
     * @param item
     * @param position
     */
    private void Translation(NewsData item, final int position, String languageCode, String item_info, String item_title) {
        if("en".equals(languageCode)){//英文
            if(list.get(position).getNewsremark().getRemarkZh()==null || "".equals(list.get(position).getNewsremark().getRemarkZh())){
                onlineTranslation(false,position,item_info, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean isSuccess, String value) {
                        if(isSuccess){
                            list.get(position).getNewsremark().setRemarkZh(value);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            if(list.get(position).getNewstitle().getTitleZh()==null || "".equals(list.get(position).getNewstitle().getTitleZh())){
                onlineTranslation(false,position,item_title, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean isSuccess, String value) {
                        if(isSuccess){
                            list.get(position).getNewstitle().setTitleZh(value);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }else if("zh".equals(languageCode)){//中文
            if(list.get(position).getNewsremark().getRemarkEn()==null || "".equals(list.get(position).getNewsremark().getRemarkEn())){
                onlineTranslation(true,position,item_info, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean isSuccess, String value) {
                        if(isSuccess){
                            list.get(position).getNewsremark().setRemarkEn(value);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            if(list.get(position).getNewstitle().getTitleEn()==null || "".equals(list.get(position).getNewstitle().getTitleEn())){
                onlineTranslation(true,position,item_title, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean isSuccess, String value) {
                        if(isSuccess){
                            list.get(position).getNewstitle().setTitleEn(value);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        notifyDataSetChanged();//手动刷新
    }

    /**
     * 线上翻译
     * @param isEnglish
     * @param position
     * @param item_info
     * @param onHttpDataValueListener
     */
    private void onlineTranslation(final boolean isEnglish, final int position, String item_info, httpClientUtils.OnHttpDataValueListener onHttpDataValueListener) {
        //特殊符号过滤
        if(item_info.contains("\r\n")){
            item_info = item_info.replaceAll("\r\n","");
        }
        if(item_info.contains("\r")){
            item_info = item_info.replaceAll("\r","");
        }
        if(item_info.contains("\n")){
            item_info = item_info.replaceAll("\n","");
        }
        if(item_info.contains("< br >")){
            item_info = item_info.replaceAll("< br >","");
        }
        if(item_info.contains("\"")){
            item_info = item_info.replaceAll("\"", "\\\"");
        }
        if(item_info.contains("BR")){
            item_info = item_info.replaceAll("BR", "");
        }
        if(item_info.contains("&lt")){
            item_info = item_info.replaceAll("&lt", "");
        }
        if(item_info.contains("&gt")){
            item_info = item_info.replaceAll("&gt", "");
        }
        if(item_info.contains("&amp")){
            item_info = item_info.replaceAll("&amp", "");
        }
        if(item_info.contains("nbsp ;")){
            item_info = item_info.replaceAll("nbsp ;", "");
        }
        if(item_info.contains("nbsp;")){
            item_info = item_info.replaceAll("nbsp;", "");
        }
        if(item_info.contains("<")){
            item_info = item_info.replaceAll("<", "");
        }
        if(item_info.contains(">")){
            item_info = item_info.replaceAll(">", "");
        }
        if(item_info.contains("-")){
            item_info = item_info.replaceAll("-", "");
        }
        httpClientUtils.getInstance().httpTranslatePost(context, UrlPath.NEW_TRANSLATION, item_info,isEnglish? 1:2, new httpClientUtils.OnHttpDataValueListener() {
            @Override
            public void setData(boolean isSuccess, String value) {
                if(!isSuccess){
                    value="";
                }
                if(isEnglish){
                    list.get(position).getNewsremark().setRemarkEn(value);
                }else{
                    list.get(position).getNewsremark().setRemarkZh(value);
                }
                list.get(position).setTranslate(!list.get(position).isTranslate());
                notifyDataSetChanged();
            }
        });
    }

    private void showDialog(int id) {
        // The layout is inflated with no parent, and its hint_info text comes from the string
        // resource id passed in, such as hint_already_be_chinese.
        View view= LayoutInflater.from(context).inflate(R.layout.layout_dialog_hint,null,false);
        TextView hint_info= (TextView) view.findViewById(R.id.hint_info);
        hint_info.setText(id);
        final LoadDialog HintDialog = new LoadDialog(context, R.style.dialog);
        HintDialog.setView(view);
        HintDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event passes on (return false) to the dialog's normal
                // handling. Every other key, including repeated Back events, is consumed and does
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return false;
                }
                return true;
            }
        });
        HintDialog.show(2000);
    }
}
