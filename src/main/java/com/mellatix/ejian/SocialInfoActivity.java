/*
 * Shows one social-media post in detail: a header with the author, time, region, counts and the
 * post text split into paragraphs, above a list of replies. onCreate can draw an item passed in
 * the intent at once, and always requests the full detail by id; a successful reply replaces the
 * item and the reply list and reruns initData. The language button opens a chooser, and choosing
 * another language starts ToTranslate, which requests translations paragraph by paragraph, stores
 * each in the paragraph's en, zh or Ar slot and redraws. isTranslateOver keeps a second choice out
 * until a run ends. Collecting, sharing and a text-size and brightness popup act on the loaded
 * item.
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatix.ejian.adapter.RecommendNewsAdapter;
import com.mellatix.ejian.adapter.SocialInfoAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.InfoSocialBean;
import com.mellatix.ejian.bean.Languages;
import com.mellatix.ejian.bean.NewTextData;
import com.mellatix.ejian.bean.ReturnBean;
import com.mellatix.ejian.utils.CountryIconUtils;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.DateUtils;
import com.mellatix.ejian.utils.DialogHint;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SettingPopupWindow;
import com.mellatix.ejian.utils.SettingUtil;
import com.mellatix.ejian.utils.SharePopupWindow;
import com.mellatix.ejian.utils.ShareUtils;
import com.mellatix.ejian.utils.StringUtil;
import com.mellatix.ejian.utils.UrlPath;
import com.mellatix.ejian.utils.httpClientUtils;
import com.mellatix.ejian.view.CircleImageView;
import com.mellatix.ejian.view.GifView;
import com.mellatix.ejian.view.ScrollViewToListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:信息详情，回复列表
 */
