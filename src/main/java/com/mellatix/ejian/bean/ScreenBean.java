/*
 * Turns a JSON response with a head and a body into filter option lists for article attributes,
 * sentiment, news types, regions, languages, industry influence, countries and report templates.
 * The outer constructor walks each body array and passes every element, as JSON text, to a nested
 * type's string constructor. That constructor in turn reads its own subDataTypes array and sorts
 * the children. Display names come from getName, which picks a localized field by
 * EJianApplication.languageCode. Index letters come from getChildLetter, which caches first
 * letters after dropping adjacent repeats; the caches fill on the first call and are never reset.
 */
package com.mellatix.ejian.bean;

import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题   目: 筛选工具
 */
public class ScreenBean extends BaseBean {
    private static final long serialVersionUID = 1L;
    private String code;
    private String msg;
    private List<ScreenData> dataTypes;   // 文章属性
    private List<ScreenData> emotionTypes;   // 文章情感
    private List<ScreenData> dataFields;   // 新闻类型
    private List<ScreenData> dataAreas;   // 关注地区
    private List<LanguageData> dataLanguages;  // 新闻语言
    private List<ScreenData> dataInfluences; // 行业影响指数
    private List<LanguageData> countryCodes; // 信息产生过的国家
    private List<ScreenDataTemplates> dataTemplates;  // 报告模板
    
    /**
     * Cache of index letters for countryCodes, built by the first getChildLetter call and never
     * reset, so it reflects the list as it was at that first call.
     */
    private char[] countryLetter;

    public ScreenBean() {

    }

    /**
     * A null or empty response leaves every list null, so getters on such a bean return null
     * rather than empty lists.
     */
    public ScreenBean(String response) {
        if (response!=null&&!"".equals(response)) {
            try {
                // If the text is not JSON, or head or body is missing, a JSONException jumps to
                // the catch. Lists assigned before the failing step keep their values and later
                // ones stay null; with no head, for example, all eight lists remain null.
                JSONObject object = new JSONObject(response);
                JSONObject headObject = object.getJSONObject("head");
                // Nothing in this constructor assigns code or msg directly; any values they hold
                // come through setBean or the setters.
                setBean(headObject,this);
                JSONObject bodyObject = object.getJSONObject("body");
                
                // 文章属性
                dataTypes = new ArrayList<ScreenBean.ScreenData>();
                // Each list is created before its key is checked, so a body lacking the key yields
                // an empty list rather than null. Each element is turned back into text and
                // reparsed by the nested constructor, which also reads that element's own
                // subDataTypes.
                if (bodyObject.has("dataTypes")) {
                    JSONArray array = bodyObject.getJSONArray("dataTypes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenData data = new ScreenData(obj.toString());
                        dataTypes.add(data);
                    }
                }
                
                // 文章情感
                emotionTypes = new ArrayList<ScreenBean.ScreenData>();
                if (bodyObject.has("emotionTypes")) {
                    JSONArray array = bodyObject.getJSONArray("emotionTypes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenData data = new ScreenData(obj.toString());
                        emotionTypes.add(data);
                    }
                }
                
                // 新闻类型
                dataFields = new ArrayList<ScreenBean.ScreenData>();
                if (bodyObject.has("dataFields")) {
                    JSONArray array = bodyObject.getJSONArray("dataFields");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenData data = new ScreenData(obj.toString());
                        dataFields.add(data);
                    }
                }
                
                // 关注地区
                dataAreas = new ArrayList<ScreenBean.ScreenData>();
                if (bodyObject.has("dataAreas")) {
                    JSONArray array = bodyObject.getJSONArray("dataAreas");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenData data = new ScreenData(obj.toString());
                        dataAreas.add(data);
                    }
                }
                
                // 新闻语言
                dataLanguages = new ArrayList<ScreenBean.LanguageData>();
                // Languages and countries use LanguageData, whose children are sorted by pinyin of
                // name instead of by desc as in ScreenData.
                if (bodyObject.has("dataLanguages")) {
                    JSONArray array = bodyObject.getJSONArray("dataLanguages");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        LanguageData data = new LanguageData(obj.toString());
                        dataLanguages.add(data);
                    }
                }
                
