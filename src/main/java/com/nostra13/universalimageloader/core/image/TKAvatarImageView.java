/*
 * An image view that can clip its content to a circle or a rounded rectangle, set from XML
 * attributes or from the setters. onDraw first draws the shape into an offscreen layer. It then
 * draws the image into a second layer composited with SRC_IN, so only image pixels over the shape
 * remain. The bounds used for both layers are refreshed on every layout.
 */
package com.nostra13.universalimageloader.core.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.tapatalk.fiatforumcom.R;

public class TKAvatarImageView extends TKBaseImageView {
    private boolean circle = false;
    private float cornerRadius = 0;
    private RectF bounds = new RectF();
    private Paint shapePaint;
    private Paint maskPaint;

    public TKAvatarImageView(Context context) {
        this(context, null);
    }

    public TKAvatarImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKAvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Attributes are read only when inflated from XML; otherwise both options default to
            // off.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TKAvatarImageView, 0, 0);
            this.circle = typedArray.getBoolean(R.styleable.TKAvatarImageView_isCircle, false);
            this.cornerRadius = typedArray.getDimension(R.styleable.TKAvatarImageView_cornerRadius, 0);
        }
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps the image's pixels only where the shape layer below is already drawn, which
        // makes the shape act as a mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circle takes priority over the corner radius; with neither set, drawing skips both
        // layers.
        if (circle || cornerRadius > 0) {
            canvas.saveLayer(bounds, shapePaint, Canvas.ALL_SAVE_FLAG);

            if (circle) {
                canvas.drawCircle(
                        bounds.centerX(),
                        bounds.centerY(),
                        Math.min(bounds.width(), bounds.height()) / 2,
                        shapePaint
                );
            } else {
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
            }

            canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // The two restores match the two saveLayer calls: the first merges the masked image
            // into the shape layer, and the second merges that result onto the canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are kept in the view's own coordinates, starting at (0, 0).
        bounds.set(0, 0, getWidth(), getHeight());
    }

    public void setCircle(boolean circle) {
        // It redraws only when the value actually changes; setCornerRadius below works the same
        // way.
        if (this.circle != circle) {
            this.circle = circle;
            invalidate();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
    }
}
