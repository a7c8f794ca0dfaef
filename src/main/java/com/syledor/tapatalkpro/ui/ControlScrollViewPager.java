/*
 * A ViewPager whose public canScroll flag gates touch paging, scrollTo and the one-argument
 * setCurrentItem, so paging can be frozen and later restored.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ControlScrollViewPager extends ViewPager {
    public boolean canScroll=true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves touches to the child views, so swipes do not turn
        // pages.
        return canScroll?super.onInterceptTouchEvent(ev):false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll ?super.onTouchEvent(ev):false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Blocking scrollTo keeps the page offset fixed while paging is disabled.
     */
    @Override
    public void scrollTo(int x, int y) {
        if(canScroll){
            super.scrollTo(x, y);
        }
    }

    /**
     * Only this one-argument overload is gated; setCurrentItem(int, boolean) is not overridden
     * here.
     */
    @Override
    public void setCurrentItem(int item) {
        if (canScroll){
            super.setCurrentItem(item);
        }
    }
}
