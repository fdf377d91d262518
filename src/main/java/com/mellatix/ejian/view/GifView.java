/*
 * Plays an animated GIF from a raw resource with android.graphics.Movie. The resource and starting
 * paused state come from styled attributes. Measuring uses the movie's own size plus padding, and
 * layout fits it centred with one uniform scale. onDraw picks the frame from elapsed uptime and
 * keeps asking for the next animation frame while playing and visible. currentTime is shared by
 * onDraw and setPaused, so resuming continues from the paused frame.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.mellatix.ejian.R;

/**
 * 用 Movie 播放 raw 资源中的 GIF 动画（加载中动画）
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

	private Movie movie;
	/**
	 * 0 means not started yet; onDraw sets it on the first frame drawn.
	 */
	private long movieStart;
	private int currentTime;
	private boolean paused;
	private float scale = 1f, left, top;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie 不支持硬件加速
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, R.attr.gifViewStyle, R.style.Widget_GifView);
		int gif = a.getResourceId(R.styleable.GifView_gif, 0);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (gif != 0) {
			setMovieResource(gif);
		}
	}

	/**
	 * 设置要播放的 GIF（raw 资源），从头开始播放
	 */
	public void setMovieResource(int movieResId) {
		movie = Movie.decodeStream(getResources().openRawResource(movieResId));
		movieStart = 0;
		currentTime = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 暂停 / 继续播放；继续时从暂停的那一帧接着放
	 */
	public void setPaused(boolean paused) {
		if (this.paused && !paused) {
			// Moves the start back by the frame already shown; e.g. paused at 400 ms and resumed
			// at uptime 10,000 gives a start of 9,600, so the next draw shows frame 400.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		this.paused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no usable movie, the default View sizing applies.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (movie != null && movie.width() > 0 && movie.height() > 0) {
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			int h = getHeight() - getPaddingTop() - getPaddingBottom();
			// Uniform scale that fits the movie into the padded box; e.g. a 100×50 GIF in a
			// 300×300 view gets min(3, 6) = 3.
			scale = Math.min(1f * w / movie.width(), 1f * h / movie.height());
			// The offsets are divided by scale because movie.draw runs after canvas.scale; in the
			// example above, (300 − 300) / 2 / 3 = 0 across and (300 − 150) / 2 / 3 = 25 down.
			left = (getWidth() - movie.width() * scale) / 2f / scale;
			top = (getHeight() - movie.height() * scale) / 2f / scale;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			// A GIF that reports no duration loops on a one-second cycle, which also avoids a
			// modulo by zero.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			// Position within the loop; e.g. 2,500 ms elapsed in a 1,000 ms GIF gives 500.
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		// save/restore keeps the scale from affecting later drawing on the same canvas.
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, left, top);
		canvas.restore();
		// Each draw schedules the next one; a paused or hidden view stops the loop until something
		// invalidates it again.
		if (!paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
