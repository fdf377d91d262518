/*
 * Shows one item from the user's collection of saved or edited news. On start it posts the item id
 * from the launching intent to the news info endpoint, and resolveData parses the reply into a
 * title, a date line and a body that fill a ListView whose header holds the title. splitStr cuts
 * the body's <img>…</img> markers into text pieces and image URLs for the adapter. The toolbar
 * opens a text-size and brightness popup, the editor, a share panel and a delete confirmation, and
 * a confirmed delete posts the item's list position under "deleteConnectionEdit" and closes the
 * page. A "saveConnectionEdit" event reloads the item in refresh mode, which reuses the adapter
 * and header built by the first load, and the text-size index is shared through
 * EJianApplication.settingInfo and saved under "SETTINGDATACACHE".
 */
package com.mellatix.ejian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.RecommendNewsReportDetailAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.AdvisoryDetailsBean;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.GifView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 我的收藏 -- 我的编辑详情页面
 */
public class MyCollectingAndEditingDetaiActivity extends SwipeBackActivity {

    private ImageView image_back,image_setting,image_compile,image_share,cb_delete;
    private ListView listView;
    private TextView text_title,text_time;
    private LinearLayout layout_header;
    private RecommendNewsReportDetailAdapter adapter;

    private Intent intent;
    private String id;
    /**
     * List position passed in by the caller. It is used only to be posted back, as a string, with
     * the deleteConnectionEdit event after a successful delete.
     */
    private int position;
    private AdvisoryDetailsBean advisoryDetails;
    private Context context;
    /**
     * Created on the first settings click and kept, so later clicks reuse the same popup and
     * listener.
     */
    private SettingPopupWindow window;
    private GifView loading_animation;

    /**
     * Pairs of English and source-language body lines, built by resolveData.
     */
    private List<NewTextData> textlist = new ArrayList<>();

    /**
     * The zh fields hold the source-language versions (getTitleSrc, getTextSrc) and the en fields
     * the English ones. resolveData fills both, and the language code picks which pair the header
     * shows.
     */
    private String zhhead,zhtitle,zhtime;
    private String entext[];
    private String zhtext[];
    private String enhead,entitle,entime;

    /**
     * Filled by splitStr. titles has one more entry than urls, since text pieces sit before,
     * between and after the image markers.
     */
    private String titles[];
    private String urls[];

