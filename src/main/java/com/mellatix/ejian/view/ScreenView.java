/*
 * Text view that draws three centered lines of its own in place of its text: a title near the top,
 * a large number at the vertical middle, and a percentage near the bottom. The strings and color
 * resource ids are private fields with built-in sample values and have no setters here.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mellatix.ejian.R;
import com.mellatix.ejian.utils.DisplayUtil;

public class ScreenView extends TextView {
	public ScreenView(Context context){
		super(context);
		this.context = context;
	}

	public ScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private Context context;
	private String title="今天";			//标题
	private String number="3,615";			//数值
	private String percent="-6.25%" ;		//百分比

	private int titleColor = R.color.font_screen_gray;
	private int numberColor = R.color.font_screen_bule;
	private int percentColor = R.color.font_screen_green;

	private int titleSize = 20;
	private int numberSize = 40;
	private int percentSize = 30;

	@Override
	protected void onDraw(Canvas canvas) {
		// Sizes are given in sp and converted to pixels, so the text follows the user's font
		// scale.
		int titleSize  = DisplayUtil.sp2px(context, 12);
		int numberSize = DisplayUtil.sp2px(context, 24);
		int percentSize = DisplayUtil.sp2px(context, 16);

		Paint paint = new Paint();
		//粗体
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		paint.setTextAlign(Paint.Align.CENTER);			//居中
		paint.setTextSize(titleSize);
		// titleColor holds a resource id, so it is resolved to a color on every draw.
		paint.setColor(context.getResources().getColor(titleColor));
		// The baseline sits one text size plus 10 dp below the top, which keeps the title's glyphs
		// inside the view.
		canvas.drawText(title, getWidth()/2, titleSize + DisplayUtil.dip2px(context, 10), paint);		//Y坐标

		// The number's baseline is height/2 + numberSize/3, which lowers the digits so they look
		// vertically centered. For example, a height of 200 px and a size of 72 px give a baseline
		// of 124.
		paint.setTextSize(numberSize);
		paint.setColor(context.getResources().getColor(numberColor));
		paint.setTextAlign(Paint.Align.CENTER);
		//第二个参数是x轴，因为本View继承自TextView，故用getWidth()/2, 使文字位于中线上
		//第三个参数统一用+的方式表现出居中的效果
		canvas.drawText(number, getWidth()/2, getHeight()/2+numberSize/3, paint);

		paint.setTextSize(percentSize);
		paint.setColor(context.getResources().getColor(percentColor));
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline is 10 dp above the bottom edge, and the text is shifted 10 px right of
		// center.
		canvas.drawText(percent, getWidth()/2+10, getHeight() - DisplayUtil.dip2px(context, 10), paint);
	}
}
