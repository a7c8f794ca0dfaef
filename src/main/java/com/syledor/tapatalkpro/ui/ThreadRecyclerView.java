/*
 * A RecyclerView that reports it can scroll up until the first item's top sits exactly at zero. It
 * also ignores focus and bring-on-screen requests from children tagged "preventautoscroll", so
 * such children do not drag the list to themselves.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ThreadRecyclerView extends RecyclerView {
    public ThreadRecyclerView(Context context) {
        super(context);
    }

    public ThreadRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Direction -1 means upward; when item 0 is laid out its top offset decides, otherwise the
        // default check is used. A layout manager must already be set.
        if(direction == -1 && getLayoutManager().findViewByPosition(0) != null){
            return getLayoutManager().findViewByPosition(0).getTop() != 0;
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The tag is compared through toString and ignoring case, so any tag object whose text
        // matches counts.
        if(child.getTag() == null || !child.getTag().toString().equalsIgnoreCase("preventautoscroll"))
            super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        // For tagged children false is returned, which reports that no scroll took place.
        if(child.getTag() == null || !child.getTag().toString().equalsIgnoreCase("preventautoscroll"))
            return super.requestChildRectangleOnScreen(child, rect, immediate);
        else return false;
    }
}
