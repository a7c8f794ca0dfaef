/*
 * Adds a bottom gap under each row that the condition picks and draws the divider line into that
 * gap. Both getItemOffsets and onDraw use the same test, so space and line always agree. With no
 * condition, no row gets a divider.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a thin line under the rows of a list for which the condition says so, and leaves room for
 * it.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = 0x1F000000;

    private final DividerCondition condition;
    private final Paint paint = new Paint();

    public DividerDecoration(DividerCondition condition) {
        this.condition = condition;
        paint.setColor(DIVIDER_COLOR);
    }

    private int height(View view) {
        // One dp rounded, never below one pixel: density 2.75 gives 3 px, density 0.75 gives 1.
        return Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position (e.g. being removed) get no gap, and neither does any row
        // when the condition is null.
        if (position != RecyclerView.NO_POSITION && condition != null && condition.shouldDraw(position)) {
            outRect.set(0, 0, 0, height(view));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || condition == null || !condition.shouldDraw(position)) {
                continue;
            }
            // The line starts at the child's bottom, inside the gap getItemOffsets reserved, so it
            // never covers the next row.
            int top = child.getBottom();
            // The line spans the list's width minus its left and right padding.
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + height(child), paint);
        }
    }

    /** Whether the row at a position gets a divider below it. */
    public interface DividerCondition {
        boolean shouldDraw(int position);
    }
}
