/*
 * Runs a search screen for platform names. A query typed and sent with Enter, or spoken through
 * the voice window, is POSTed with keywords, count and page, and the JSON reply becomes SeniorData
 * rows in a ListView where a tap toggles a check. SearchCacheUtils.platformList is shared state:
 * checked rows are pushed into it before each new search and on finish. Rows in a new result whose
 * title matches a cached entry are checked again and taken out of the cache. The handler carries
 * the network reply to initData as message 100, and message 200 refreshes the adapter.
 */
package com.mellatix.ejian;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellatix.ejian.adapter.SeniorDataAdapter;
import com.mellatix.ejian.app.EJianApplication;
import com.mellatix.ejian.bean.NewMediaNameData;
import com.mellatix.ejian.bean.SeniorData;
import com.mellatix.ejian.utils.InputVoiceWindow;
import com.mellatix.ejian.utils.SearchCacheUtils;
import com.mellatix.ejian.utils.httpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlatformActivity extends SwipeBackActivity {

    private EditText search_info;
    private ImageView search_cancel;
    private ImageView search_clear;             //清除按钮
    private ImageView search_voice;             //语音搜索
    private ListView search_data;
    private SeniorDataAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<SeniorData> listAll = new ArrayList<SeniorData>();
    /**
     * Sent as the page parameter and never changed in this class, so every search asks for page 1.
     */
    private int currentPage = 1;
    private InputVoiceWindow window;
    /**
     * Read from the launching intent, default false, and cleared after the first onResume so the
     * voice window opens only once.
     */
    private boolean isOpenVoice;
    /**
     * Set by finish; the HTTP callback checks it so a late reply does not touch the dialog or the
     * handler.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTop = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_platform);
        search_info = (EditText) findViewById(R.id.search_info);
        search_cancel = (ImageView) findViewById(R.id.search_cancel);
        search_voice = (ImageView) findViewById(R.id.search_voice);
        search_clear = (ImageView) findViewById(R.id.search_clear);
        search_data = (ListView) findViewById(R.id.search_data);

        isOpenVoice = getIntent().getBooleanExtra("isOpenVoice", false);

        adapter = new SeniorDataAdapter(this);
        adapter.setList(listAll);
        search_data.setAdapter(adapter);

        // The keyboard request runs 500 ms after onCreate, through the same handler that receives
        // search results.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出软键盘
                InputMethodManager inputManager = (InputMethodManager) search_info.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(search_info, 0);
            }
        }, 500);
        sendListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInputFromInputMethod(search_info.getWindowToken(), 0); //强制显示键盘
        // With the voice flag set, the keyboard is hidden and the voice window opened 500 ms
        // later.
        if (isOpenVoice) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeInput();
                    openVoice();
                }
            }, 500);
            isOpenVoice = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so checked rows are saved to the cache.
        finish();
    }

    @Override
    public void finish() {
        for (SeniorData data : listAll){
            if(data.isHasCheck()){
                SearchCacheUtils.platformList.add(data);
            }
        }
        // Set before super.finish so any reply still in flight is dropped by the callback.
        isFinish = true;
        super.finish();
    }

    /**
     * Builds the request, stores checked rows, empties the list, switches the icons back to voice,
     * shows the loading dialog and posts; the callback closes the dialog and forwards a non-empty
     * reply as message 100.
     */
    private void sendData(String key){
        Map<String, Object> params = new HashMap<>();
        params.put("keywords", key);
        params.put("count", EJianApplication.getCount());
        params.put("page", currentPage);
        // Checked rows go back into the cache before listAll is cleared. Rows whose titles come
        // back in the new results are checked again by initData.
        for (SeniorData data : listAll) {
            if (data.isHasCheck()) {
                SearchCacheUtils.platformList.add(data);
            }
        }
        listAll.clear();
        adapter.notifyDataSetChanged();
        //恢复搜索时的按钮切换
        search_voice.setVisibility(View.VISIBLE);
        search_clear.setVisibility(View.GONE);
        showLoadDialog();
        httpClientUtils.getInstance().httpClientPostJson(this, "http://app.platform.example/api/search/getDataSourceList", params, new httpClientUtils.OnHttpDataValueListener() {
            @Override
            public void setData(boolean success, String value) {
                // After finish the reply is ignored entirely, including closing the loading
                // dialog.
                if(!isFinish) {
                    closeLoadDialog();
                    if (success && value != null && !"".equals(value)) {
                        handler.sendMessage(handler.obtainMessage(100, value));
                    }
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so messages and runnables sent
     * to it run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100 :
                    // Parsed on the main thread, because initData fills listAll, the adapter's list.
                    initData((String) msg.obj);
                    break;
                case 200 :
                    // Points the adapter at listAll again before the refresh.
                    adapter.setList(listAll);
                    adapter.notifyDataSetChanged();
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Runs on the main thread. It reports back through the handler: message 200 refreshes the
     * list, or a posted runnable shows the no-data hint.
     */
    private void initData(String value){
        // Collects one entry per element of body.objects; a reply without body leaves it empty and
        // the no-data hint is shown.
        List<NewMediaNameData> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(value);
            if(object.has("body")){
                JSONObject body =object.getJSONObject("body");
                // A body without an objects array throws JSONException, which is only printed, so
                // neither a refresh nor the hint follows.
                JSONArray array = body.getJSONArray("objects");
                for(int i=0; i<array.length(); i++){
                    JSONObject obj = array.getJSONObject(i);
                    NewMediaNameData data = new NewMediaNameData(obj.toString());
                    list.add(data);
                }
            }
            if(list.size() > 0){
                for(NewMediaNameData data : dropEmptyAndRepeated(list)){
                    listAll.add(new SeniorData(data.getMediaNameSrc(), "", false, false));
                }
                // Each row takes at most one cache entry, and the match moves it out of the cache.
                // Example: cache [A, B], results [A, C] gives A checked, C unchecked, cache [B].
                for(int i=0; i<listAll.size(); i++){
                    for(SeniorData data : SearchCacheUtils.platformList){
                        if(data.getTitle().equals(listAll.get(i).getTitle())){
                            listAll.get(i).setHasCheck(true);
                            // The loop breaks right after the removal, so the for-each iterator is
                            // not advanced over the changed cache.
                            SearchCacheUtils.platformList.remove(data);
                            break;
                        }
                    }
                }
                // The adapter is refreshed through the handler.
                handler.sendMessage(handler.obtainMessage(200));
            }else{
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setHintDialogHintInfo(R.string.refresh_has_no_data);
                        HintDialog.show(1000);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes entries whose name is null or empty and, for repeated names, every occurrence but
     * the last, restarting from index 0 after each deletion. Example: [A, "", B, A] drops "" to
     * give [A, B, A], then drops the first A to give [B, A]. It changes and returns the list it
     * was given.
     */
    private List<NewMediaNameData> dropEmptyAndRepeated(List<NewMediaNameData> list){
        for(int i=0; i<list.size(); i++){
            NewMediaNameData data1 = list.get(i);
            if(data1.getMediaNameSrc() == null || "".equals(data1.getMediaNameSrc())){
                list.remove(i);
                return dropEmptyAndRepeated(list);
            }
            for(int j=i+1; j<list.size(); j++){
                NewMediaNameData data2 = list.get(j);
                if(data1.getMediaNameSrc().equals(data2.getMediaNameSrc())){
                    list.remove(i);
                    return dropEmptyAndRepeated(list);
                }
            }
        }
        return list;
    }

    private void sendListener() {
        search_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the voice icon; any text shows the clear icon instead.
                String value = s.toString();
                if ("".equals(value)) {
                    search_voice.setVisibility(View.VISIBLE);
                    search_clear.setVisibility(View.GONE);
                } else {
                    search_voice.setVisibility(View.GONE);
                    search_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        search_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field shows the clear icon even while the field is still empty.
                search_voice.setVisibility(View.GONE);
                search_clear.setVisibility(View.VISIBLE);
            }
        });

        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which brings the voice icon back.
                search_info.setText("");
            }
        });

        search_info.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so one press sends one request;
                // returning true consumes that event.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String info = search_info.getText().toString().trim();
                    if (info != null && !"".equals(info)) {
                        sendData(info);
                    } else {
                        // A blank or all-space query shows a hint for 1.5 s instead of searching.
                        setHintDialogHintInfo(R.string.hint_search_key2);
                        HintDialog.show(1500);
                    }
                    return true;
                }
                return false;
            }
        });

        search_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked flag is what finish and the next sendData read to fill the cache.
                listAll.get(position).setHasCheck(!listAll.get(position).isHasCheck());
                adapter.notifyDataSetChanged();
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoice();
            }
        });
    }

    private void openVoice() {
        // The window and its listener are set up once and reused on later openings.
        if (window == null) {
            EJianApplication application = (EJianApplication) getApplication();
            window = InputVoiceWindow.getInstance(application);
            window.setListener(new InputVoiceWindow.OnInputVoiceListener() {
                @Override
                public void setInputVoice(String value, boolean isEnd) {
                    if (value != null && !"".equals(value)) {
                        search_info.setText(value);
                    }
                    // isEnd true ends voice input. The search uses the field's text, which is the
                    // previous text if no value was recognized.
                    if (isEnd) {
                        window.dismiss();
                        String info = search_info.getText().toString().trim();
                        if (info != null && !"".equals(info)) {
                            sendData(info);
                        }
                    }
                }
            });
        }
        // Shown anchored to the voice icon.
        window.show(search_voice);
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the view that currently has focus.
        imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