    private static final String TAG = "MyCollectingAndEditingDetaiActivity--->";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_details_my_connnection_editing);
        setAttachToActivity(true);
        context = getApplicationContext();
        intent = getIntent();

        // The id is sent to both the info and delete endpoints and is forwarded to the editor.
        id = intent.getStringExtra("id");
        position = intent.getIntExtra("position", 0);

        loading_animation = (GifView) findViewById(R.id.loading_animation);
        image_back = (ImageView)findViewById(R.id.recommend_details_back);
        image_setting = (ImageView)findViewById(R.id.recommend_details_setting);
        image_compile = (ImageView)findViewById(R.id.recommend_details_compile1);
        image_share = (ImageView)findViewById(R.id.recommend_details_share);
        listView = (ListView)findViewById(R.id.recommend_details_list);
        cb_delete = (ImageView) findViewById(R.id.recommend_delete);
        // The header is inflated once here and added to the list only on the first load, so later
        // refreshes just update its two text views.
        layout_header = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.recommend_details_head_my_report,null);
        text_title = (TextView)layout_header.findViewById(R.id.recommend_details_title);
        text_time = (TextView)layout_header.findViewById(R.id.recommend_details_time);
        // Applies the saved size index before the data arrives; resolveData applies it again to
        // the title and to the adapter.
        initTittleSize();
        loading_animation.setVisibility(View.VISIBLE);
        loading_animation.setMovieResource(R.raw.animation_gif);
        // false marks the first load, so resolveData creates the adapter and attaches the header
        // instead of updating an existing one.
        sendData(false);
        sendListener();
    }

    /**
     * Sizes are in sp, the unit setTextSize uses by default. An index outside 0–3 keeps the size
     * from the layout.
     */
    private void initTittleSize(){
        switch (EJianApplication.settingInfo.getIndexCurruntTextSizeSetting()){
            case 0:
                text_title.setTextSize(12);
                break;
            case 1:
                text_title.setTextSize(15);
                break;
            case 2:
                text_title.setTextSize(18);
                break;
            case 3:
                text_title.setTextSize(21);
                break;
        }
    }

    /**
     * The reply arrives in setData, which stops the loading animation without checking judge. Any
     * exception from parsing or filling the views is swallowed there, so a bad reply leaves the
     * page as it was.
     */
    private void sendData(final boolean isRefresh){
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);
        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.newsreader.example/api/user/news/info", map,
                new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean judge, String value) {
                        loading_animation.setPaused(true);
                        loading_animation.setVisibility(View.GONE);
                        Log.e(TAG,judge+value);
                        try {

                            resolveData(value, isRefresh);

                        }catch (Exception e){
                            // a malformed response is ignored
                        }
                    }
                });
    }

    private void resolveData(String value, boolean isRefresh){
        advisoryDetails = new AdvisoryDetailsBean(value);

        // Keeps the first 11 characters of the publish date. A shorter string throws, and
        // sendData's catch absorbs it.
        String time = advisoryDetails.getAdvisoryDetailsBodyData().getPubdate().substring(0,11);
        enhead = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleEn();
        enhead = enhead.replace("\n","");
        // The English date line is the date, two tabs and the English media name. The
        // source-language line below has the date and the tabs only.
        entime = time+"\t\t"+advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsMedia().getMediaNameEn();
        entitle = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsText().getTextEn();
        entext = entitle.split("\n");

        zhhead = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleSrc();
        zhhead = zhhead.replace("\n","");
        zhtime = time+"\t\t";
        zhtitle = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsText().getTextSrc();
        // All newlines are removed here for display, so the split below yields a single element
        // and the whole source text becomes one entry of zhtext.
        zhtitle = zhtitle.replaceAll("\n","");
        zhtext = zhtitle.split("\n");

        // The longer array sets the row count, and equal lengths take this branch. For example, 3
        // English lines and 1 source entry give 3 rows, with the source entry set on the first row
        // only.
        if(entext.length>zhtext.length||entext.length==zhtext.length){
            for (int i = 0;i<entext.length;i++){
                NewTextData ntd = new NewTextData();
                ntd.setTextEn(entext[i]);
                textlist.add(ntd);
            }
            for (int i = 0;i<zhtext.length;i++){
                textlist.get(i).setTextZh(zhtext[i]);
            }
        }else{
            for (int i = 0;i<zhtext.length;i++){
                NewTextData ntd = new NewTextData();
                ntd.setTextZh(zhtext[i]);
                textlist.add(ntd);
            }
            for (int i = 0;i<entext.length;i++){
                textlist.get(i).setTextEn(entext[i]);
            }
        }
        // Only the code "en" shows the English head and date line; null or any other code shows
        // the source-language ones.
        if(advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode()!=null
                &&advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode().equals("en")){
            text_title.setText(enhead);
            text_time.setText(entime);
        }else {
            text_title.setText(zhhead);
            text_time.setText(zhtime);
        }

        // A refresh reuses the adapter and header from the first load and only swaps the adapter's
        // arrays. In both paths the list body is built from the source-language text.
        if(isRefresh){

            if(zhtitle.contains("<img>")){
                splitStr(zhtitle);
                adapter.setTitles(titles);
                adapter.setUrls(urls);
                adapter.notifyDataSetChanged();
            }else{
                // Without markers, the whole text is a single piece paired with an empty URL.
                adapter.setTitles(new String[]{zhtitle});
                adapter.setUrls(new String[]{""});
                adapter.notifyDataSetChanged();
            }

        }else{
            if(zhtitle.contains("<img>")){
                splitStr(zhtitle);
                adapter=new RecommendNewsReportDetailAdapter(getApplicationContext(),urls,titles);
                // The header goes in before setAdapter, the order that older ListView versions
                // require.
                listView.addHeaderView(layout_header);
                listView.setAdapter(adapter);
            }else{
                adapter=new RecommendNewsReportDetailAdapter(getApplicationContext(),new String[]{""},new String[]{zhtitle});
                listView.addHeaderView(layout_header);
                listView.setAdapter(adapter);
            }
        }

        // Re-applies the saved size index to the title and, now that the adapter exists, to the
        // list rows.
        settingAndSaveCacheData(EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());

    }

    private void sendListener(){

        image_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                   }
                }
        );

        image_setting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(window == null){
                            window = SettingPopupWindow.instance(MyCollectingAndEditingDetaiActivity.this);
                            window.setListener(new DialogHint.OnSettingClickListener() {
                                @Override
                                public void onslideSelectViewClicked(int index) {
                                    // settingAndSaveCacheData already stores and saves indices
                                    // 0–3. The next two lines also store and save an index outside
                                    // that range.
                                    settingAndSaveCacheData(index);
                                    EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                                    DataCacheUtil.setCacheData(context, EJianApplication.settingInfo, "SETTINGDATACACHE");
                                }

                                @Override
                                public void onLightSeekBarClicked(int progress) {
                                    // The brightness value goes straight to SettingUtil and is not
                                    // stored in settingInfo here.
                                    SettingUtil.setScreenLight(progress, MyCollectingAndEditingDetaiActivity.this);
                                }
                            });
                        }

                        window.openShareWindow(image_setting);
                    }
                }
        );

        image_compile.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the source-language head and text, the text with its line breaks
                        // (zhtitle has them stripped for display). Nothing happens until a load has
                        // succeeded, since this needs advisoryDetails.
                        if (advisoryDetails == null || !"1".equals(advisoryDetails.getCode())) return;
                        // The editor gets the id, the source media name and
                        // MY_CONNECTION_AND_EDIT_SAVE as istype. The saveConnectionEdit subscriber
                        // below reloads this page when that event arrives.
                        Intent intent = new Intent(MyCollectingAndEditingDetaiActivity.this, RedactActivity.class);
                        intent.putExtra("head",zhhead);
                        intent.putExtra("title",advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsText().getTextSrc());
                        intent.putExtra("id",id);
                        intent.putExtra("source",advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsMedia().getMediaNameSrc());
                        intent.putExtra("istype", EditTypeEnum.MY_CONNECTION_AND_EDIT_SAVE.getType());
                        startActivity(intent);
                    }
                }
        );

        image_share.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A share popup instance is requested on every click, and the chosen
                        // platform's ShareAction comes back to share().
                        SharePopupWindow.instance(MyCollectingAndEditingDetaiActivity.this).openShareWindow(
                                image_share, new ShareUtils.OnShareListener() {
                                    @Override
                                    public void startShare(ShareAction shareAction, SHARE_MEDIA share_media) {
                                        share(shareAction, share_media);
                                    }
                                });
                    }
                }
        );

        cb_delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button of the confirmation dialog starts the delete request.
                        DialogHint.showCustomService(MyCollectingAndEditingDetaiActivity.this,
                                MyCollectingAndEditingDetaiActivity.this.getString(R.string.redact_delete)
                                ,"取消","删除", new DialogHint.OnClickOKListener() {
                                    @Override
                                    public void onClickOK() {
                                        doDeleteCollectionAndEditing(id);
                                    }
                                });
                    }
                }
        );

    }

    /**
     * Indices 0 to 3 map to 12, 15, 18 and 21 sp and are saved under "SETTINGDATACACHE". Any other
     * index leaves the title size and the cache untouched but is still passed to the adapter. Before
     * resolveData builds the adapter only the title and the cache change; resolveData passes the
     * saved index on when it does.
     */
    private void settingAndSaveCacheData(int index){
        switch (index){
            case 0:
                text_title.setTextSize(12);
                EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                DataCacheUtil.setCacheData(context, EJianApplication.settingInfo, "SETTINGDATACACHE");
                break;
            case 1:
                text_title.setTextSize(15);
                EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                DataCacheUtil.setCacheData(context, EJianApplication.settingInfo, "SETTINGDATACACHE");
                break;
            case 2:
                text_title.setTextSize(18);
                EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                DataCacheUtil.setCacheData(context, EJianApplication.settingInfo, "SETTINGDATACACHE");
                break;
            case 3:
                text_title.setTextSize(21);
                EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                DataCacheUtil.setCacheData(context, EJianApplication.settingInfo, "SETTINGDATACACHE");
                break;
        }

        if (adapter != null) {
            adapter.setIndexCurruntTextSizeSetting(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the share payload from the loaded details. SHARE_MEDIA.SINA gets the title as text
     * and the link as its title, and every other platform gets the remark as text and the title as
     * title. All platforms share the same target link and the launcher icon.
     */
    private void share(ShareAction shareAction, SHARE_MEDIA share_media) {
        String title,info,url;
        // 详情未载入成功时没有可分享的内容
        if (advisoryDetails == null || !"1".equals(advisoryDetails.getCode())) return;

        title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleSrc();
        if (title == null || "".equals(title)) {
            title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleSrc();
        }

        info = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsRemark().getRemarkSrc();
        // A missing or empty remark falls back to the fixed description text.
        if (info == null || "".equals(info)) {
            info = "NEWSLENS，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
        }

        // The link carries this item's id, and a signed-in user's id is appended; for example, id
        // 42 and user 7 end the link with ?srcId=42&userId=7.
        url = "http://app.newsreader.example/h5/news/editDetail?srcId="
                + advisoryDetails.getAdvisoryDetailsBodyData().getId();
        if (EJianApplication.userInfo != null) {
            url += "&userId=" + EJianApplication.userInfo.getUserId();
        }

        if (share_media == SHARE_MEDIA.SINA) {
            shareAction.withText(title);
            shareAction.withTitle(url);
        } else {
            shareAction.withText(info);
            shareAction.withTitle(title);
        }
        shareAction.withTargetUrl(url);
        shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
        shareAction.share();
    }

    /**
     * Sends the delete request behind a loading dialog, which closes on every reply. Only a
     * head.code of "1" posts this page's position as a string under "deleteConnectionEdit" and
     * closes the page. Any other code leaves the page open with no message, and an unparsable
     * reply only prints its stack trace.
     */
    private void doDeleteCollectionAndEditing(String id){
        showLoadDialog();

        Map<String,Object> map = new HashMap();
        map.put("id",id);
        httpClientUtils.getInstance().httpClientPostJson(context,"http://app.newsreader.example/api/user/news/delete",map,
                new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean judge, String value) {
                        closeLoadDialog();
                        Log.e(TAG,judge+value);

                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            if(jsonObject.getJSONObject("head").getString("code").equals("1")){
                                EventBus.getDefault().post("" + position
                                        , "deleteConnectionEdit");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Counts the non-overlapping occurrences of str2 in str1 by recursion, starting from n. Each
     * step cuts str1 just past the first match and adds one. For example, countStr(0,
     * "a<img>x</img>b<img>y</img>", "<img>") cuts twice and returns 2, and every match adds a
     * stack frame.
     */
    public int countStr(int n, String str1, String str2) {
        if (str1.indexOf(str2) == -1)
            return n;
        else if (str1.indexOf(str2) != -1) {
            str1 = str1.substring(str1.indexOf(str2) + str2.length());
            return countStr(n + 1, str1, str2);
        }else
            return n;
    }

    /**
     * Cuts str into text pieces and image URLs: with num markers there are num+1 pieces, piece i
     * being the text before marker i and URL i the text between <img> and </img>. The offsets 5
     * and 6 are the lengths of those tags. For example, "A<img>u1</img>B" gives titles {"A","B"}
     * and urls {"u1"}. An <img> with no </img> after it makes substring throw, and sendData's
     * catch absorbs it.
     */
    private void splitStr(String str){

        int num=countStr(0,str,"<img>");
        urls = new String[num];
        titles = new String[num+1];
        for (int i=0;i<num+1;i++){
            String value = "",iamgeurl = "";
            if (str.contains("<img>")){
                value = str.substring(0, str.indexOf("<img>"));
                iamgeurl = str.substring(str.indexOf("<img>")+5,str.indexOf("</img>"));
                str = str.substring(str.indexOf("</img>")+6,str.length());
            } else {
                value = str;
            }
            titles[i]=value;
            // The last piece has no image after it, so it writes no URL.
            if(i<urls.length)
                urls[i]=iamgeurl;
        }
    }

    /**
     * Runs on the "saveConnectionEdit" EventBus event. It shows the saved hint for 2000 ms and
     * reloads the item in refresh mode, which updates the existing adapter instead of adding the
     * header a second time.
     */
    @Subcriber(tag = "saveConnectionEdit")
    private void doSaveConnectionEdit(String s){


        setHintDialogHintInfoRight(R.string.hint_saved_successfully);
        HintDialogRight.show(2000L);
        sendData(true);

    }
}
