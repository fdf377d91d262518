/*
 * Shows one recommended news article and lets the user translate, collect, share or edit it.
 * onCreate reads the article ids from the launching intent and calls sendData, which posts them
 * for the details. The reply is split into one NewTextData row per line and shown with a header
 * and footer. A second post then fetches related articles, and the current article is removed from
 * them before they are listed. Switching language translates the title and time in parallel, while
 * ToTranslate chains the body lines one request at a time and caches each result on its row.
 * isTranslateOver blocks a new switch until the last body line is done.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.CorrelationAdapter;
import com.mellatix.ejian.adapter.RecommendNewsAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.AdvisoryDetailsBean;
import com.mellatix.ejian.bean.Correlation;
import com.mellatix.ejian.bean.CorrelationBodyRelate;
import com.mellatix.ejian.bean.LanguageZo;
import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.EditTypeEnum;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.GifView;
import com.mellatix.ejian.view.ListViewToScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subcriber;

//推荐新闻详情
public class RecommendNewsActivity extends SwipeBackActivity {

    private ImageView image_back;// 返回
    private ImageView image_setting;// 设置
    private ImageView image_compile;// 编辑
    private ImageView image_share;// 分享
    private LinearLayout layout_footer;// 底部布局
    private LinearLayout layout_header;// 头部布局
    private ListViewToScrollView listView;// 新闻内容列表
    private ScrollView recommend_details_scroll;
    private TextView text_title;// 新闻标题
    private TextView text_time;// 新闻时间
    private ImageView cb_collect;// 收藏按钮
    private ImageView cb_language;// 翻译按钮
    private RecommendNewsAdapter adapter;// 新闻内容适配器
    /**
     * Stays null until the detail request returns a parseable body, so share, collect and the edit
     * button all check it before use.
     */
    private AdvisoryDetailsBean advisoryDetails;// 新闻详情

    private String srctitle = "";// 新闻内容源文
    private String srchead = "";// 新闻标题源文
    private String srctime = "";// 新闻时间源文
    /**
     * One element per line break of the source text. Each element becomes one row of textlist.
     */
    private String[] srctext;// 按行拆分的新闻内容源文

    /**
     * The code uses this for the translated body, not the content named in the comment.
     * ToTranslate appends each translated line after a "\n". It is emptied on every language pick
     * and is what the edit screen receives when a translation is shown.
     */
    private String translateTitle = "";// 新闻内容译文
    private String translateHead = "";// 新闻标题译文
    private String translateTime = "";// 新闻时间译文

    /**
     * Each row holds one source line plus its cached English, Chinese and shared TextAr
     * translations. Rows are only ever appended here, never cleared.
     */
    private List<NewTextData> textlist = new ArrayList<NewTextData>();// 新闻内容
    /**
     * Position in laList of the language now shown. It preselects that entry in the language
     * dialog.
     */
    private int index;// 语言标记
    /**
     * Source language code. It is set only when the article's code matches an entry of laList, and
     * it is the source language of every translation request.
     */
    private String yuyan;// 源文语种
    private List<Languages.Language> laList;// 语言列表
    private List<LanguageZo> zolist;
    private boolean isChinese;

    /**
     * Also the id that screenData removes from the related list, so the open article is never
     * offered as related.
     */
    private String id;// 第一次进入用的id
    private String srcId;// 详情用id
    private String source;// 用来取详情和相关阅读
    private String isPushed;// 用来取详情和相关阅读

    private Intent intent;

    private GifView loading_animation;
    private LinearLayout layout_animation;

    /**
     * Only the Chinese keyword is kept here. The English fallback used in the request is not
     * stored.
     */
    private String key;// 获取相关阅读用的关键字

    private Correlation co;// 相关阅读数据源
    private CorrelationAdapter coadapter;// 相关阅读适配器
    private ListViewToScrollView listview_corelation;// 相关阅读
    /**
     * Language now displayed. It starts as the article's own code, is replaced on each dialog
     * pick, and decides the collection language and which texts the edit screen gets.
     */
    private String newlang;// 获取新闻的翻译语言
    /**
     * Records which language TextAr now holds. It stays null until a language other than en or zh
     * is first translated.
     */
    private String arLang;// TextAr 中译文的语种
    /**
     * Set by finish so the detail callback, which may arrive after the screen closes, skips all
     * view updates.
     */
    private boolean isFinish = false;

    private RelativeLayout layout_ziheader;
    private TextView details_footer_text;
    /**
     * Starts true. The language click listener sets it false, and it returns to true only when the
     * last body line is handled or the source language is picked.
     */
    private boolean isTranslateOver = true;// 用于判断语言是否翻译完成

    /**
     * Built on the first settings tap and reused afterwards, so its listener is attached only
     * once.
     */
    private SettingPopupWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_details);

        // Reset explicitly because the field decides whether the pending detail callback may touch
        // views.
        isFinish = false;

        intent = getIntent();
        id = intent.getStringExtra("id");
        srcId = intent.getStringExtra("srcId");
        source = intent.getStringExtra("source");
        isPushed = intent.getStringExtra("isPushed");

        // The language list comes from a static field of the application, so it must already be
        // loaded when this screen opens.
        laList = EJianApplication.laguage.getLanglist();

        image_back = (ImageView) findViewById(R.id.recommend_details_back);
        image_setting = (ImageView) findViewById(R.id.recommend_details_setting);
        image_compile = (ImageView) findViewById(R.id.recommend_details_compile);
        image_share = (ImageView) findViewById(R.id.details_share);
        listView = (ListViewToScrollView) findViewById(R.id.recommend_details_list);
        recommend_details_scroll = (ScrollView) findViewById(R.id.recommend_details_scroll);
        listview_corelation = (ListViewToScrollView) findViewById(R.id.recommend_correlation_list);
        cb_collect = (ImageView) findViewById(R.id.recommend_details_collect);
        cb_language = (ImageView) findViewById(R.id.recommend_details_language);

        // Header, footer and related-list header are inflated without a parent, so they can later
        // be attached to the lists as header and footer views inside the request callbacks.
        layout_header = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recommend_details_head, null);
        layout_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_details_footer, null);
        layout_ziheader = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_head_correlation, null);

        text_title = (TextView) layout_header.findViewById(R.id.recommend_details_title);
        text_time = (TextView) layout_header.findViewById(R.id.recommend_details_time);
        details_footer_text = (TextView) layout_footer.findViewById(R.id.details_footer_text);

        loading_animation = (GifView) findViewById(R.id.loading_animation);
        layout_animation = (LinearLayout) findViewById(R.id.loading_layout_animation);

        adapter = new RecommendNewsAdapter(this);

        // The loading animation stays visible until the detail callback hides it, whether or not
        // the request succeeds.
        loading_animation.setVisibility(View.VISIBLE);
        layout_animation.setVisibility(View.VISIBLE);
        loading_animation.setMovieResource(R.raw.animation_gif);

        // sendData only starts an asynchronous request, so the listeners set next may run before
        // any details exist. That is why they check advisoryDetails.
        sendData();
        sendListener();
    }

    @Override
    public void finish() {
        // isFinish is set after the activity is told to finish. Only the detail callback reads it;
        // the related-reading and translation callbacks do not.
        super.finish();
        isFinish = true;
    }

    /**
     * 获取新闻详情及相关阅读
     */
    private void sendData() {

        // All four values come straight from the intent extras and are null when an extra was not
        // given.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("srcId", srcId);
        map.put("source", source);
        map.put("isPushed", isPushed);

        httpClientUtils
                .getInstance()
                .httpClientPostJson(this, "http://app.newsportal.example/api/news/info", map,
                        new httpClientUtils.OnHttpDataValueListener() {

                            @Override
                            public void setData(boolean isSuccess, String value) {
                                // The animation is hidden on every result, including failures, as
                                // long as the screen has not finished.
                                if (!isFinish) {
                                    loading_animation.setPaused(true);
                                    loading_animation.setVisibility(View.GONE);
                                    layout_animation.setVisibility(View.GONE);

                                    if (isSuccess) {
                                        if (value != null && !"".equals(value)) {
                                            advisoryDetails = new AdvisoryDetailsBean(value);

                                            // A reply with no code but a result counts as a failed
                                            // operation. The user sees a hint for 1.5 seconds, and
                                            // the list stays empty.
                                            if (advisoryDetails.getCode() == null
                                                    && advisoryDetails.getResult() != null) {
                                                setHintDialogHintInfo(R.string.hint_operation_failed);
                                                HintDialog.show(1500);
                                                return;
                                            } else {
                                                if (advisoryDetails.getAdvisoryDetailsBodyData() != null) {

                                                    String time = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getPubdate();
                                                    // Keeps at most the first 11 characters of the
                                                    // publish date. A 19-character timestamp is cut to
                                                    // 11, and a shorter string is kept whole.
                                                    if (time.length() >= 11) {
                                                        time = time.substring(0, 11);
                                                    }
                                                    // String.split drops trailing empty strings.
                                                    // "a\nb\n\n" gives two rows, while an empty line in
                                                    // the middle stays as an empty row.
                                                    srctext = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsText().getTextSrc().split("\n");

                                                    // The displayed time line is the cut date, two tab
                                                    // characters, then the source media name.
                                                    srctime = time
                                                            + "\t\t"
                                                            + advisoryDetails.getAdvisoryDetailsBodyData()
                                                                    .getAdvisoryDetailsMedia().getMediaNameSrc();
                                                    srchead = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsTitle().getTitleSrc();
                                                    // Line breaks are removed so the title shows as one
                                                    // line. This same string is what gets sent for
                                                    // translation.
                                                    srchead = srchead.replace("\n", "");
                                                    srctitle = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsText().getTextSrc();

                                                    text_title.setText(srchead);
                                                    text_time.setText(srctime);

                                                    newlang = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getLanguageCode();

                                                    // Rows start with only their source text. The
                                                    // translation fields fill in later as ToTranslate
                                                    // caches them.
                                                    for (int i = 0; i < srctext.length; i++) {
                                                        NewTextData ntd = new NewTextData();
                                                        ntd.setTextSrc(srctext[i]);
                                                        textlist.add(ntd);
                                                    }

                                                    // The loop has no break, so the last matching entry
                                                    // wins. If no entry matches, the adapter never gets
                                                    // a list, yuyan stays null and the footer keeps its
                                                    // layout text.
                                                    for (int i = 0; i < laList.size(); i++) {
                                                        if (advisoryDetails.getAdvisoryDetailsBodyData()
                                                                .getLanguageCode()
                                                                .equals(laList.get(i).getLanguageCode())) {
                                                            yuyan = advisoryDetails.getAdvisoryDetailsBodyData()
                                                                    .getLanguageCode();
                                                            index = i;
                                                            adapter.setList(textlist, "src",
                                                                    false);
                                                            details_footer_text
                                                                    .setText(laList.get(i).getLanguageText());
                                                        }
                                                    }

                                                    // The text size index comes from the saved settings,
                                                    // so the body opens at the size last chosen in the
                                                    // settings popup.
                                                    adapter.setSize(EJianApplication.settingInfo
                                                            .getIndexCurruntTextSizeSetting());
                                                    // Header and footer are added before setAdapter,
                                                    // which older Android ListView versions require.
                                                    // With them, row 0 is the title header.
                                                    listView.addHeaderView(layout_header);
                                                    listView.addFooterView(layout_footer);
                                                    listView.setAdapter(adapter);

                                                    // The related-reading request sends empty summaries,
                                                    // a keyword that prefers Chinese and falls back to
                                                    // English, and the title in three languages.
                                                    Map<String, Object> comap = new HashMap<String, Object>();
                                                    comap.put("srcSummary", "");
                                                    comap.put("enSummary", "");
                                                    comap.put("zhSummary", "");
                                                    key = advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsKeyword().getKeywordZh();
                                                    if (key == null || "".equals(key)) {
                                                        comap.put("keyword", advisoryDetails
                                                                .getAdvisoryDetailsBodyData()
                                                                .getAdvisoryDetailsKeyword().getKeywordEn());
                                                    } else {
                                                        comap.put("keyword", key);
                                                    }
                                                    comap.put("zhTitle", advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsTitle().getTitleZh());
                                                    comap.put("srcTitle", advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsTitle().getTitleSrc());
                                                    comap.put("enTitle", advisoryDetails.getAdvisoryDetailsBodyData()
                                                            .getAdvisoryDetailsTitle().getTitleEn());
                                                    // This request starts only after the details are
                                                    // parsed, because it needs their keyword and titles.
                                                    httpClientUtils
                                                            .getInstance()
                                                            .httpClientPostJson(RecommendNewsActivity.this,
                                                                    "http://app.newsportal.example/api/user/news/related", comap,
                                                                    new httpClientUtils.OnHttpDataValueListener() {

                                                                        @Override
                                                                        public void setData(boolean isSuccess,
                                                                                String value) {
                                                                            co = new Correlation(value);

                                                                            // The related list is hidden in each of three cases:
                                                                            // no body, an empty list, or a list left empty after
                                                                            // the current article is removed.
                                                                            if (co.getCorrelationBody() != null) {
                                                                                if (co.getCorrelationBody().getList() != null
                                                                                        && co.getCorrelationBody()
                                                                                                .getList().size() > 0) {
                                                                                    coadapter = new CorrelationAdapter(
                                                                                            RecommendNewsActivity.this);

                                                                                    List<CorrelationBodyRelate> list = co
                                                                                            .getCorrelationBody()
                                                                                            .getList();
                                                                                    // The current article is dropped before display so
                                                                                    // that a related entry never reopens the same news.
                                                                                    list = screenData(list, id);
                                                                                    if (list.size() > 0) {
                                                                                        coadapter.setList(list);

                                                                                        // The header row shifts the list positions by one,
                                                                                        // which the item click handler undoes with arg2 - 1.
                                                                                        listview_corelation
                                                                                                .addHeaderView(layout_ziheader);
                                                                                        listview_corelation
                                                                                                .setAdapter(coadapter);
                                                                                    } else {
                                                                                        listview_corelation
                                                                                                .setVisibility(View.GONE);
                                                                                    }
                                                                                } else {
                                                                                    listview_corelation
                                                                                            .setVisibility(View.GONE);
                                                                                }
                                                                            } else {
                                                                                listview_corelation
                                                                                        .setVisibility(View.GONE);
                                                                            }

                                                                        }
                                                                    });

                                                    // The collect icon shows the filled drawable when
                                                    // the article is already collected.
                                                    if (advisoryDetails.getAdvisoryDetailsBodyData().getIsCollect()) {
                                                        cb_collect.setImageResource(R.drawable.zxxq_sc_fg);
                                                    } else {
                                                        cb_collect.setImageResource(R.drawable.zxxq_sc);
                                                    }
                                                }

                                            }

                                        }
                                    }

                                }

                            }

                        });

    }

    // 去掉相关阅读中与当前新闻id相同的条目
    private List<CorrelationBodyRelate> screenData(List<CorrelationBodyRelate> list, String id) {

        // Removes the first match, then calls itself again to remove any further matches with a
        // fresh loop. The break leaves the outer for-each, whose iterator may not be used after
        // the removal. For example, [A, X, B, X] with id X becomes [A, B]. id must be non-null
        // because equals is called on it.
        for (CorrelationBodyRelate data : list) {
            if (id.equals(data.getId())) {
                list.remove(data);
                screenData(list, id);
                break;
            }
        }

        return list;
    }

    /**
     * Does nothing until the details are loaded, so a share tap made during loading is ignored.
     */
    private void share(ShareAction shareAction, SHARE_MEDIA share_MEDIA) {
        if (advisoryDetails != null && advisoryDetails.getAdvisoryDetailsBodyData() != null) {
            // The title prefers Chinese and falls back to English when the Chinese one is null or
            // empty.
            String title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleZh();
            if (title == null || "".equals(title)) {
                title = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsTitle().getTitleEn();
            }
            // The text uses the Chinese remark, or a fixed introduction text when the remark is
            // missing.
            String info = advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsRemark().getRemarkZh();
            if (info == null || "".equals(info)) {
                info = "NEWSLENS，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
            }
            // The shared link is built from the article's srcId. The user id is appended only when
            // someone is logged in.
            String url = "http://app.newsportal.example/h5/news/detail?srcId="
                    + advisoryDetails.getAdvisoryDetailsBodyData().getSrcId();

            if (EJianApplication.userInfo != null) {
                url += "&userId=" + EJianApplication.userInfo.getUserId();
            }

            // For the SHARE_MEDIA.SINA target the text slot carries the title and the title slot
            // carries the link. Every other platform gets the remark as text and the title as
            // title.
            if (share_MEDIA == SHARE_MEDIA.SINA) {
                shareAction.withText(title);
                shareAction.withTitle(url);
            } else {
                shareAction.withText(info);
                shareAction.withTitle(title);
            }
            shareAction.withTargetUrl(url);
            // Uses the first image of the article when there is one, otherwise the app launcher
            // icon.
            if (advisoryDetails.getAdvisoryDetailsBodyData().getImgList().size() > 0) {
                shareAction.withMedia(new UMImage(this, advisoryDetails.getAdvisoryDetailsBodyData().getImgList()
                        .get(0)));
            } else {
                shareAction.withMedia(new UMImage(this, R.drawable.ic_launcher));
            }
            // 调用分享
            shareAction.share();
        }
    }

    /**
     * 收藏
     * 
     * @param isCollect 当前是否已收藏
     */
    private void collect(final boolean isCollect) {
        // isCollect is the state before the tap. false sends a collect request and true sends a
        // delete request. Both send the same four article identifiers.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", advisoryDetails.getAdvisoryDetailsBodyData().getId());
        params.put("srcId", advisoryDetails.getAdvisoryDetailsBodyData().getSrcId());
        params.put("source", advisoryDetails.getAdvisoryDetailsBodyData().getSource());
        params.put("isPushed", advisoryDetails.getAdvisoryDetailsBodyData().getIsPushed());
        String url;
        // Only the collect request carries a collection language. "en" is sent as "english", "zh"
        // as "china", and any other code is sent unchanged.
        if (!isCollect) {
            url = "http://app.newsportal.example/api/news/collect";
            // newlang is the language on screen, so collecting while a translation is shown
            // records the translated language.
            if (newlang.equals("en")) {
                params.put("collectionLanguage", "english");
            } else {
                if (newlang.equals("zh")) {
                    params.put("collectionLanguage", "china");
                } else {
                    params.put("collectionLanguage", newlang);
                }
            }

        } else {
            url = "http://app.newsportal.example/api/user/news/collect/delete";
        }

        // The load dialog is closed first in the callback, so every outcome dismisses it.
        showLoadDialog();
        httpClientUtils.getInstance()
                .httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {

                    @Override
                    public void setData(boolean isSuccess, String value) {
                        closeLoadDialog();
                        if (isSuccess) {
                            ReturnBean bean = new ReturnBean(value);
                            // Only code "1" counts as success. The state is then flipped locally
                            // with the string "0" or "1", and the icon is redrawn from the boolean
                            // getter, not from the server.
                            if ("1".equals(bean.getCode())) {
                                if (isCollect) {
                                    advisoryDetails.getAdvisoryDetailsBodyData().setIsCollect("0");
                                    setHintDialogHintInfoRight(R.string.basic_cancel_connection_success);
                                    HintDialogRight.show(1000);
                                } else {
                                    advisoryDetails.getAdvisoryDetailsBodyData().setIsCollect("1");
                                    setHintDialogHintInfoRight(R.string.success_connection);
                                    HintDialogRight.show(1000);
                                }
                                if (advisoryDetails.getAdvisoryDetailsBodyData().getIsCollect()) {
                                    cb_collect.setImageResource(R.drawable.zxxq_sc_fg);
                                } else {
                                    cb_collect.setImageResource(R.drawable.zxxq_sc);
                                }
                            } else {
                                // The server message is shown as is. Appending "" turns a null
                                // message into the text "null" and does not throw.
                                setHintDialogHintInfo(bean.getMsg() + "");
                                HintDialog.show(1000);
                            }
                        } else {
                            setHintDialogHintInfo(R.string.hint_operation_failed);
                            HintDialog.show(1000);
                        }
                    }
                });

    }

    /**
     * 点击事件
     */
    private void sendListener() {
        listview_corelation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Position 0 is the related-list header, so the rows are offset by one. Tapping
                // position 3 opens list entry 2. Each tap stacks a new instance of this activity.
                if (arg2 != 0) {
                    Intent intent = new Intent(RecommendNewsActivity.this, RecommendNewsActivity.class);
                    intent.putExtra("id", co.getCorrelationBody().getList().get(arg2 - 1).getId());
                    intent.putExtra("srcId", co.getCorrelationBody().getList().get(arg2 - 1).getSrcId());
                    intent.putExtra("source", co.getCorrelationBody().getList().get(arg2 - 1).getSource());
                    intent.putExtra("isPushed", co.getCorrelationBody().getList().get(arg2 - 1).getIsPushed());
                    startActivity(intent);
                }

            }
        });

        // 收藏
        cb_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap while logged out opens the login screen and does not change the collect
                // state.
                if (EJianApplication.userInfo == null) {
                    startActivity(new Intent(RecommendNewsActivity.this, LoginActivity.class));
                    return;
                }

                // The current state is passed in, so collect knows whether to add or delete.
                if (advisoryDetails != null && advisoryDetails.getAdvisoryDetailsBodyData() != null) {
                    collect(advisoryDetails.getAdvisoryDetailsBodyData().getIsCollect());
                }
            }
        });

        // 返回
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 设置
        image_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Text size changes redraw the body at once and are saved through DataCacheUtil
                // under the key "SETTINGDATACACHE", so later screens open with the same size.
                if (window == null) {
                    window = SettingPopupWindow.instance(RecommendNewsActivity.this);
                    window.setListener(new DialogHint.OnSettingClickListener() {

                        // 设置更换文字大小
                        @Override
                        public void onslideSelectViewClicked(int index) {
                            adapter.setSize(index);
                            adapter.notifyDataSetChanged();
                            EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(index);
                            DataCacheUtil.setCacheData(RecommendNewsActivity.this, EJianApplication.settingInfo,
                                    "SETTINGDATACACHE");
                        }

                        // 设置更换屏幕亮度
                        @Override
                        public void onLightSeekBarClicked(int progress) {
                            SettingUtil.setScreenLight(progress, RecommendNewsActivity.this);
                        }
                    });
                }
                window.openShareWindow(image_setting);
            }
        });

        // 分享
        image_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup hands the chosen platform back through startShare, and share then
                // fills and sends the ShareAction.
                SharePopupWindow.instance(RecommendNewsActivity.this)
                        .openShareWindow(image_share, new ShareUtils.OnShareListener() {

                            @Override
                            public void startShare(ShareAction shareAction, SHARE_MEDIA share_MEDIA) {
                                share(shareAction, share_MEDIA);
                            }
                        });
            }
        });

        // 编辑按钮
        image_compile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-out tap opens login. A logged-in tap does nothing until the details
                // have loaded.
                if (EJianApplication.userInfo == null) {
                    Intent intent = new Intent(RecommendNewsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (advisoryDetails != null && advisoryDetails.getAdvisoryDetailsBodyData() != null) {
                    Intent intent = new Intent(RecommendNewsActivity.this, RedactActivity.class);
                    // When the shown language equals the article's language, the source title and
                    // full source text go to the edit screen. Otherwise the translated strings go,
                    // as far as they have been gathered when tapped.
                    if (newlang.equals(advisoryDetails.getAdvisoryDetailsBodyData().getLanguageCode())) {
                        intent.putExtra("head", srchead);
                        intent.putExtra("title", srctitle);
                    } else {

                        intent.putExtra("head", translateHead);
                        intent.putExtra("title", translateTitle);
                    }
                    intent.putExtra("istype", EditTypeEnum.NEWS_SAVETYPE.getType());
                    intent.putExtra("source", advisoryDetails.getAdvisoryDetailsBodyData().getAdvisoryDetailsMedia()
                            .getMediaNameSrc());
                    intent.putExtra("pubdate", advisoryDetails.getAdvisoryDetailsBodyData().getPubdate());
                    intent.putExtra("id", advisoryDetails.getAdvisoryDetailsBodyData().getId());
                    intent.putExtra("cCreateTime", advisoryDetails.getAdvisoryDetailsBodyData().getcCreateTime());
                    intent.putExtra("languageTname", advisoryDetails.getAdvisoryDetailsBodyData().getLanguageTname());
                    intent.putExtra("keyword", advisoryDetails.getAdvisoryDetailsBodyData()
                            .getAdvisoryDetailsKeyword().getKeywordSrc());
                    intent.putExtra("countryName", advisoryDetails.getAdvisoryDetailsBodyData().getCountryName());
                    startActivity(intent);
                }

            }
        });

        // 转语言按钮
        cb_language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While a translation is running, taps on the language button are ignored.
                if (isTranslateOver) {
                    NewsDialog.createLanguagesDialog(RecommendNewsActivity.this,
                            getString(R.string.xuan_lang_yu), laList, index, new NewsDialog.OnNewsDialogListener() {

                                @Override
                                public void OnNewsDialog(int position, String value, String id) {
                                    // The previous translation is cleared so the new one does not
                                    // append to it.
                                    translateTitle = "";
                                    translateHead = "";
                                    translateTime = "";

                                    recommend_details_scroll.scrollTo(0, 0);

                                    isTranslateOver = false;
                                    index = position;
                                    // The footer shows the third dialog value, which the initial
                                    // load fills with the language text from laList.
                                    details_footer_text.setText(id);
                                    newlang = value;

                                    // Picking the source language needs no request. The stored
                                    // source title, time and rows are shown again right away.
                                    if (value.equals(yuyan)) {
                                        isTranslateOver = true;

                                        text_title.setText(srchead);
                                        text_time.setText(srctime);
                                        adapter.setList(textlist, "src", false);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Title and time are translated by separate requests whose
                                        // results are not tracked by isTranslateOver. They can
                                        // arrive before or after the body lines.
                                        httpClientUtils.getInstance().httpTranslatePost(RecommendNewsActivity.this,
                                                UrlPath.NEW_TRANSLATION, srchead, yuyan, value,
                                                new httpClientUtils.OnHttpDataValueListener() {

                                                    @Override
                                                    public void setData(boolean isSuccess, String value) {
                                                        // A failed request (null with no network) keeps the
                                                        // source title, as failed lines keep theirs.
                                                        if (!isSuccess || value == null) {
                                                            value = srchead;
                                                        }
                                                        // Emphasis tags in the translated title are removed
                                                        // before it is shown.
                                                        if (value.contains("<em>") || value.contains("</em>")) {
                                                            value = value.replaceAll("<em>", "");
                                                            value = value.replaceAll("</em>", "");
                                                        }
                                                        translateHead = value;
                                                        text_title.setText(translateHead);
                                                    }
                                                });

                                        httpClientUtils.getInstance().httpTranslatePost(RecommendNewsActivity.this,
                                                UrlPath.NEW_TRANSLATION, srctime, yuyan, value,
                                                new httpClientUtils.OnHttpDataValueListener() {

                                                    @Override
                                                    public void setData(boolean isSuccess, String value) {
                                                        // A failed time translation keeps the source time
                                                        // line.
                                                        if (!isSuccess || value == null) {
                                                            value = srctime;
                                                        }
                                                        if (value.contains("<em>") || value.contains("</em>")) {
                                                            value = value.replaceAll("<em>", "");
                                                            value = value.replaceAll("</em>", "");
                                                        }
                                                        translateTime = value;
                                                        text_time.setText(translateTime);
                                                    }
                                                });

                                        ToTranslate(0, value);
                                    }
                                }
                            });
                }

            }
        });
    }

    // 逐行翻译新闻内容，已有译文的行直接使用
    public void ToTranslate(final int num, final String language) {

        // With an empty textlist nothing happens, so isTranslateOver keeps the false value set by
        // the click listener.
        if (textlist != null && textlist.size() > 0) {
            String content = "";

            // en and zh have their own cached fields on each row. Every other language shares
            // TextAr, tracked by arLang.
            if ("en".equals(language)) {
                content = textlist.get(num).getTextEn();
            } else if ("zh".equals(language)) {
                content = textlist.get(num).getTextZh();
            } else {
                // Switching to another language that shares TextAr first clears the lines of the
                // language it held.
                if (num == 0 && !language.equals(arLang)) {
                    NewTextData.clearTextAr(textlist);
                    arLang = language;
                }
                content = textlist.get(num).getTextAr();
            }

            // Only lines without a cached translation for this language are requested. Lines
            // already cached skip the network.
            if (content == null || "".equals(content)) {
                String value = "";
                if (textlist.get(num).getTextSrc() != null && !"".equals(textlist.get(num).getTextSrc())) {
                    value = textlist.get(num).getTextSrc();
                }

                // Empty and single-space lines are not sent. They add a bare "\n" to
                // translateTitle and move on.
                if (!"".equals(value) && !" ".equals(value)) {
                    value.replaceAll("\r\n", "");
                    value.replaceAll("\r", "");
                    value.replaceAll("\n", "");
                    value.replaceAll("< br >", "");
                    value.replaceAll("\"", "\\\"");
                    value.replaceAll("BR","");
                    value.replaceAll("&lt","");
                    value.replaceAll("&gt","");
                    value.replaceAll("&amp","");
                    value.replaceAll("nbsp ;","");
                    value.replaceAll("nbsp;","");
                    value.replaceAll("<","");
                    value.replaceAll(">","");
                    value.replaceAll("-","");
                    
                    // Each line is translated from yuyan to the chosen language.
                    httpClientUtils.getInstance().httpTranslatePost(RecommendNewsActivity.this,
                            UrlPath.NEW_TRANSLATION, value, yuyan, language, new httpClientUtils.OnHttpDataValueListener() {

                                @Override
                                public void setData(boolean isSuccess, String value) {

                                    // On failure, a null result or the literal text "null", the
                                    // source line is used, so the body never shows an empty row.
                                    if (!isSuccess || value == null || "null".equals(value)) {
                                        value = textlist.get(num).getTextSrc();
                                    }

                                    // Results build up with a leading newline. Lines "a" and "b"
                                    // translated to "A" and "B" give translateTitle "\nA\nB".
                                    if ("".equals(value)) {
                                        translateTitle = translateTitle + "\n";
                                    } else {
                                        translateTitle = translateTitle + "\n" + value;
                                    }

                                    // The next line is requested after this line is appended, so
                                    // the lines keep their order. Storing below only touches index
                                    // num, so the two do not overlap.
                                    if (num + 1 < textlist.size()) {
                                        ToTranslate(num + 1, language);
                                    } else {
                                        isTranslateOver = true;
                                    }

                                    // The result is cached on the row, so switching back to this
                                    // language later reuses it without a request.
                                    if ("en".equals(language)) {
                                        textlist.get(num).setTextEn(value);
                                    } else if ("zh".equals(language)) {
                                        textlist.get(num).setTextZh(value);
                                    } else {
                                        textlist.get(num).setTextAr(value);
                                    }

                                    // The adapter is refreshed after every line, so translated
                                    // rows appear one by one while the rest are still pending.
                                    adapter.setList(textlist, language, true);
                                    adapter.notifyDataSetChanged();

                                }
                            });
                } else {
                    // Blank source lines still keep their place, so translateTitle has one segment
                    // per row.
                    translateTitle = translateTitle + "\n";
                    if (num + 1 < textlist.size()) {
                        ToTranslate(num + 1, language);
                    } else {
                        isTranslateOver = true;
                    }
                }
            } else {
                // A cached line is used at once, and the next call runs synchronously. A fully
                // cached body therefore walks every row in nested calls, and the adapters refresh
                // as the calls unwind.
                translateTitle = translateTitle + "\n" + content;
                if (num + 1 < textlist.size()) {
                    ToTranslate(num + 1, language);
                } else {
                    isTranslateOver = true;
                }
                adapter.setList(textlist, language, true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 编辑保存成功后的提示
     */
    @Subcriber(tag = "recommendNewsEdit")
    private void doRecommendNewsEdit(String s) {
        setHintDialogHintInfoRight("保存成功");
        HintDialogRight.show(1500);
    }

}
