/*
 * Triggers paged loading on downward scroll, using the item count to decide which page number to
 * pass to onLoadMore.
 */
package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a downward scroll brings the end of a list within a few rows. The
 * page number grows each time the list has grown since the last request, and starts again at 1
 * when the list has been cleared. The subclass decides whether a load is due (not already loading,
 * not at the end).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotal = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward or sideways scrolls never load more.
        if (dy <= 0 || layoutManager == null) {
            return;
        }
        int total = layoutManager.getItemCount();
        // A count that has shrunk means the list was reset, so paging restarts as if from the
        // first page.
        if (total < previousTotal) {
            currentPage = 1;
            previousTotal = 0;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items and row 15 last visible, 15 + 5 >= 20 triggers a load, and since
        // the count grew from 0, page 2 is asked for. Scrolling again before new rows arrive asks
        // for page 2 again, so the subclass must handle repeats.
        if (total > 0 && lastVisible + VISIBLE_THRESHOLD >= total) {
            if (total > previousTotal) {
                previousTotal = total;
                currentPage++;
            }
            onLoadMore(currentPage);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
