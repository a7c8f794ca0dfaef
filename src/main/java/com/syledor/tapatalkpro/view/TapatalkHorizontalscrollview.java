/*
 * Horizontal scroll view that asks its parent to stop intercepting touches from the moment a
 * finger goes down until it lifts. This keeps a scrolling parent from taking over horizontal drags
 * inside it. It also records the X position of the first move.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TapatalkHorizontalscrollview extends HorizontalScrollView {

    public int selectedPosition=-1;
    int touchStartX;

    public TapatalkHorizontalscrollview(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TapatalkHorizontalscrollview(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs, defStyle);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This has to be set on ACTION_DOWN, before the parent's intercept check can take
                // later events of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move arriving while touchStartX is 0 is recorded. The case then falls
                // through to the break shared with cancel and up.
                if (touchStartX == 0){
                    touchStartX = (int) ev.getX();
                 }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onTouchEvent(ev);
    }
}
