/*
 * Groups a scroll-check interface, an adapter from the older canChildScrollUp name, and a
 * SwipeRefreshLayout that uses the check. A list registers a checker with setCanChildScrollUp,
 * each pull then asks it, and release drops it when the list goes away.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh parts of the lists that sit under a hiding toolbar: the list itself tells the
 * refresh layout whether it can still scroll up, since the toolbar above hides the list's top.
 */
public final class HideableToolbar {

    private HideableToolbar() {
    }

    /**
     * Tells whether the list can still scroll towards its top.
     */
    public interface ScrollStateChecker {
        boolean canScrollUp();
    }

    /**
     * A checker written under the name canChildScrollUp.
     */
    public abstract static class CanChildScrollUpCallback implements ScrollStateChecker {

        public abstract boolean canChildScrollUp();

        @Override
        public boolean canScrollUp() {
            // Bridges the two names, so both kinds of checker fit setCanChildScrollUp.
            return canChildScrollUp();
        }
    }

    /**
     * A SwipeRefreshLayout that asks the given checker, not its only child, whether a pull down
     * should scroll the list or refresh it.
     */
    public static class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
        /**
         * Null until set or after release; the layout then falls back to SwipeRefreshLayout's own
         * check of its child.
         */
        private ScrollStateChecker scrollStateChecker;

        public MultiSwipeRefreshLayout(Context context) {
            super(context);
        }

        public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setCanChildScrollUp(ScrollStateChecker checker) {
            this.scrollStateChecker = checker;
        }

        /**
         * SwipeRefreshLayout asks this during a pull: true lets the list scroll, while false
         * starts the refresh gesture.
         */
        @Override
        public boolean canChildScrollUp() {
            if (scrollStateChecker != null) {
                return scrollStateChecker.canScrollUp();
            }
            return super.canChildScrollUp();
        }

        /**
         * Drops the checker (it may hold the list's fragment) and the listener, and stops the
         * spinner.
         */
        public void release() {
            scrollStateChecker = null;
            // The refresh listener may also reference the list's screen, so it is dropped along
            // with the checker.
            setOnRefreshListener(null);
            setRefreshing(false);
        }
    }
}
