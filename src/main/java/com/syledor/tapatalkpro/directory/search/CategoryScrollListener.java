/*
 * Works through the category screen's loadingMore and dataLoaded flags. It sets loadingMore before
 * calling loadCategory, and the page callback clears it when the page arrives.
 */
package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the category's next page when the list is scrolled near its end, unless a page is loading
 * or the last one has come.
 */
final class CategoryScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 3;
    private final CategoryActivity activity;

    CategoryScrollListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolling up or not moving vertically does nothing.
        if (dy <= 0 || activity.loadingMore || activity.dataLoaded) {
            return;
        }
        int last = activity.layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items and position 17 the last visible, 17 + 3 >= 20, so the next page
        // loads.
        if (last + VISIBLE_THRESHOLD >= activity.layoutManager.getItemCount()) {
            activity.loadingMore = true;
            activity.loadCategory();
        }
    }
}
