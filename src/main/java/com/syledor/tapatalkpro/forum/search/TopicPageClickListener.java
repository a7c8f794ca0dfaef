/*
 * Removes the search history entry at the clicked position from the activity's stored history.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class TopicPageClickListener implements ItemClickListener {
    final SearchTopicFragment fragment;

    TopicPageClickListener(SearchTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View pView, int position) {
        fragment.activity.removeHistoryItem(position);
    }
}
