/*
 * Edits the special-warning settings held in SearchCacheUtils.special, using four on/off toggles
 * plus percentage pickers and a list of sensitive keywords. onCreate binds the views and calls
 * initData, which copies the cached settings into boolean flags, labels and keyword rows. onClick
 * then changes only those flags, labels and rows, and onResume applies any area picked on the city
 * screen. finish writes the screen state back into SearchCacheUtils.special before closing.
 * Keywords live in three lists: keys (working copy), SearchCacheUtils.keys (shared cache) and
 * removeKeys (deletions made here, subtracted from keys in finish).
 */
package com.mellatix.ejian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatix.ejian.bean.ScreenBean;
import com.mellatix.ejian.utils.DataCacheUtil;
import com.mellatix.ejian.utils.NewsDialog;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.ViewHolder;
import com.mellatix.ejian.view.ComplainNeatLineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for every toggle and row, so onClick dispatches on the clicked
 * view's id.
 */
public class SpecialWarningActivity extends SwipeBackActivity implements View.OnClickListener {

    private ImageView warning_cancel;
    private ImageView total_state;
    private RelativeLayout area_layout;
    private ImageView area_state;
    private TextView area_name;
    private LinearLayout total_layout;
    private RelativeLayout increase_layout;
    private TextView increase_name;
    private RelativeLayout reduce_layout;
    private TextView reduce_name;
    private ImageView emotion_state;
    private ImageView sensitive_state;
    private LinearLayout sensitive_key_layout;
    private ComplainNeatLineTextView key_info_layout;
    private TextView add_key;
    private FrameLayout key_layout;
    private EditText key_info;
    private TextView key_ok;
    /**
     * Option list shared by both percentage dialogs; increasePosition and reducePosition are
     * indexes into it.
     */
    private List<String> numbers;
    private List<String> keys;
    /**
     * Stays 0 when the cached value is not one of the options, so the dialog then preselects
     * "10%".
     */
    private int increasePosition;
    private int reducePosition;
    /**
     * These four flags mirror the toggle images and are what finish reads when saving, not the
     * images.
     */
    private boolean isTotal;
    private boolean isArea;
    private boolean isEmotion;
    private boolean isSensitive;
    /**
     * Keywords deleted on this screen; finish subtracts them from keys, and addKey checks it so a
     * deleted word can be typed back in.
     */
    private List<String> removeKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_warning);
        warning_cancel = (ImageView) findViewById(R.id.warning_cancel);
        area_layout = (RelativeLayout) findViewById(R.id.area_layout);
        area_state = (ImageView) findViewById(R.id.area_state);
        area_name = (TextView) findViewById(R.id.area_name);
        total_state = (ImageView) findViewById(R.id.total_state);
        total_layout = (LinearLayout) findViewById(R.id.total_layout);
        increase_layout = (RelativeLayout) findViewById(R.id.increase_layout);
        increase_name = (TextView) findViewById(R.id.increase_name);
        reduce_layout = (RelativeLayout) findViewById(R.id.reduce_layout);
        reduce_name = (TextView) findViewById(R.id.reduce_name);
        emotion_state = (ImageView) findViewById(R.id.emotion_state);
        sensitive_state = (ImageView) findViewById(R.id.sensitive_state);
        sensitive_key_layout = (LinearLayout) findViewById(R.id.sensitive_key_layout);
        key_info_layout = (ComplainNeatLineTextView) findViewById(R.id.key_info_layout);
        add_key = (TextView) findViewById(R.id.add_key);
        key_ok = (TextView) findViewById(R.id.key_ok);
        key_info = (EditText) findViewById(R.id.key_info);
        key_layout = (FrameLayout) findViewById(R.id.key_layout);
        // The keyword entry panel stays hidden until the add icon or add_key is pressed.
        key_layout.setVisibility(View.GONE);
        removeKeys.clear();

        // Runs before the listeners are attached, so each flag already matches the cached settings
        // before any click can flip it.
        initData();

        area_state.setOnClickListener(this);
        warning_cancel.setOnClickListener(this);
        area_layout.setOnClickListener(this);
        total_state.setOnClickListener(this);
        increase_layout.setOnClickListener(this);
        reduce_layout.setOnClickListener(this);
        emotion_state.setOnClickListener(this);
        sensitive_state.setOnClickListener(this);
        add_key.setOnClickListener(this);
        key_ok.setOnClickListener(this);
    }

    @Override
    public void finish() {
        SearchCacheUtils.SpecialJson special = SearchCacheUtils.special;
        // removeAll drops every copy of each deleted word, so deletions are gone before the comma
        // list is built.
        keys.removeAll(removeKeys);
        // With the area toggle off, the country is cleared and checkData reset so a later onResume
        // does not select the old pick again.
        if (!isArea) {
            special.isCountry = 0;
            special.wCountryName = "";
            SearchCacheUtils.checkData = null;
        }
        special.newsCUp = increase_name.getText().toString();
        special.newsCDown = reduce_name.getText().toString();
        // News change counts only when the toggle is on and at least one label has text; toggle on
        // with both labels "" saves 0.
        if (isTotal && ("".equals(special.newsCUp) && "".equals(special.newsCDown))) {
            special.isNewsChange = 0;
        } else if (isTotal) {
            special.isNewsChange = 1;
        } else {
            special.isNewsChange = 0;
        }
        special.isNegative = isEmotion ? 1 : 0;
        // Saved as 1 only if the toggle is on and at least one keyword remains, so an empty list
        // turns it off.
        special.isSensWord = (keys.size() > 0 && isSensitive) ? 1 : 0;
        // Joins keys with commas: ["b","a"] builds "b,a,", and the substring drops the final comma
        // to give "b,a"; an empty list gives "" and the cut is skipped.
        String[] key = keys.toArray(new String[keys.size()]);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < key.length; i++) {
            buffer.append(key[i] + ",");
        }
        String value = buffer.toString().trim();
        if (value.length() >= 1) {
            value = value.substring(0, value.length() - 1);
        }
        special.sensWords = value;
        // Settings are written before super.finish, so they are saved whether the screen closes by
        // the cancel button or by any other call to finish.
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after CityRadioActivity. A non-null
        // checkData selects that area; null (no area picked in this session) clears the country
        // fields only while the area toggle is off, so a stored country stays with the toggle on.
        ScreenBean.ScreenData checkData = SearchCacheUtils.checkData;
        if (checkData != null) {
            area_name.setText(checkData.getName());
            SearchCacheUtils.special.isCountry = 1;
            SearchCacheUtils.special.wCountryName = checkData.getName();
        } else if (!isArea) {
            SearchCacheUtils.special.isCountry = 0;
            SearchCacheUtils.special.wCountryName = "";
        }
    }

    private void initData() {
        keys = new ArrayList<>();
        numbers = new ArrayList<>();
        numbers.add("10%");
        numbers.add("20%");
        numbers.add("30%");
        numbers.add("40%");
        numbers.add("50%");
        numbers.add("60%");
        numbers.add("70%");
        numbers.add("80%");
        numbers.add("90%");
        numbers.add("100%");
        // The add icon is added first, and initKey and addKey insert at index 0, so the icon
        // always stays after every keyword row.
        final View keyView = LayoutInflater.from(this).inflate(R.layout.item_key_add, null, false);
        final ImageView keyAddIcon = (ImageView) keyView.findViewById(R.id.key_add);
        key_info_layout.addView(keyView);
        keyAddIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key_layout.setVisibility(View.VISIBLE);
                key_info.requestFocus();
                showInput(key_info);
            }
        });
        // Rows are inserted at the front, so keys [a, b] show as b, a, then the icon; empty
        // strings stay in keys but get no row.
        keys.addAll(SearchCacheUtils.keys);
        for (String value : keys) {
            if (!"".equals(value)) {
                initKey(value);
            }
        }
        // Each block only turns a toggle on when the cached flag is 1; otherwise the layout's own
        // initial state is kept.
        if (SearchCacheUtils.special.isNewsChange == 1) {
            isTotal = true;
            total_layout.setVisibility(View.VISIBLE);
            total_state.setImageResource(R.drawable.btn_tog_pressed);
        }
        if (SearchCacheUtils.special.isCountry == 1) {
            area_name.setText(SearchCacheUtils.special.wCountryName);
            isArea = true;
            area_layout.setVisibility(View.VISIBLE);
            area_state.setImageResource(R.drawable.btn_tog_pressed);
        }
        if (SearchCacheUtils.special.isNegative == 1) {
            isEmotion = true;
            emotion_state.setImageResource(R.drawable.btn_tog_pressed);
        }
        if (SearchCacheUtils.special.isSensWord == 1) {
            isSensitive = true;
            sensitive_state.setImageResource(R.drawable.btn_tog_pressed);
            sensitive_key_layout.setVisibility(View.VISIBLE);
        }

        // contains guards indexOf, so a cached value outside the list, such as "", leaves the
        // label and position untouched; "30%" gives position 2.
        if (numbers.contains(SearchCacheUtils.special.newsCUp)) {
            increase_name.setText(SearchCacheUtils.special.newsCUp);
            increasePosition = numbers.indexOf(SearchCacheUtils.special.newsCUp);
        }
        if (numbers.contains(SearchCacheUtils.special.newsCDown)) {
            reduce_name.setText(SearchCacheUtils.special.newsCDown);
            reducePosition = numbers.indexOf(SearchCacheUtils.special.newsCDown);
        }
    }

    private void addKey(String value) {
        // The row is inflated before the duplicate check, so it is simply dropped when the word is
        // not added.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_key_info, null, false);
        TextView item_search_info = ViewHolder.get(view, R.id.item_search_info);
        ImageView item_search_clear = ViewHolder.get(view, R.id.item_search_clear);
        item_search_info.setText(value);
        item_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) removes only the first copy from the shared cache; keys
                // itself is cleaned later in finish.
                removeKeys.add(value);
                SearchCacheUtils.keys.remove(value);
                key_info_layout.removeView(view);
            }
        });

        // Adds a word that is new, or one deleted earlier on this screen: its stale copy leaves
        // keys and removeKeys so finish keeps it, and it moves to the front. Typing a word that is
        // already live does nothing.
        if (!keys.contains(value) || (keys.contains(value) && removeKeys.contains(value))) {
            keys.remove(value);
            removeKeys.remove(value);
            keys.add(0, value);
            SearchCacheUtils.keys.add(0, value);
            key_info_layout.addView(view, 0);
        }
    }

    /**
     * Unlike addKey this does not touch keys or the cache, because the word is already in both
     * when initData calls it.
     */
    private void initKey(String value) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_key_info, null, false);
        TextView item_search_info = ViewHolder.get(view, R.id.item_search_info);
        ImageView item_search_clear = ViewHolder.get(view, R.id.item_search_clear);
        item_search_info.setText(value);
        item_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key_info_layout.removeView(view);
                removeKeys.add(value);
                SearchCacheUtils.keys.remove(value);
            }
        });
        key_info_layout.addView(view, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warning_cancel:
                finish();
                break;
            case R.id.area_state:
                // Turning the area off only hides the row; the country fields are cleared later by
                // onResume or finish.
                if (isArea) {
                    area_layout.setVisibility(View.GONE);
                    area_state.setImageResource(R.drawable.btn_tog_unpressed);
                } else {
                    area_layout.setVisibility(View.VISIBLE);
                    area_state.setImageResource(R.drawable.btn_tog_pressed);
                }
                isArea = isArea ? false : true;
                break;
            case R.id.area_layout:
                // Opens the city picker with the first area from the cached "screenInfo.txt" data;
                // the choice comes back through SearchCacheUtils.checkData, which onResume reads.
                Intent intent = new Intent(this, CityRadioActivity.class);
                ScreenBean bean = (ScreenBean) DataCacheUtil.getCacheData(this, "screenInfo.txt");
                ScreenBean.ScreenData data = bean.getDataAreas().get(0);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
            case R.id.total_state:
                if (isTotal) {
                    total_layout.setVisibility(View.GONE);
                    total_state.setImageResource(R.drawable.btn_tog_unpressed);
                } else {
                    total_layout.setVisibility(View.VISIBLE);
                    total_state.setImageResource(R.drawable.btn_tog_pressed);
                }
                isTotal = isTotal ? false : true;
                break;
            case R.id.increase_layout:
                // The dialog preselects the current position; its callback updates the index and
                // label, and finish saves the label text.
                NewsDialog.createNewsDialog(this, getString(R.string.hint_increased_last_wk), numbers, increasePosition, new NewsDialog.OnNewsDialogListener() {
                    @Override
                    public void OnNewsDialog(int position, String value, String id) {
                        increasePosition = position;
                        increase_name.setText(value);
                    }
                });
                break;
            case R.id.reduce_layout:
                NewsDialog.createNewsDialog(this, getString(R.string.hint_decreased_last_wk), numbers, reducePosition, new NewsDialog.OnNewsDialogListener() {
                    @Override
                    public void OnNewsDialog(int position, String value, String id) {
                        reducePosition = position;
                        reduce_name.setText(value);
                    }
                });
                break;
            case R.id.emotion_state:
                if (isEmotion) {
                    emotion_state.setImageResource(R.drawable.btn_tog_unpressed);
                } else {
                    emotion_state.setImageResource(R.drawable.btn_tog_pressed);
                }
                isEmotion = isEmotion ? false : true;
                break;
            case R.id.sensitive_state:
                // Turning this off also hides the entry panel and keyboard, but keeps the
                // keywords, which finish stores with isSensWord 0.
                if (isSensitive) {
                    sensitive_state.setImageResource(R.drawable.btn_tog_unpressed);
                    sensitive_key_layout.setVisibility(View.GONE);
                    key_layout.setVisibility(View.GONE);
                    closeInput(key_info);
                } else {
                    sensitive_state.setImageResource(R.drawable.btn_tog_pressed);
                    sensitive_key_layout.setVisibility(View.VISIBLE);
                }
                isSensitive = isSensitive ? false : true;
                break;
            case R.id.add_key:
                key_layout.setVisibility(View.VISIBLE);
                key_info.requestFocus();
                showInput(key_info);
                break;
            case R.id.key_ok:
                String value = key_info.getText().toString();
                // Empty input shows a hint and breaks early, so the panel and keyboard stay open
                // for another try.
                if (value == null || "".equals(value)) {
                    setHintDialogHintInfo(R.string.indo_title_please_sensitive_words);
                    HintDialog.show(600L);
                    break;
                }
                if (!"".equals(value)) {
                    addKey(value);
                }
                // After a word is accepted, the field is emptied and the panel closed so the next
                // add starts blank.
                key_info.setText("");
                key_layout.setVisibility(View.GONE);
                closeInput(key_info);
                break;
        }
    }

    private void showInput(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the system would not show it on its own; it
        // is called right after requestFocus on the field.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    private void closeInput(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Any exception here is caught and ignored, so closing the keyboard never interrupts
            // the toggle or confirm handling that calls it.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * When a popup closes, full window opacity is restored through backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the alpha of the whole activity window, where 1f is fully opaque and smaller values let
     * content behind show through.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