public class SocialInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Reply list; the header view with the post and its paragraph list is added above the replies,
     * so it scrolls with them.
     */
    private ListView social_data;

    private ImageView social_cancel, social_setting, social_collect, social_share, social_language;
    private ImageView platform_icon, emotion_icon;

    private CircleImageView header_icon;
    private RecommendNewsAdapter languageAdapter;
    private ScrollViewToListView language_data;
    private TextView user_name, address_date, address_name, details_footer_text, social_comment, social_zan;

    private SocialInfoAdapter adapter;
    /**
     * Replies from the detail response, handed to adapter; null until a response with code "1"
     * arrives.
     */
    private List<InfoSocialBean.InfoSocialData> list;
    /**
     * The item shown. It comes from the intent extra and may be null until the detail response
     * replaces it; initData, collect and share all read it.
     */
    private InfoSocialBean.InfoSocialData data;

    /**
     * Item id from the intent, sent only when no item was passed in.
     */
    private String id;
    /**
     * Languages offered in the chooser, taken from the application at create time; index points
     * into this list.
     */
    private List<Languages.Language> laList;
    private boolean isChinese;


    /**
     * Post text as paragraphs; each entry keeps the source text plus the en, zh and Ar translation
     * slots that ToTranslate fills.
     */
    private List<NewTextData> infoList = new ArrayList<NewTextData>();
    /**
     * Set by finish() so a detail response arriving after the screen closes touches no views.
     */
    private boolean isFinish = false;
    /**
     * Language code of the post, from languageCode or, when that is blank, languageId; choosing it
     * in the chooser shows the source text.
     */
    private String yuyan;
    private String arLang;// Ar 中译文的语种

    /**
     * Position in laList of the language shown, preselected when the chooser opens.
     */
    private int index;
    /**
     * False while a choice is being applied or translated; the language button is ignored until it
     * is true again.
     */
    private boolean isTranslateOver = true;

    private GifView loading_animation;
    private LinearLayout layout_animation;

    /**
     * Settings popup, built on first use and reused after that.
     */
    private SettingPopupWindow window;

    private Handler handler = new Handler() {};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_info);

        isFinish = false;
        // An item passed with the intent lets the header draw before the network reply; otherwise
        // only id is known and the loading animation shows.
        data = (InfoSocialBean.InfoSocialData) this.getIntent().getSerializableExtra("SocialTitleData");
        id = this.getIntent().getStringExtra("id");

        laList = EJianApplication.laguage.getLanglist();

        social_data = (ListView) findViewById(R.id.social_data);


        social_cancel = (ImageView) findViewById(R.id.social_cancel);
        social_setting = (ImageView) findViewById(R.id.social_setting);
        social_collect = (ImageView) findViewById(R.id.social_collect);
        social_share = (ImageView) findViewById(R.id.social_share);
        social_language = (ImageView) findViewById(R.id.social_language);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_social_header, null, false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_details_footer, null, false);
        header_icon = (CircleImageView) headerView.findViewById(R.id.header_icon);
        user_name = (TextView) headerView.findViewById(R.id.user_name);
        address_date = (TextView) headerView.findViewById(R.id.address_date);
        platform_icon = (ImageView) headerView.findViewById(R.id.platform_icon);
        emotion_icon = (ImageView) headerView.findViewById(R.id.emotion_icon);

        address_name = (TextView) headerView.findViewById(R.id.address_name);
        social_comment = (TextView) headerView.findViewById(R.id.social_comment);
        social_zan = (TextView) headerView.findViewById(R.id.social_zan);

        language_data = (ScrollViewToListView) headerView.findViewById(R.id.language_data);
        details_footer_text = (TextView) footerView.findViewById(R.id.details_footer_text);

        loading_animation = (GifView) findViewById(R.id.loading_animation);
        layout_animation = (LinearLayout) findViewById(R.id.loading_layout_animation);
        loading_animation.setMovieResource(R.raw.animation_gif);

        // The header becomes the first row of social_data; the footer naming the shown language
        // closes the paragraph list.
        social_data.addHeaderView(headerView);
        language_data.addFooterView(footerView);

        adapter = new SocialInfoAdapter(this);
        adapter.setList(list);

        social_data.setAdapter(adapter);

        // The emotion icon is set only here, from the passed-in item: "0", "1" and "-1" pick the
        // neutral, laughing and sad faces, and any other value leaves the layout's image.
        if (data != null) {
            String emotionType = data.getSentimentOrient();
            if ("0".equals(emotionType)) {
                emotion_icon.setImageResource(R.drawable.search_face_general);
            } else if ("1".equals(emotionType)) {
                emotion_icon.setImageResource(R.drawable.search_face_laugh);
            } else if ("-1".equals(emotionType)) {
                emotion_icon.setImageResource(R.drawable.search_face_sad);
            }

            initData();
        } else {
            layout_animation.setVisibility(View.VISIBLE);
        }

        // Runs in both cases, so a passed-in item is replaced by the server copy when it arrives.
        sendData();

        social_cancel.setOnClickListener(this);
        social_language.setOnClickListener(this);
        social_share.setOnClickListener(this);
        social_collect.setOnClickListener(this);
        social_setting.setOnClickListener(this);
    }

    /**
     * Marks the activity closed for the sendData callback, which may arrive after the screen is
     * gone.
     */
    @Override
    public void finish() {
        super.finish();
        isFinish = true;
    }

    /**
     * Draws the header from data and rebuilds the paragraphs. It runs again after each detail
     * response and each collect toggle; because it clears infoList and makes new entries, earlier
     * translations are dropped and the view returns to the source text.
     */
    private void initData() {

        infoList.clear();

        httpClientUtils.getInstance().httpClientDownImage(this, data.getUserAvatar(), header_icon);

        platform_icon.setImageResource(CountryIconUtils.getInstance().getCountryIcon(data.getSourceType()));
        user_name.setText(data.getName());
        // Time and city joined by two spaces; a null city adds nothing, so the line then ends with
        // the spaces.
        String address = DateUtils.getDateToDate(data.getTimeStr()) + "  " +
                (data.getCity() == null ? "" : data.getCity());
        address_date.setText(address);
        address_name.setText(getString(R.string.hint_social_region) +
                (data.getCity() == null ? "" : data.getCity()));


        social_comment.setText(address);
        if (data.getIsCollection()) {
            social_collect.setImageResource(R.drawable.zxxq_sc_fg);
        } else {
            social_collect.setImageResource(R.drawable.zxxq_sc);
        }
        double comment = data.getCmtCnt();
        // The flag is true for the comment count and false for the like count.
        social_comment.setText(StringUtil.formatSocialCommentDataToNeed(comment, true));
        double zan = data.getAtdCnt();
        social_zan.setText(StringUtil.formatSocialCommentDataToNeed(zan, false));

        // The result must equal some laList code for any paragraph to appear.
        String languageCode = data.getLanguageCode();
        if (languageCode == null || "".equals(languageCode)) {
            languageCode = data.getLanguageId();
        }
        yuyan = languageCode;

        // Each matching laList entry splits the post into infoList and sets index and the footer
        // name; with no match infoList stays empty, no paragraph adapter is made and the language
        // chooser does nothing.
        for (int i = 0; i < laList.size(); i++) {
            if (laList.get(i).getLanguageCode().equals(languageCode)) {

                index = i;
                comminuteInfo(data.getText().getTextSrc(), false);

                details_footer_text.setText(laList.get(i).getLanguageText());
            }
        }

        // The paragraph adapter starts on the source text with the saved text size and is replaced
        // on each rebuild.
        if (infoList.size() > 0) {
            languageAdapter = new RecommendNewsAdapter(this);

            languageAdapter.setList(infoList, "src");
            language_data.setAdapter(languageAdapter);
            languageAdapter.setSize(EJianApplication.settingInfo.getIndexCurruntTextSizeSetting());
        }

        // The reply list from the last successful response, or null before one.
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void sendData() {
        // Posts the item id and the user id, blank when nobody is logged in, to the detail
        // endpoint; the reply carries the item and its comments.
        Map<String, Object> params = new HashMap<String, Object>();
        if (data != null) {
            params.put("id", data.getMyId());
        } else {
            params.put("id", id);
        }
        if (EJianApplication.userInfo != null) {
            params.put("createId", EJianApplication.userInfo.getUserId());
        } else {
            params.put("createId", "");
        }

        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.newslens.example/api/social/socialDetail", params, new httpClientUtils.OnHttpDataValueListener() {

            @Override
            public void setData(boolean dataState, String allData) {
                // Skipped once finish() has run; otherwise the loading animation stops whatever
                // the outcome.
                if (!isFinish) {
                    loading_animation.setPaused(true);
                    layout_animation.setVisibility(View.GONE);

                    // A failed or empty reply only hides the animation; code "1" is success, and
                    // any other code shows the server message for two seconds.
                    if (dataState && allData != null && !"".equals(allData)) {
                        InfoSocialBean bean = new InfoSocialBean(allData);
                        if ("1".equals(bean.getCode())) {
                            data = bean.getData();
                            list = bean.getComments();
                            infoList.clear();
                            initData();

                        } else {
                            setHintDialogHintInfo(bean.getMsg());
                            HintDialog.show(2000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Translates the paragraphs one after another, starting at position, into the given language.
     */
    private void ToTranslate(final int position, final String type) {
        // Each call handles one paragraph and then moves on to position + 1, so the text is done
        // in order; reaching the end opens the language button again. Example with three
        // paragraphs and type "en": paragraph 0 is posted, its callback starts 1, 1's callback
        // starts 2, and 2's callback calls with 3, which sets isTranslateOver.
        if (position >= infoList.size()) {
            isTranslateOver = true;
        } else {
            // Any language besides en and zh reads and writes the Ar slot, which holds one extra
            // language at a time (see arLang).
            String src = "";

            if ("en".equals(type)) {
                src = infoList.get(position).getTextEn();
            } else if ("zh".equals(type)) {
                src = infoList.get(position).getTextZh();
            } else {
                src = infoList.get(position).getTextAr();
            }
            // An empty slot for this type needs a request built from the source paragraph; a
            // filled slot is skipped in the else branch below.
            if (src == null || "".equals(src)) {
                src = "";
                if (infoList.get(position).getTextSrc() != null && !"".equals(infoList.get(position).getTextSrc())) {
                    src = infoList.get(position).getTextSrc();
                }
                if (src == null || "".equals(src)) {
                    ToTranslate(position + 1, type);
                }
                // strip line breaks and markup remnants before sending the text
                if (src.contains("\r\n")) {
                    src = src.replaceAll("\r\n", "");
                }
                if (src.contains("\r")) {
                    src = src.replaceAll("\r", "");
                }
                if (src.contains("\n")) {
                    src = src.replaceAll("\n", "");
                }
                if (src.contains("< br >")) {
                    src = src.replaceAll("< br >", "");
                }
                if (src.contains("\"")) {
                    src = src.replaceAll("\"", "\\\"");
                }
                if (src.contains("BR")) {
                    src = src.replaceAll("BR", "");
                }
                if (src.contains("&lt")) {
                    src = src.replaceAll("&lt", "");
                }
                if (src.contains("&gt")) {
                    src = src.replaceAll("&gt", "");
                }
                if (src.contains("&amp")) {
                    src = src.replaceAll("&amp", "");
                }
                if (src.contains("nbsp ;")) {
                    src = src.replaceAll("nbsp ;", "");
                }
                if (src.contains("nbsp;")) {
                    src = src.replaceAll("nbsp;", "");
                }
                if (src.contains("<")) {
                    src = src.replaceAll("<", "");
                }
                if (src.contains(">")) {
                    src = src.replaceAll(">", "");
                }
                // Hyphens are removed as well, so words joined by them reach the service run
                // together.
                if (src.contains("-")) {
                    src = src.replaceAll("-", "");
                }
                // The request names the post's language (yuyan) as source and type as target.
                httpClientUtils.getInstance().httpTranslatePost(this, UrlPath.NEW_TRANSLATION, src, yuyan, type, new httpClientUtils.OnHttpDataValueListener() {
                    @Override
                    public void setData(boolean dataState, String allData) {
                        // The next paragraph starts before this result is stored; storing needs
                        // only the captured position.
                        ToTranslate(position + 1, type);
                        // fall back to the original text when the translation failed
                        if (!dataState || allData == null) {
                            // Storing the source text fills the slot, so a later choice of this
                            // language shows it without asking again.
                            allData = infoList.get(position).getTextSrc();
                        }
                        if ("en".equals(type)) {
                            infoList.get(position).setTextEn(allData);
                        } else if ("zh".equals(type)) {
                            infoList.get(position).setTextZh(allData);
                        } else {
                            infoList.get(position).setTextAr(allData);
                        }
                        // Redrawing after every paragraph lets translations appear one by one
                        // while the rest load.
                        languageAdapter.setList(infoList, type);
                        languageAdapter.notifyDataSetChanged();
                    }
                });
            } else {

                // Slot already filled: continue without a request, ending the run at the last
                // paragraph. A chain of filled paragraphs runs synchronously, each step redrawing.
                if (position + 1 < infoList.size()) {
                    ToTranslate(position + 1, type);
                } else {
                    isTranslateOver = true;
                }

                languageAdapter.setList(infoList, type);
                languageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Splits the text into paragraphs at "\n", breaks paragraphs of 1000 or more characters at a
     * full stop (one without a stop stays whole), drops empty ones and appends one NewTextData per
     * paragraph holding its source text.
     */
    private void comminuteInfo(String text, boolean isChinese) {
        // Example: "a\n\nb" gives "a", "" and "b"; the blank is dropped and two entries are
        // appended.
        List<String> yuanList = new ArrayList<String>();
        String[] yuanS = text.split("\n");
        for (int i = 0; i < yuanS.length; i++) {
            String str = yuanS[i];

            // comminute itself splits further only pieces longer than 1000 characters.
            if (str.length() >= 1000) {
                comminute(yuanList, str);
            } else {
                yuanList.add(str);
            }
        }

        yuanList = removeBlank(yuanList);

        // Entries are appended after whatever infoList holds; initData clears it first, so entry i
        // matches paragraph i and a new entry is made each time.
        for (int i = 0; i < yuanList.size(); i++) {
            String str = yuanList.get(i);
            NewTextData info = null;
            if (i < infoList.size()) {
                info = infoList.get(i);
            } else {
                info = new NewTextData();
            }

            info.setTextSrc(str);

            infoList.add(info);
        }
    }

    /**
     * Removes every empty string, restarting the scan from the front through recursion after each
     * removal; the list is changed in place and also returned. Strings of spaces are kept.
     */
    private List<String> removeBlank(List<String> yuanList) {
        for (int j = 0; j < yuanList.size(); j++) {
            String str = yuanList.get(j);
            if ("".equals(str)) {
                yuanList.remove(j);
                removeBlank(yuanList);
                break;
            }
        }
        return yuanList;
    }

    /**
     * Splits an overly long paragraph at its last full stop.
     */
    private void comminute(List<String> yuanList, String str) {
        // A paragraph without "。" after its first character is added whole.
        if (str.lastIndexOf("。") > 0) {
            // Example: a 1500-character paragraph whose last stop is at 1200 gives a
            // 1200-character head, split again at its own last stop, and a 300-character tail that
            // begins with the stop; heads are added before tails, so the order is kept.
            String subStart = str.substring(0, str.lastIndexOf("。"));
            String subEnd = str.substring(str.lastIndexOf("。"), str.length());
            if (subStart.length() > 1000) {
                comminute(yuanList, subStart);
            } else {
                yuanList.add(subStart);
            }
            // A tail starts with the stop at index 0, so it is split again only if it holds a
            // later stop; otherwise it is added whole.
            if (subEnd.length() > 1000) {
                comminute(yuanList, subEnd);
            } else {
                yuanList.add(subEnd);
            }
        } else {
            yuanList.add(str);
        }
    }

    /**
     * Fills the share with a title, a text, a link to the item's web page and the author's avatar,
     * then sends it to the chosen platform; blank names and texts get fixed defaults.
     */
    private void share(ShareAction shareAction, SHARE_MEDIA platform) {

        String title = data.getName();
        if (title == null || "".equals(title)) {
            title = "资讯通";
        }

        String text = data.getText().getTextSrc();
        if (text == null || "".equals(text)) {
            text = "NEWSLENS资讯通，是一款基于多语言资讯的大数据分析服务平台，提供基于关键词的开放式全球资讯数据分析业务。";
        }

        // The link carries the item id and the author's user id as query parameters.
        String url = "http://app.newslens.example/h5/social/detail?id=" + data.getMyId();
        url += ("&creatId=" + data.getUserId());

        // For SHARE_MEDIA.SINA the title goes in the text and the link in the title; other
        // platforms get the post text and the title.
        if (platform == SHARE_MEDIA.SINA) {
            shareAction.withText(title);
            shareAction.withTitle(url);
        } else {
            shareAction.withText(text);
            shareAction.withTitle(title);
        }
        shareAction.withTargetUrl(url);

        UMImage image = new UMImage(this, data.getUserAvatar());
        shareAction.withMedia(image);

        shareAction.share();
    }

    /**
     * isCollect is the item's current state: true posts to the delete-collection endpoint, false
     * to the collect endpoint with dataType "2". A logged-in user is needed, which onClick checks
     * first.
     */
    private void collect(final boolean isCollect) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", data.getMyId());
        params.put("createId", EJianApplication.userInfo.getUserId());
        params.put("source", "3");
        params.put("category", "1");

        String url = "http://app.newslens.example/api/news/delectMyCollect";

        if (!isCollect) {
            url = "http://app.newslens.example/api/user/social/collectInformation";
            params.put("dataType", "2");
        }

        // The load dialog is closed at the start of the callback, on success and on failure.
        showLoadDialog();
        httpClientUtils.getInstance().httpClientPostJson(this, url, params, new httpClientUtils.OnHttpDataValueListener() {

            @Override
            public void setData(boolean dataState, String allData) {
                closeLoadDialog();

                if (dataState) {
                    ReturnBean bean = new ReturnBean(allData);
                    if ("1".equals(bean.getCode())) {
                        // Flips the stored flag, then initData redraws the collect icon from it
                        // and also rebuilds the paragraphs.
                        if (isCollect) {
                            data.setIsCollection(0);
                            setHintDialogHintInfoRight(R.string.basic_cancel_connection_success);
                            HintDialogRight.show(1000);
                        } else {
                            data.setIsCollection(1);
                            setHintDialogHintInfoRight(R.string.success_connection);
                            HintDialogRight.show(1000);
                        }

                        initData();
                    } else {
                        // Appending "" turns a null message into the text "null" instead of
                        // passing null.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.social_cancel:
                finish();
                break;
            case R.id.social_setting:
                // The popup and its listener are made once and kept in window.
                if (window == null) {
                    window = SettingPopupWindow.instance(this);
                    window.setListener(new DialogHint.OnSettingClickListener() {

                        @Override
                        public void onslideSelectViewClicked(int position) {
                            // Before any paragraph is shown there is no adapter; initData applies
                            // the saved size when it builds one.
                            if (languageAdapter != null) {
                                languageAdapter.setSize(position);
                                languageAdapter.notifyDataSetChanged();
                            }
                            // The size index goes into the settings and is written to the cache
                            // under "SETTINGDATACACHE", so the next initData uses it.
                            EJianApplication.settingInfo.setIndexCurruntTextSizeSetting(position);

                            DataCacheUtil.setCacheData(SocialInfoActivity.this, EJianApplication.settingInfo, "SETTINGDATACACHE");
                        }

                        @Override
                        public void onLightSeekBarClicked(int progress) {
                            SettingUtil.setScreenLight(progress, SocialInfoActivity.this);
                        }
                    });
                }

                window.openShareWindow(social_cancel);
                break;
            case R.id.social_collect:
                // Without a login the login screen opens instead; with no item loaded yet the tap
                // is ignored.
                if (EJianApplication.userInfo == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (data != null) {
                        collect(data.getIsCollection());
                    }
                }
                break;
            case R.id.social_share:
                // Like collect, sharing needs the loaded item.
                if (data == null) {
                    break;
                }
                SharePopupWindow.instance(this).openShareWindow(social_share, new ShareUtils.OnShareListener() {

                    @Override
                    public void startShare(ShareAction shareAction, SHARE_MEDIA platform) {
                        share(shareAction, platform);
                    }
                });
                break;
            case R.id.social_language:

                // While a choice is being applied the button does nothing.
                if (isTranslateOver) {
                    // The dialog opens on index and reports the chosen position, its code and its
                    // display name.
                    NewsDialog.createLanguagesDialog(SocialInfoActivity.this, getString(R.string.xuan_lang_yu), laList, index, new NewsDialog.OnNewsDialogListener() {
                        @Override
                        public void OnNewsDialog(int position, String language, String text) {
                            // No paragraphs yet (detail not loaded, or its language is not in the
                            // list): there is nothing to show or translate.
                            if (infoList.isEmpty()) {
                                return;
                            }
                            // Closed until this choice is shown or its translation run ends.
                            isTranslateOver = false;
                            // index and the footer follow the choice before any translation
                            // arrives, and the list scrolls back to the header.
                            index = position;
                            social_data.setSelection(0);
                            details_footer_text.setText(text);

                            // The post's own language shows the source text at once.
                            if (language.equals(yuyan)) {
                                languageAdapter.setList(infoList, "src");
                                languageAdapter.notifyDataSetChanged();
                                isTranslateOver = true;
                            } else if (language.equals("en")) {

                                // Only paragraph 0 is checked: if it holds text for this language
                                // the stored texts are shown without a request, otherwise a run
                                // starts at paragraph 0 and keeps isTranslateOver false until it
                                // ends.
                                if (infoList.get(0).getTextEn() == null || "".equals(infoList.get(0).getTextEn())) {
                                    ToTranslate(0, language);
                                } else {
                                    languageAdapter.setList(infoList, "en");
                                    languageAdapter.notifyDataSetChanged();
                                    isTranslateOver = true;
                                }
                            } else if (language.equals("zh")) {
                                if (infoList.get(0).getTextZh() == null || "".equals(infoList.get(0).getTextZh())) {
                                    ToTranslate(0, language);
                                } else {
                                    languageAdapter.setList(infoList, "zh");
                                    languageAdapter.notifyDataSetChanged();
                                    isTranslateOver = true;
                                }
                            } else {
                                // Every language other than en and zh is shown from the Ar field.
                                // Another such language first clears the text of the one it held.
                                if (!language.equals(arLang)) {
                                    // Example: with one language held in the Ar slots, choosing a
                                    // different one empties every Ar slot and records the new
                                    // code, so the check below finds paragraph 0 empty and starts
                                    // a new run; going back to the first language later requests
                                    // it again.
                                    NewTextData.clearTextAr(infoList);
                                    arLang = language;
                                }
                                if (infoList.get(0).getTextAr() == null || "".equals(infoList.get(0).getTextAr())) {
                                    ToTranslate(0, language);
                                } else {
                                    languageAdapter.setList(infoList, "ar");
                                    languageAdapter.notifyDataSetChanged();
                                    isTranslateOver = true;
                                }
                            }
                        }

                    });
                }

                break;

        }
    }
}
