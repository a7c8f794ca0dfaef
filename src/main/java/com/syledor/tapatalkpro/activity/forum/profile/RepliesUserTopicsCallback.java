/*
 * Handles the single user-replies request for the replies list. The whole result comes at once, so
 * paging is turned off and the rows go straight to the adapter. The adapter is built on first use,
 * and later results replace its rows. The staging list is emptied at the end.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.UserTopicsCallback;
import com.syledor.tapatalkpro.composer.ProfileTopicListAdapter;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

final class RepliesUserTopicsCallback implements UserTopicsCallback {
    final ProfileRepliesFragment fragment;

    RepliesUserTopicsCallback(ProfileRepliesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUserTopicsResult(SearchResultBean result) {
        fragment.loading = false;
        // This request has no pages, so onScroll must not ask for more.
        fragment.hasMore = false;

        // A null or empty result adds nothing and no placeholder row, so the list stays empty.
        if ((result.getTopics() != null) && (result.getTopics().size() > 0)) {
            List<Topic> topics = result.getTopics();
            for (Topic topic : topics) {
                fragment.items.add(topic);
            }
        }
        fragment.host.getRefreshLayout().setRefreshing(false);

        if (fragment.adapter == null) {
            fragment.adapter = new ProfileTopicListAdapter(fragment.host, fragment.forumStatus.getUrl(), fragment.userName,
                                                           fragment.userId, fragment.listView, fragment);
            fragment.adapter.setItems(fragment.items);
            // The footer is added and removed around setAdapter, so later loads can still add it.
            if (fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.footerView);
            }
            fragment.listView.setAdapter(fragment.adapter);
            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.footerView);
            }
        } else {
            // Each result is the whole batch, so it replaces the existing rows.
            fragment.adapter.setItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
        }
        // Emptying the staging list means the next result starts with no leftover rows.
        fragment.items.clear();
        fragment.loadingView.setVisibility(View.GONE);
    }
}
