/*
 * Holds the reader settings for screen brightness, the text size index and the default number of
 * news items shown. TextSizeIndex gives their defaults: brightness 75, size indexes 0 to 3 and a
 * count text.
 */
package com.mellatix.ejian.bean;

import android.content.Context;

import com.mellatix.ejian.R;

/**
 * 题   目: 设置信息对象
 */
public class SettingInfoBean extends BaseBean{
    private static final long serialVersionUID = 1L;
    private int screenLightProgress;  // 当前屏幕亮度
    private int indexCurruntTextSizeSetting; //字号设置
    /**
     * Stored as text such as "20条"; only its first two characters are used when read.
     */
    private String defaltInitNewsNum; //默认展示条数

    /**
     * Values are stored as given, with no range check against the TextSizeIndex constants.
     */
    public SettingInfoBean(int screenLightProgress,int indexCurruntTextSizeSetting,String defaltInitNewsNum){
        this.screenLightProgress = screenLightProgress;
        this.indexCurruntTextSizeSetting = indexCurruntTextSizeSetting;
        this.defaltInitNewsNum = defaltInitNewsNum;
    }
    public SettingInfoBean(){}
    public int getScreenLightProgress() {
        return screenLightProgress;
    }
    public void setScreenLightProgress(int screenLightProgress) {
        this.screenLightProgress = screenLightProgress;
    }
    public int getIndexCurruntTextSizeSetting() {
        return indexCurruntTextSizeSetting;
    }
    public void setIndexCurruntTextSizeSetting(int indexCurruntTextSizeSetting) {
        this.indexCurruntTextSizeSetting = indexCurruntTextSizeSetting;
    }
    /**
     * Keeps the first two characters and appends the localized unit from the info_unit_entries
     * string resource. For example, "20条" becomes "20" followed by that unit. The stored text must
     * be non-null and at least two characters long, or substring throws.
     */
    public String getDefaltInitNewsNum(Context context) {
        String substring = defaltInitNewsNum.substring(0, 2);
        String tiao = context.getResources().getString(R.string.info_unit_entries);
        return substring+tiao;
    }
    public void setDefaltInitNewsNum(String defaltInitNewsNum) {
        this.defaltInitNewsNum = defaltInitNewsNum;
    }

    /** 文字大小 */
    public static class TextSizeIndex {
        /** 默认亮度值 */
        public static final int DEFALUTLIGHTNUM = 75;
        /** 最小文本大小 */
        public static final int LITTLESIZEINDEX = 0;
        /** 标准文本大小 */
        public static final int STANDARDSIZEINDEX = 1;
        /** 中大号文本 */
        public static final int MIDDLEESIZEINDEX = 2;
        /** 大文本 */
        public static final int BIGSIZEINDEX = 3;
        /** 文本默认增加数目 */
        public static final int DEFAULTINCEASESIZENUM = 3;
        /** 文本默认大小 */
        public static final int CURRUNTTEXTSIZE = 15;
        /** 默认新闻列表显示条数 */
        public static final String DEFALTNEWSNUMSTR = "20条";
    }
}
