/*
 * Tells a hideable toolbar whether a feed fragment's list can still scroll upward.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.ui.HideableToolbar;

import java.lang.ref.WeakReference;

final class ToolbarScrollChecker implements HideableToolbar.ScrollStateChecker {

    /**
     * The fragment is held weakly so the checker does not keep it alive; once it is collected, the
     * answer is false.
     */
    WeakReference<FeedFragment> viewRef;

    public ToolbarScrollChecker(FeedFragment f) {
        this.viewRef = new WeakReference<FeedFragment>(f);
    }

    @Override
    public boolean canScrollUp() {
        if (viewRef.get() != null) {
            // An empty list reports that it cannot scroll up.
            if (viewRef.get().adapter.getItemCount() == 0) {
                return false;
            }
            return viewRef.get().recyclerView.canScrollVertically(-1);
        }
        return false;
    }

}
