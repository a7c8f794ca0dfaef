/*
 * Posted task that calls loadMoreIfNeeded on the fragment if the fragment can still take it.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

/**
 * Runs shortly after a card got its data: a card that came back short or empty can leave the
 * list shorter than the screen, so the next feed page is asked for if the end is in view.
 */
final class DelayedLoadMoreRunnable implements Runnable {
    final ForumFeedFragment fragment;
    final Object itemAction;

    DelayedLoadMoreRunnable(ForumFeedFragment fragment, Object itemAction) {
        this.fragment = fragment;
        this.itemAction = itemAction;
    }

    @Override
    public final void run() {
        // By the time it runs the fragment may be detached, or its list and forum not set up yet;
        // any of these skips the load.
        if (fragment.isAdded() && fragment.layoutManager != null && fragment.forumStatus != null) {
            fragment.loadMoreIfNeeded();
        }
    }
}
