/*
 * Draws a square ring centred in the padded area: a full track circle, then an arc on top whose
 * sweep is the clamped percent times 3.6 degrees. setPercent and setStrokeWidth only store state
 * and invalidate, so onDraw works out all geometry again from the current size, padding and stroke
 * width.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a faint full ring with an arc from the top, clockwise, for the percent done
 * (0 to 100).
 */
public class PercentProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public PercentProgressBar(Context context) {
        this(context, null);
    }

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        // This is 3 dp in pixels. setStrokeWidth keeps both paints equal, and onDraw relies on
        // that because it insets by the progress stroke only.
        setStrokeWidth(3 * density);
    }

    public void setStrokeWidth(float width) {
        trackPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setPercent(float percent) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep stays within 0 to 360
        // degrees.
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the oval is inset by half its width to keep the
        // ring inside the view.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Centres the square on the longer axis. Width 100, height 60, no padding and a 6 px
        // stroke give size 60, left 20, top 0 and bounds 23,3,77,57.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // A sweep of 25 percent is 90 degrees, from 12 o'clock to 3 o'clock.
        canvas.drawArc(bounds, -90, 360 * percent / 100f, false, progressPaint);
    }
}
