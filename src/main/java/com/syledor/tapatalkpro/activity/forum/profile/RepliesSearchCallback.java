/*
 * Handles a search result for the replies list. It clears the loading flag, decides whether paging
 * goes on and moves the new rows from the fragment's staging list into the adapter. A reset
 * result, from a first load or a refresh, replaces the adapter's rows; a follow-up page removes
 * the footer and is appended. The adapter is created here on the first result. Secondary topics
 * are used only when the main topic list is null or empty.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.view.View;

import com.syledor.tapatalkpro.action.SearchCallback;
import com.syledor.tapatalkpro.composer.ProfileTopicListAdapter;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

final class RepliesSearchCallback implements SearchCallback {
    final ProfileRepliesFragment fragment;
    /**
     * True for a first load or refresh, false for a follow-up page.
     */
    final boolean reset;

    RepliesSearchCallback(ProfileRepliesFragment fragment, boolean reset) {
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
            for (Topic topic : topics) {
                fragment.items.add(topic);
            }
            // On reset the adapter's old rows are dropped here, so appendItems below leaves only
            // the new page.
            if (reset && fragment.adapter != null) {
                fragment.adapter.getItems().clear();
            }
        } else if ((result.getSecondaryTopics() != null) && (result.getSecondaryTopics().size() > 0)) {
            List<Topic> topics = result.getSecondaryTopics();
            if (topics.size() < fragment.pageSize) {
                fragment.hasMore = false;
            }
            for (Topic topic : topics) {
                fragment.items.add(topic);
            }
            if (reset && fragment.adapter != null) {
                fragment.adapter.getItems().clear();
            }
        } else {
            // Neither list has rows, so paging ends. Page 1 gets a placeholder row; a later page
            // returns early without touching the refresh indicator, the adapter or the progress
            // view.
            fragment.hasMore = false;
            if (fragment.page == 1) {
                fragment.items.add(new NoTopicView());
            } else {
                if (fragment.retryOnEmpty) {
                    fragment.page = fragment.page - 1;
                }
                return;
            }
        }
        fragment.host.getRefreshLayout().setRefreshing(false);
        if (fragment.adapter == null) {
            fragment.adapter = new ProfileTopicListAdapter(fragment.host, fragment.forumStatus.getUrl(), fragment.userName, fragment.userId,
                                                           fragment.listView, fragment);
            fragment.adapter.setItems(fragment.items);
            // The footer is added and removed around setAdapter, so later follow-up loads can
            // still add it.
            if (fragment.listView.getFooterViewsCount() == 0) {
                fragment.listView.addFooterView(fragment.footerView);
            }
            fragment.listView.setAdapter(fragment.adapter);
            if (fragment.listView.getFooterViewsCount() > 0) {
                fragment.listView.removeFooterView(fragment.footerView);
            }
        } else {
            // Appends the staged rows; after a reset the adapter was emptied above, so only the
            // new page remains.
            fragment.adapter.appendItems(fragment.items);
            fragment.adapter.notifyDataSetChanged();
        }
        // The staging list is emptied for the next result now that the adapter has its rows.
        fragment.items.clear();
        fragment.loadingView.setVisibility(View.GONE);
    }
}
