/*
 * Handles a search result for the started-topics list. It adds the result's rows to the fragment's
 * running item list and then replaces the adapter's rows with that whole list. A reset result
 * clears the list first; a follow-up result removes the footer and keeps the earlier pages. It
 * needs the adapter built in onActivityCreated.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.SearchCallback;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

final class StartedTopicsSearchCallback implements SearchCallback {
    final ProfileStartedTopicsFragment fragment;
    final boolean reset;

    StartedTopicsSearchCallback(ProfileStartedTopicsFragment fragment, boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
    }

    @Override
    public final void onSearchResult(SearchResultBean result) {
        fragment.loading = false;
        if (!reset) {
            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.footerView);
            }
        } else {
            fragment.items.clear();
        }

        if ((result.getTopics() != null) && (result.getTopics().size() > 0)) {
            List<Topic> topics = result.getTopics();
            if (topics.size() < fragment.pageSize) {
                fragment.hasMore = false;
            }
            // Items keep growing across pages: 20 after page 1, then 35 after a page 2 of 15 rows,
            // which also ends paging.
            fragment.items.addAll(topics);
        } else if ((result.getSecondaryTopics() != null) && (result.getSecondaryTopics().size() > 0)) {
            List<Topic> topics = result.getSecondaryTopics();
            if (topics.size() < fragment.pageSize) {
                fragment.hasMore = false;
            }
            fragment.items.addAll(topics);
        } else {
            // With no rows in either list, paging ends. Only page 1 shows the placeholder; later
            // pages keep the rows already loaded.
            fragment.hasMore = false;
            if (fragment.page == 1) {
                fragment.items.add(new NoTopicView());
            } else {
                if (fragment.retryOnEmpty) {
                    fragment.page = fragment.page - 1;
                }
            }
        }
        fragment.host.getRefreshLayout().setRefreshing(false);
        // The adapter gets the whole running list, not just this page.
        fragment.adapter.setItems(fragment.items);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadingView.setVisibility(View.GONE);
    }
}
