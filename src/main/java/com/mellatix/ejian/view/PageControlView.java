/*
 * Row of page-indicator dots. init builds one ImageView per page, and callback marks the dot at
 * the current index as selected so the drawable can show its selected state. init must run before
 * callback because callback only updates children that already exist.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatix.ejian.R;

public class PageControlView extends LinearLayout implements
        ScrollToScreenCallback {

    private Context context;

    private int margin = 0;// 原点之间的距离

    public PageControlView(Context context) {
        super(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the context before generating dots, because generatePageControl creates each
     * ImageView with it. Calling this again rebuilds the row for the new size.
     */
    public void init(Context c, int size) {
        this.context = c;
        generatePageControl(size);
    }

    /**
     * 回调 当前页引导原点选中
     */
    @Override
    public void callback(int currentIndex) {
        int size = this.getChildCount();
        for (int i = 0; i < size; i++) {
            // The cast holds because generatePageControl adds only ImageViews. An index outside
            // 0..size-1 leaves every dot unselected.
            ImageView iv = (ImageView) this.getChildAt(i);
            if (currentIndex == i) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }
    }

    /**
     * 生成引导原点
     */
    private void generatePageControl(int size) {
        // Clears old dots so re-init works: going from 5 dots to 3 gives 3, not 8.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            ImageView imageview = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Fixed pixel sizes, not dp, so dots look smaller on denser screens.
            params.width = 30;
            params.height = 30;
            params.leftMargin = margin;
            params.rightMargin = margin;
            imageview.setLayoutParams(params);
            imageview.setImageResource(R.drawable.page_point);
            imageview.setPadding(15, 0, 0, 0);
            addView(imageview);
        }
    }

}
