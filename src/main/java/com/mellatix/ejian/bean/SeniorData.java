/*
 * Holds the display data for one list row: a title, an info text, a hint, an id and a value, plus
 * flags for an arrow, a check box and a fork mark. Each constructor fills only the fields it
 * names, leaving the others null or false. The title and info getters turn null into an empty
 * string.
 */
package com.mellatix.ejian.bean;

/**
 * 题   目: 无层次高级搜索列表项
 */

public class SeniorData {
    private String title; // 左侧显示的标题
    private String info; // 右侧显示的文本
    private String hint; // 提示文本
    private boolean hasArrow; //是否有箭头
    private boolean hasCheck; //是否有选择框
    private boolean hasFork;
    private String id;
    private String value;
    public SeniorData() {
        
    }
    
    /**
     * For rows showing text on both sides; id and hint stay null.
     */
    public SeniorData(String title, String info, boolean hasArrow,
            boolean hasCheck) {
        super();
        this.title = title;
        this.info = info;
        this.hasArrow = hasArrow;
        this.hasCheck = hasCheck;
    }
    
    /**
     * For check-box rows keyed by id; info stays null, but getInfo still returns an empty string.
     */
    public SeniorData(String title, String id, boolean hasCheck) {
        super();
        this.title = title;
        this.id = id;
        this.hasCheck = hasCheck;
    }
    
    /**
     * Sets only the title and the fork flag; the arrow and check flags stay false.
     */
    public SeniorData(String title,boolean hasFork) {
        super();
        this.title = title;
        this.hasFork = hasFork;
    }

    /**
     * The haseCheck argument sets hasCheck; otherwise it matches the four-argument form plus a
     * hint.
     */
    public SeniorData(String title, String info, String hint,
            boolean hasArrow, boolean haseCheck) {
        super();
        this.title = title;
        this.info = info;
        this.hint = hint;
        this.hasArrow = hasArrow;
        this.hasCheck = haseCheck;
    }

    /**
     * A null title is replaced by an empty string and stored, so later calls return that same
     * empty string.
     */
    public String getTitle() {
        if (title==null) {
            return title="";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same null handling as getTitle; hint, value and id have none and can return null.
     */
    public String getInfo() {
        if (info==null) {
            return info="";
        }
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isHasArrow() {
        return hasArrow;
    }
    public void setHasArrow(boolean hasArrow) {
        this.hasArrow = hasArrow;
    }
    /**
     * @return the hasCheck
     */
    public boolean isHasCheck() {
        return hasCheck;
    }

    /**
     * @param hasCheck the hasCheck to set
     */
    public void setHasCheck(boolean hasCheck) {
        this.hasCheck = hasCheck;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the hasFork
     */
    public boolean isHasFork() {
        return hasFork;
    }

    /**
     * @param hasFork the hasFork to set
     */
    public void setHasFork(boolean hasFork) {
        this.hasFork = hasFork;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
}
