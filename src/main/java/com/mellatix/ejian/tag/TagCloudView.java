/*
 * Lays out the adapter's tag views on a sphere and rotates it. onChange builds one child per
 * adapter item, with a matching unit-sphere point at the same index. Every tag is laid out at the
 * centre. updateTags then places each tag with translation, scale, alpha and colour from its
 * rotated point, and sorts the drawing order by depth. Touch drags and the self-reposting run()
 * both rotate the points through rotate(), which calls updateTags again.
 */
package com.mellatix.ejian.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.mellatix.ejian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 3D 球形标签云：标签分布在球面上，手指拖动旋转，前面的标签大而亮，后面的小而暗。
 * autoScrollMode：disable 不自动转，decelerate 松手后减速停下，uniform 一直匀速转。
 */
public class TagCloudView extends ViewGroup implements Runnable, TagsAdapter.OnDataSetChangeListener {

	public interface OnTagClickListener {
		void onItemClick(ViewGroup parent, View view, int position);
	}

	/**
	 * These values are the integers the autoScrollMode attribute supplies at construction; the
	 * default is decelerate.
	 */
	private static final int MODE_DISABLE = 0, MODE_DECELERATE = 1, MODE_UNIFORM = 2;

	private final int mode;
	/**
	 * radiusPercent scales half of the smaller side. speed multiplies both drag rotation and the
	 * starting uniform spin.
	 */
	private final float radiusPercent, speed;
	private final int lightColor, darkColor;
	private final int touchSlop;
	private TagsAdapter adapter;
	private OnTagClickListener onTagClickListener;
	/** 每个标签在单位球面上的坐标 x, y, z */
	private final List<float[]> points = new ArrayList<float[]>();
	/**
	 * Child indices ordered from farthest to nearest; getChildDrawingOrder reads it.
	 */
	private final List<Integer> order = new ArrayList<Integer>();
	private float radius;
	/**
	 * velocityX and velocityY are rotation angles in degrees per frame around the x and y axes.
	 * downX and downY mark the touch start for the slop test.
	 */
	private float downX, downY, lastX, lastY, velocityX, velocityY;
	private boolean dragging;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagCloudView);
		mode = a.getInt(R.styleable.TagCloudView_autoScrollMode, MODE_DECELERATE);
		radiusPercent = a.getFloat(R.styleable.TagCloudView_radiusPercent, 0.9f);
		speed = a.getFloat(R.styleable.TagCloudView_scrollSpeed, 2f);
		lightColor = a.getColor(R.styleable.TagCloudView_lightColor, Color.WHITE);
		darkColor = a.getColor(R.styleable.TagCloudView_darkColor, Color.BLACK);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Without this, the view would never call getChildDrawingOrder, and tags would draw in
		// insertion order regardless of depth.
		setChildrenDrawingOrderEnabled(true);
		if (mode == MODE_UNIFORM) {
			// Uniform mode starts spinning at half of speed on both axes: 1 degree per frame with
			// the default speed of 2.
			velocityX = velocityY = 0.5f * speed;
		}
	}

	public void setAdapter(TagsAdapter adapter) {
		this.adapter = adapter;
		adapter.setOnDataSetChangeListener(this);
		// The tags are built at once, and onChange reads the adapter, so the adapter must not be
		// null.
		onChange();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	/** 数据变化：重新生成全部标签 */
	@Override
	public void onChange() {
		// Children and points are rebuilt together, so child i always corresponds to
		// points.get(i).
		removeAllViews();
		points.clear();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// 斐波那契球面均匀分布
			float y = count == 1 ? 0 : 1 - 2f * i / (count - 1);
			// r is the radius of the circle at height y, so each point is a unit vector. theta
			// advances by the golden angle, about 2.4 rad, per tag, which spreads neighbours
			// around the sphere.
			double r = Math.sqrt(1 - y * y), theta = i * Math.PI * (3 - Math.sqrt(5));
			points.add(new float[] { (float) (r * Math.cos(theta)), y, (float) (r * Math.sin(theta)) });
			final int position = i;
			View view = adapter.getView(getContext(), i, this);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onItemClick(TagCloudView.this, v, position);
					}
				}
			});
			addView(view);
		}
		requestLayout();
		updateTags();
		startScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with no size limit, so each tag keeps its natural size.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// For a 400 x 300 view, cx is 200 and cy is 150, and with percent 0.9 the radius is 135.
		int cx = (r - l) / 2, cy = (b - t) / 2;
		radius = Math.min(cx, cy) * radiusPercent;
		// 标签放在中心，再用平移放到球面投影的位置
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Tags are laid out only at the centre. Rotation moves them by translation, so
			// spinning never needs a new layout pass.
			child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
		}
		// Translations depend on radius, which is known only from this point on.
		updateTags();
	}

	/** 绕 x 轴、y 轴旋转（角度） */
	private void rotate(float angleX, float angleY) {
		double sx = Math.sin(Math.toRadians(angleX)), cx = Math.cos(Math.toRadians(angleX));
		double sy = Math.sin(Math.toRadians(angleY)), cy = Math.cos(Math.toRadians(angleY));
		for (float[] p : points) {
			// Rotates around x first, then around y using the new z. Both are pure rotations, so
			// points stay on the unit sphere.
			double y = p[1] * cx - p[2] * sx, z = p[1] * sx + p[2] * cx;
			double x = p[0] * cy + z * sy;
			z = -p[0] * sy + z * cy;
			p[0] = (float) x;
			p[1] = (float) y;
			p[2] = (float) z;
		}
		updateTags();
	}

	private void updateTags() {
		order.clear();
		// Bounded by both counts, so a mismatch between children and points cannot index past
		// either list.
		for (int i = 0; i < getChildCount() && i < points.size(); i++) {
			float[] p = points.get(i);
			View child = getChildAt(i);
			// For z = 0, depth is 0.5, scale 0.75 and alpha 0.65. The farthest tag gets scale 0.5
			// and alpha 0.3.
			float depth = (p[2] + 1) / 2; // 0 最远，1 最近
			float scale = 0.5f + 0.5f * depth;
			child.setTranslationX(p[0] * radius);
			child.setTranslationY(p[1] * radius);
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setAlpha(0.3f + 0.7f * depth);
			adapter.onThemeColorChanged(child, blend(darkColor, lightColor, depth));
			order.add(i);
		}
		// Ascending z puts the farthest tag first and the nearest last, so the nearest tag draws
		// on top.
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(points.get(a)[2], points.get(b)[2]);
			}
		});
		invalidate();
	}

	private static int blend(int from, int to, float f) {
		// Each channel is interpolated linearly; f = 0 gives from and f = 1 gives to.
		return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
				(int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}

	/** 近处的标签后画，显示在上层，也先收到点击 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// Falls back to insertion order while order does not match the child count, such as during
		// a rebuild before updateTags runs.
		return order.size() == childCount ? order.get(i) : i;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Events are taken from the tags only after the finger passes the slop, so a tap still
		// reaches the tag's click listener.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Always consumes the event, so drags that start on empty space still rotate the cloud.
		return true;
	}

	private void handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			dragging = false;
			// Auto rotation stops while a finger is down; ACTION_UP restarts it.
			removeCallbacks(this);
			// 拖动交给标签云，外层的 ViewPager / 列表不拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			// radius is 0 before the first layout, and the division below needs a non-zero radius.
			if (dragging && radius > 0) {
				// 手指移动距离换算成旋转角度
				velocityY = (ev.getX() - lastX) / radius * speed * 20;
				velocityX = -(ev.getY() - lastY) / radius * speed * 20;
				rotate(velocityX, velocityY);
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// In uniform mode, a release with almost no movement restores the default spin, so the
			// cloud never stops. In decelerate mode, the last drag velocity carries on as a fling.
			if (mode == MODE_UNIFORM && Math.abs(velocityX) + Math.abs(velocityY) < 0.1f) {
				velocityX = velocityY = 0.5f * speed;
			}
			startScroll();
			break;
		}
	}

	private void startScroll() {
		removeCallbacks(this);
		// Posts only while attached; onAttachedToWindow calls this again later.
		if (mode != MODE_DISABLE && isAttachedToWindow()) {
			// A 16 ms delay gives roughly 60 frames per second.
			postDelayed(this, 16);
		}
	}

	/** 自动旋转的一帧 */
	@Override
	public void run() {
		if (mode == MODE_DECELERATE) {
			// Each frame keeps 90% of the velocity. From 8 degrees, the speed drops below 0.05
			// after 49 frames, about 0.8 s.
			velocityX *= 0.9f;
			velocityY *= 0.9f;
			if (Math.abs(velocityX) < 0.05f && Math.abs(velocityY) < 0.05f) {
				// Returning without reposting ends the frame loop until the next drag or
				// startScroll.
				return;
			}
		}
		rotate(velocityX, velocityY);
		postDelayed(this, 16);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending frame stops rotation on a detached view.
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}
}
