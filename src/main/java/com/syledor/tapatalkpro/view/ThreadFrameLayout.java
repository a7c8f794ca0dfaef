/*
 * Makes the frame layout report vertical scrollability from the RecyclerView it holds rather than
 * from itself. Each layout pass scans the direct children and keeps the last RecyclerView it
 * finds. Before the first pass, or when no direct child is a RecyclerView, the frame's own answer
 * is used.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ThreadFrameLayout extends FrameLayout {

    private RecyclerView recyclerView;

    public ThreadFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (recyclerView != null)
            return recyclerView.canScrollVertically(direction);
        return super.canScrollVertically(direction);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rescanning on every layout keeps the reference current as children change; when there
        // are several RecyclerView children, the later one wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView)
                recyclerView = (RecyclerView) child;
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
