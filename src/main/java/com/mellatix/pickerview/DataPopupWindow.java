/*
 * A popup window that shows a title, one scrolling wheel of strings, and submit and cancel
 * buttons. The constructor inflates the layout, makes this class the click listener for both
 * buttons and builds a WheelData over the picker view. The showAtLocation overload reloads the
 * list and the selected position before displaying the window. Submit passes the wheel's current
 * string to the registered listener and then dismisses the window; cancel only dismisses it.
 */
package com.mellatix.pickerview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.pickerview.lib.WheelData;
import com.mellatix.pickerview.lib.WheelTime;

import java.util.List;

public class DataPopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Button tags that onClick reads back to tell submit from cancel.
	 */
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
    /**
     * Stays null until setOnTimeSelectListener is called; onClick skips the callback in that case.
     */
    private OnDataSelectListener timeSelectListener;
    private View btnSubmit, btnCancel ;
    private View rootView ;
    private TextView title ;
    private List<String> list;
    WheelData wheelData ;
    public DataPopupWindow(Context context, String name , List<String> list, int position){
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because older PopupWindow versions need one before outside
        // touches can dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);

        rootView = LayoutInflater.from(context).inflate(R.layout.window_data , null);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        title = (TextView) rootView.findViewById(R.id.title);
        title.setText(name);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        View timepickerview = rootView.findViewById(R.id.timepicker);
        wheelData = new WheelData(timepickerview);
        // the initial selection is applied later in showAtLocation
        wheelData.setPicker(list, 0);

        setContentView(rootView);
    }

    /**
     * 设置可以选择的时间范围
     *
     * @param START_YEAR
     * @param END_YEAR
     */
    public void setRange(int START_YEAR, int END_YEAR) {
        // These are static calls on WheelTime; they leave this window's WheelData untouched.
        WheelTime.setSTART_YEAR(START_YEAR);
        WheelTime.setEND_YEAR(END_YEAR);
    }

    /**
     * Rebuilds the wheel on every show, so one window can be reused with different lists; the
     * offsets stay 0,0 relative to gravity.
     */
    public void showAtLocation(View parent,int gravity ,List<String> list, int position){
    	wheelData.setPicker(list, position);
    	update();
        showAtLocation(parent,gravity, 0, 0);
    }

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so any tag other than cancel is handled as
		// submit.
		String tag = (String)v.getTag();
		if(tag.equals(TAG_CANCEL)){
			dismiss();
		}else{
			if(timeSelectListener!= null ){
				timeSelectListener.onTimeSelect(wheelData.getData());
			}
			// The window is dismissed whether or not a listener received the value.
			dismiss();
		}
	}

    public void setOnTimeSelectListener(OnDataSelectListener timeSelectListener){
        this.timeSelectListener = timeSelectListener;
    }


    /**
     * Receives the selected item string, which need not be a time.
     */
    public interface OnDataSelectListener {
        public void onTimeSelect(String time);
    }



}
