/*
 * Handles the single user-topics request for the started-topics list. The result replaces all rows
 * at once and paging is turned off, because this request has no further pages. It needs the
 * adapter created in onActivityCreated.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.UserTopicsCallback;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

final class StartedTopicsUserTopicsCallback implements UserTopicsCallback {
    final ProfileStartedTopicsFragment fragment;

    StartedTopicsUserTopicsCallback(ProfileStartedTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUserTopicsResult(SearchResultBean result) {
        fragment.loading = false;
        // Every topic is already loaded, so onScroll must not ask for another page.
        fragment.hasMore = false;

        // An empty or null result shows the no-topic placeholder.
        if ((result.getTopics() != null) && (result.getTopics().size() > 0)) {
            List<Topic> topics = result.getTopics();
            // Clearing first makes each result replace the rows instead of adding to them.
            fragment.items.clear();
            for (Topic topic : topics) {
                fragment.items.add(topic);
            }
        } else {
            fragment.items.clear();
            fragment.items.add(new NoTopicView());
        }
        fragment.host.getRefreshLayout().setRefreshing(false);
        // The adapter gets the fully replaced list, which holds either the topics or the single
        // placeholder.
        fragment.adapter.setItems(fragment.items);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadingView.setVisibility(View.GONE);
    }
}
