/*
 * Limits its own measured height while collapsing is requested, cutting tall content to a maximum
 * height derived from the screen. The constructor works out that maximum as the display size minus
 * the action bar height and fixed 54, 32 and 44 dp allowances; setMaxHeightWhenCollapsing can
 * replace it. collapse and expand change the request and trigger a new layout. Each measure pass
 * records whether the limit was applied and passes that result to the listener.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

public class TKCollapsingableLinearLayout extends LinearLayout {
    /**
     * collapsing is the requested state, while collapsed holds the result of the last measure
     * pass.
     */
    private boolean collapsing = false, collapsed;
    private int maxHeight;
    private OnCollapsingListener collapsingListener;

    public TKCollapsingableLinearLayout(Context context) {
        super(context);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCollapsingableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, because the next statement casts it to read the
        // window's display metrics.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int reservedHeight = 0;
        try {
            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                // Example: at density 2.0 with a 56 dp action bar this is about 112 + 108 + 64 +
                // 88 = 372 px; if the attribute does not resolve, reservedHeight stays 0.
                reservedHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) + StringUtils.dpToPx(context, 54.0F) + StringUtils.dpToPx(context, 32.0F) + StringUtils.dpToPx(context, 44.0F);
            }
        } catch (Exception e) {
            // no height is reserved when the theme lookup fails
        }
        // In portrait the display height is used, otherwise the width; for example, a 1920 px
        // portrait height minus 372 gives 1548.
        maxHeight = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? displaymetrics.heightPixels - reservedHeight : displaymetrics.widthPixels - reservedHeight;
    }

    public final void collapse() {
        // The guard skips a layout request when the state is already as requested.
        if (!collapsing) {
            collapsing = true;
            requestLayout();
        }
    }

    public final void expand() {
        if (collapsing) {
            collapsing = false;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The limit applies only when the content is taller than maxHeight plus the
        // quote_code_deviation dimension, so content that is only slightly too tall stays whole; a
        // maxHeight of zero or less turns collapsing off.
        if (maxHeight > 0 && collapsing && maxHeight + getResources().getDimensionPixelOffset(R.dimen.quote_code_deviation) < getMeasuredHeight()) {
            collapsed = true;
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        } else {
            collapsed = false;
        }
        // The listener is called on every measure pass, not only when the value changes, so it can
        // receive the same value many times.
        if(null != collapsingListener)
            collapsingListener.onCollapsingChanged(collapsed);
    }

    public void setMaxHeightWhenCollapsing(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnCollapsingListener(OnCollapsingListener collapsingListener) {
        this.collapsingListener = collapsingListener;
    }

}
