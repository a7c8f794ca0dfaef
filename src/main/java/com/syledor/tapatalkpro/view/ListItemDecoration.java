/*
 * Reserves and draws a one-pixel line under each list row, optionally leaving out the last one.
 * The colour follows the light or dark theme and is read again on every draw.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.tapatalk.fiatforumcom.R;

/**
 * A one-pixel divider under the rows of a list, in the theme's divider colour.
 */
public final class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean skipLast;
    private final Paint paint = new Paint();

    /**
     * @param skipLast no divider under the last row
     */
    public ListItemDecoration(boolean skipLast) {
        this.skipLast = skipLast;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Rows with no adapter position get no divider; when skipLast is set, the last adapter
        // item is left out too.
        return !(skipLast && adapter != null && position == adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is exactly one pixel at any density, matching the line drawn below.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Taken again on every draw, so a theme change shows without a new decoration.
        paint.setColor(ContextCompat.getColor(parent.getContext(),
                ThemeSettings.isLightTheme(parent.getContext()) ? R.color.list_divider_l : R.color.list_divider_d));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding the translation makes the line follow a row while it is animated.
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(left, top, right, top + 1, paint);
            }
        }
    }
}
