/*
 * Drops pages that arrive once the category screen is finishing. It clears loadingMore so the
 * scroll listener may ask for more, and advances page only for a non-empty page.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.search.ForumListCallback;

import java.util.List;

/**
 * A page of a category's forums: appended to the category's results, after which the next page
 * may load; an empty or failed page ends the paging.
 */
final class SearchListFragmentBase extends ForumListCallback {
    private final CategoryActivity activity;

    SearchListFragmentBase(CategoryActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(List forums) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingMore = false;
        if (forums == null || forums.isEmpty()) {
            // Once dataLoaded is set, CategoryScrollListener loads no further pages.
            activity.dataLoaded = true;
            return;
        }
        activity.adapter.addResults(forums);
        activity.page++;
    }
}