                // 行业影响指数
                dataInfluences = new ArrayList<ScreenBean.ScreenData>();
                if (bodyObject.has("dataInfluences")) {
                    JSONArray array = bodyObject.getJSONArray("dataInfluences");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenData data = new ScreenData(obj.toString());
                        dataInfluences.add(data);
                    }
                }
                
                // 信息产生过的国家
                countryCodes = new ArrayList<ScreenBean.LanguageData>();
                if (bodyObject.has("countryCodes")) {
                    JSONArray array = bodyObject.getJSONArray("countryCodes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        LanguageData data = new LanguageData(obj.toString());
                        countryCodes.add(data);
                    }
                }
                
                // 报告模板
                dataTemplates = new ArrayList<ScreenBean.ScreenDataTemplates>();
                // Templates carry no children, so ScreenDataTemplates parses only flat fields.
                if (bodyObject.has("dataTemplates")) {
                    JSONArray array = bodyObject.getJSONArray("dataTemplates");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ScreenDataTemplates data = new ScreenDataTemplates(obj.toString());
                        dataTemplates.add(data);
                    }
                }
            } catch (JSONException e) {
                // The exception is printed and swallowed, so the caller gets a partly filled bean
                // instead of an error.
                e.printStackTrace();
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ScreenData> getDataTypes() {
        return dataTypes;
    }

    public void setDataTypes(List<ScreenData> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public List<ScreenData> getEmotionTypes() {
        return emotionTypes;
    }

    public void setEmotionTypes(List<ScreenData> emotionTypes) {
        this.emotionTypes = emotionTypes;
    }

    public List<ScreenData> getDataFields() {
        return dataFields;
    }

    public void setDataFields(List<ScreenData> dataFields) {
        this.dataFields = dataFields;
    }

    public List<ScreenData> getDataAreas() {
        return dataAreas;
    }

    public void setDataAreas(List<ScreenData> dataAreas) {
        this.dataAreas = dataAreas;
    }

    public List<LanguageData> getDataLanguages() {
        return dataLanguages;
    }

    public void setDataLanguages(List<LanguageData> dataLanguages) {
        this.dataLanguages = dataLanguages;
    }

    public List<ScreenData> getDataInfluences() {
        return dataInfluences;
    }

    public void setDataInfluences(List<ScreenData> dataInfluences) {
        this.dataInfluences = dataInfluences;
    }

    public List<LanguageData> getCountryCodes() {
        return countryCodes;
    }

    /**
     * Replacing countryCodes after getChildLetter has run leaves countryLetter built from the old
     * list.
     */
    public void setCountryCodes(List<LanguageData> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public List<ScreenDataTemplates> getDataTemplates() {
        return dataTemplates;
    }

    public void setDataTemplates(List<ScreenDataTemplates> dataTemplates) {
        this.dataTemplates = dataTemplates;
    }

    // 相邻首字母相同的只保留一个
    public char[] getChildLetter() {
        // Built once and then reused; countryCodes must be non-null by the first call, or addAll
        // fails.
        if (countryLetter==null) {
            // Works on a copy, so removing entries leaves countryCodes itself unchanged.
            List<LanguageData> datas=new ArrayList<LanguageData>();
            datas.addAll(countryCodes);
            // An entry whose letter equals the one kept before it is removed, and i steps back so
            // the next entry is compared with that same predecessor. countryCodes is not sorted
            // here, so only runs collapse: letters A, A, B, A give A, B, A.
            for (int i = 0; i < datas.size(); i++) {
                if (i!=0) {
                    char a = datas.get(i).getLetter();
                    char b = datas.get(i-1).getLetter();
                    if (a==b) {
                        datas.remove(i);
                        i--;
                    }
                }
            }
            // An empty countryCodes gives an empty array; getLetter is called again for each
            // entry, recomputing the letter from name.
            countryLetter=new char[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                countryLetter[i]=datas.get(i).getLetter();
            }
        }
        return countryLetter;
    }

    /**
     * 题   目: 语言对象
     */
    public static class LanguageData extends BaseBean{
        private static final long serialVersionUID = 1L;
        private String code;
        private String id;
        private String name;
        private String desc;
        private String nameZh;
        private String nameEn;
        private String regExp;
        private String note;
        /**
         * Overwritten on every getLetter call, so it holds only the last computed value.
         */
        private char letter;
        /**
         * Like letter, refreshed from name on each getPinyin call.
         */
        private String pinyin;
        private boolean hasCheck;
        /**
         * True only for entries made by the (name, id) constructor; it makes getName skip the
         * language choice.
         */
        private boolean isOnly;
        private boolean hasChild;
        /**
         * Children sorted by pinyin of name; getChildLetter reads this list.
         */
        private List<LanguageData> subDataTypes;
        /**
         * A second set of children parsed from the same JSON but left in server order. Its objects
         * are distinct from those in subDataTypes, so a hasCheck set on one list does not show in
         * the other.
         */
        private List<LanguageData> subDataTypes2;
        /**
         * Filled by the first getChildLetter call and never reset.
         */
        private char[] childLetter;
        public LanguageData() {
            
        }
        
        // 以此构造的对象，getName直接返回name
        public LanguageData(String name,String id) {
            this.name=name;
            this.id=id;
            isOnly=true;
        }
        
        /**
         * A missing subDataTypes key makes getString throw, and the catch leaves hasChild false
         * and both child lists null. If the value is present but not an array, getJSONArray throws
         * after hasChild is set true, leaving two empty lists.
         */
        public LanguageData(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                // setBean runs before the children are read, so the flat fields stay set even if
                // the child parsing below throws.
                setBean(obj,this);
                String subDataType = obj.getString("subDataTypes");
                // The raw text is only tested for being non-empty; the array itself is read from
                // the same key below.
                if(subDataType!=null&&!"".equals(subDataType)){
                    setHasChild(true);
                    subDataTypes=new ArrayList<ScreenBean.LanguageData>();
                    subDataTypes2=new ArrayList<ScreenBean.LanguageData>();
                    JSONArray array = obj.getJSONArray("subDataTypes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each child is parsed twice from the same text so each list owns its
                        // objects; children recurse, so deeper levels are parsed the same way.
                        subDataTypes.add(new LanguageData(object.toString()));
                        subDataTypes2.add(new LanguageData(object.toString()));
                    }
                    // Sorting by getPinyin strings puts children whose spelling starts with the
                    // same character next to each other, since getLetter takes that same first
                    // character. getChildLetter relies on this to keep one letter per group.
                    Collections.sort(subDataTypes, new Comparator<ScreenBean.LanguageData>() {

                        @Override
                        public int compare(LanguageData arg0, LanguageData arg1) {
                            return arg0.getPinyin().compareTo(arg1.getPinyin());
                        }
                    });
                    
                }else{
                    setHasChild(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        /**
         * With languageCode "en" an entry parsed from JSON returns nameEn, with "zh" it returns
         * nameZh, and with any other code or null it returns the plain name. Entries from the
         * (name, id) constructor return name whatever the code is.
         */
        public String getName() {
            if (isOnly) {
                return name;
            }else{
                if ("zh".equals(EJianApplication.languageCode)) {
                    return nameZh;
                }else if("en".equals(EJianApplication.languageCode)){
                    return nameEn;
                }else{
                    return name;
                }
            }
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getNameZh() {
            return nameZh;
        }
        public void setNameZh(String nameZh) {
            this.nameZh = nameZh;
        }
        public String getNameEn() {
            return nameEn;
        }
        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }
        public String getDesc() {
            return desc;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }
        public String getCode() {
            return code;
        }
        
        /**
         * Recomputed from name through LanguageUtils.getSpells on each call, and used as the sort
         * key for subDataTypes.
         */
        public String getPinyin() {
            pinyin=LanguageUtils.getSpells(name);
            return pinyin;
        }
        public void setCode(String code) {
            this.code = code;
        }
        /**
         * @return the hasChild
         */
        public boolean isHasChild() {
            return hasChild;
        }
        /**
         * @param hasChild the hasChild to set
         */
        public void setHasChild(boolean hasChild) {
            this.hasChild = hasChild;
        }
        
        public String getRegExp() {
            return regExp;
        }

        public void setRegExp(String regExp) {
            this.regExp = regExp;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * @return the subDataTypes2
         */
        public List<LanguageData> getSubDataTypes2() {
            return subDataTypes2;
        }

        /**
         * @param subDataTypes2 the subDataTypes2 to set
         */
        public void setSubDataTypes2(List<LanguageData> subDataTypes2) {
            this.subDataTypes2 = subDataTypes2;
        }

        /**
         * @return the subDataTypes
         */
        public List<LanguageData> getSubDataTypes() {
            return subDataTypes;
        }

        /**
         * @param subDataTypes the subDataTypes to set
         */
        public void setSubDataTypes(List<LanguageData> subDataTypes) {
            this.subDataTypes = subDataTypes;
        }

        /**
         * @return the hasCheck
         */
        public boolean isHasCheck() {
            return hasCheck;
        }
         
        /**
         * First character of the getSpells result for name, recomputed on each call; an empty
         * spelling would make charAt(0) throw.
         */
        public char getLetter() {
            letter=LanguageUtils.getSpells(name).charAt(0);
            return letter;
        }

        /**
         * @param hasCheck the hasCheck to set
         */
        public void setHasCheck(boolean hasCheck) {
            this.hasCheck = hasCheck;
        }
        
        /**
         * subDataTypes must be non-null; after parsing, that holds when hasChild is true. Because
         * the list is sorted by pinyin, dropping adjacent repeats leaves one letter per group:
         * letters B, B, C, C, C, Z give B, C, Z. The result is cached after the first call.
         */
        public char[] getChildLetter() {
            if (childLetter==null) {
                List<LanguageData> datas=new ArrayList<LanguageData>();
                datas.addAll(subDataTypes);
                for (int i = 0; i < datas.size(); i++) {
                    if (i!=0) {
                        char a = datas.get(i).getLetter();
                        char b = datas.get(i-1).getLetter();
                        if (a==b) {
                            datas.remove(i);
                            i--;
                        }
                    }
                }
                childLetter=new char[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    childLetter[i]=datas.get(i).getLetter();
                }
            }
            return childLetter;
        }
        
    }
    
    /**
     * 题   目: 属性对象
     */
    public static class ScreenData extends BaseBean{
        private static final long serialVersionUID = 1L;
        private String code;
        private String id;
        private String name;
        private String desc;
        private String nameZh;
        private String nameEn;
        private String regExp;
        private String note;
        /**
         * Overwritten by each getLetter call with the first character of desc.
         */
        private char letter;
        private boolean hasCheck;
        /**
         * Set only by the (name, id) constructor; it makes getName return name without checking
         * the language.
         */
        private boolean isOnly;
        private boolean hasChild;
        /**
         * Children sorted by desc; getChildLetter reads this list.
         */
        private List<ScreenData> subDataTypes;
        private char[] childLetter;
        public ScreenData() {
            
        }
        
        // 以此构造的对象，getName直接返回name
        public ScreenData(String name,String id) {
            this.name=name;
            this.id=id;
            isOnly=true;
        }
        
        /**
         * Parses like LanguageData but with a single child list sorted by desc. A missing
         * subDataTypes key is caught, leaving hasChild false and the list null, while the fields
         * set by setBean stay.
         */
        public ScreenData(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                setBean(obj,this);
                String subDataType = obj.getString("subDataTypes");
                if(subDataType!=null&&!"".equals(subDataType)){
                    setHasChild(true);
                    subDataTypes=new ArrayList<ScreenBean.ScreenData>();
                    JSONArray array = obj.getJSONArray("subDataTypes");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        subDataTypes.add(new ScreenData(object.toString()));
                    }
                    // Ordering by desc groups children whose desc starts with the same character,
                    // since getLetter takes that character. Every child needs a non-null desc
                    // here, or compareTo throws.
                    Collections.sort(subDataTypes, new Comparator<ScreenBean.ScreenData>() {

                        @Override
                        public int compare(ScreenData arg0, ScreenData arg1) {
                            return arg0.getDesc().compareTo(arg1.getDesc());
                        }
                    });
                    
                }else{
                    setHasChild(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        /**
         * Picks nameZh for "zh", nameEn for "en" and name otherwise, unless isOnly is set, in
         * which case name is returned directly.
         */
        public String getName() {
            if (isOnly) {
                return name;
            }else{
                if ("zh".equals(EJianApplication.languageCode)) {
                    return nameZh;
                }else if("en".equals(EJianApplication.languageCode)){
                    return nameEn;
                }else{
                    return name;
                }
            }
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getNameZh() {
            return nameZh;
        }
        public void setNameZh(String nameZh) {
            this.nameZh = nameZh;
        }
        public String getNameEn() {
            return nameEn;
        }
        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }
        public String getDesc() {
            return desc;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        /**
         * @return the hasChild
         */
        public boolean isHasChild() {
            return hasChild;
        }
        /**
         * @param hasChild the hasChild to set
         */
        public void setHasChild(boolean hasChild) {
            this.hasChild = hasChild;
        }
        
        public String getRegExp() {
            return regExp;
        }

        public void setRegExp(String regExp) {
            this.regExp = regExp;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        /**
         * @return the subDataTypes
         */
        public List<ScreenData> getSubDataTypes() {
            return subDataTypes;
        }

        /**
         * @param subDataTypes the subDataTypes to set
         */
        public void setSubDataTypes(List<ScreenData> subDataTypes) {
            this.subDataTypes = subDataTypes;
        }

        public boolean isHasCheck() {
            return hasCheck;
        }

        public void setHasCheck(boolean hasCheck) {
            this.hasCheck = hasCheck;
        }
        
        /**
         * desc must be non-null and non-empty, or charAt(0) throws.
         */
        public char getLetter() {
            letter=desc.charAt(0);
            return letter;
        }
        
        /**
         * Drops adjacent repeats from a copy of the desc-sorted children, so desc values "Apple",
         * "Axe", "Box" give A, B. subDataTypes must be non-null, and the result is cached after
         * the first call.
         */
        public char[] getChildLetter() {
            if (childLetter==null) {
                List<ScreenData> datas=new ArrayList<ScreenData>();
                datas.addAll(subDataTypes);
                for (int i = 0; i < datas.size(); i++) {
                    if (i!=0) {
                        char a = datas.get(i).getLetter();
                        char b = datas.get(i-1).getLetter();
                        if (a==b) {
                            datas.remove(i);
                            i--;
                        }
                    }
                }
                childLetter=new char[datas.size()];
                for (int i = 0; i < datas.size(); i++) {
                    childLetter[i]=datas.get(i).getLetter();
                }
            }
            return childLetter;
        }
    }
    
    
    
    /**
     * 题   目: 报告模板
     */
    public static class ScreenDataTemplates extends BaseBean{
        private static final long serialVersionUID = 1L;
        private String code;
        private String id;
        private String name;
        private String desc;
        private String image;
        public ScreenDataTemplates() {
            
        }
        /**
         * Only setBean fills fields here, and there are no children; text that is not JSON is
         * printed and leaves every field null.
         */
        public ScreenDataTemplates(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                setBean(obj,this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public String getDesc() {
            return desc;
        }
        public void setDesc(String desc) {
            this.desc = desc;
        }
        public String getImage() {
            return image;
        }
        public void setImage(String image) {
            this.image = image;
        }
    }

}
