/*
 * Draws two sine waves filling the view from a water line up to the bottom edge. The water line
 * rises as progress goes from 0 to 100. The back wave is drawn first, a quarter period ahead and
 * semi-transparent, then the front wave over it. Waves move only when setProgress is called, since
 * each call advances the phase and redraws.
 */
package com.mellatix.ejian.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mellatix.ejian.R;

/**
 * 波浪进度（流量余额）：水面高度随进度变化，前后两层波浪，每次 setProgress 波浪向前移动一步
 */
public class WaveView extends View {

	private int progress;
	private float phase;
	private final Paint abovePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint blowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, R.attr.waveViewStyle, 0);
		abovePaint.setColor(a.getColor(R.styleable.WaveView_above_wave_color, Color.WHITE));
		blowPaint.setColor(a.getColor(R.styleable.WaveView_blow_wave_color, Color.WHITE));
		progress = a.getInt(R.styleable.WaveView_progresss, 0);
		a.recycle();
		// Set after setColor, because setColor also replaces the alpha. The back layer keeps the
		// alpha of 120 so the front wave shows through.
		blowPaint.setAlpha(120);
	}

	/**
	 * @param progress 0~100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		// Advances 0.3 rad per call even when the value is unchanged, so repeated calls animate
		// the waves.
		phase += 0.3f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The π/2 offset keeps the back wave's crests out of step with the front wave.
		drawWave(canvas, blowPaint, phase + (float) Math.PI / 2);
		drawWave(canvas, abovePaint, phase);
	}

	private void drawWave(Canvas canvas, Paint paint, float offset) {
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		// With h = 200 and progress 75, the water line is at y = 50, measured from the top.
		float level = h * (100 - progress) / 100f;
		// At 0 and 100 the surface is flat, so no crest pokes above a full view or below an empty
		// one.
		float amplitude = progress == 0 || progress == 100 ? 0 : h / 30f;
		path.reset();
		path.moveTo(0, h);
		// Samples every 4 px. The closing lineTo(w, h) reaches the right edge even when w is not a
		// multiple of 4.
		for (int x = 0; x <= w; x += 4) {
			path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + offset));
		}
		path.lineTo(w, h);
		path.close();
		canvas.drawPath(path, paint);
	}
}
