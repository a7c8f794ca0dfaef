/*
 * Swipe-to-refresh layout that can schedule a timeout task each time refreshing is switched on.
 * enableTimeOut must be called first, because it sets the flag and creates the one Timer that
 * setRefreshing uses; until then setRefreshing acts like the parent's.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import java.util.Timer;

public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Delay in milliseconds before the scheduled task runs, changed through setRefreshingTimeOut.
     */
    private long refreshTimeOut = 10000l;//10s
    private boolean timeOutEnabled;
    private Timer timer;

    public TimeOutAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimeOutAbleSwipeRefreshLayout(Context context,
                                         AttributeSet attrs) {
        super(context, attrs);
    }

    public final void enableTimeOut() {
        timeOutEnabled = true;

        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing && timeOutEnabled && timer != null) {
            // The delay is read when the task is scheduled, so a later setRefreshingTimeOut only
            // affects tasks scheduled after it.
            timer.schedule(new RefreshTimeoutTask(this), refreshTimeOut);
        }
    }

    public void setRefreshingTimeOut(long timeOut) {
        refreshTimeOut = timeOut;
    }
}
