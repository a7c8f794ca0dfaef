/*
 * Answers canScrollVertically with its first RecyclerView child's answer rather than its own, so
 * callers asking whether this layout can scroll learn whether the list can.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class TKCoordinatorLayout extends CoordinatorLayout {
    private RecyclerView recyclerView;

    public TKCoordinatorLayout(Context context) {
        super(context);
    }

    public TKCoordinatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TKCoordinatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Before the first layout pass no RecyclerView is known, so the CoordinatorLayout's own
        // answer is used.
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The search runs on every layout, before super.onLayout. A reference found earlier is
        // kept if a later pass finds no RecyclerView child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                break;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }
}
