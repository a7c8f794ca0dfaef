/*
 * Handles clicks on the history rows of the topic search list by view type. The clear row wipes
 * both the stored and the shown history. A suggestion row reruns that entry as the keyword through
 * the activity and sets ForumSearchActivity's keywordSearching flag.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.util.ItemClickListener;

final class TopicItemClickListener implements ItemClickListener {
    final SearchTopicFragment fragment;

    TopicItemClickListener(SearchTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View pView, int position) {
        if (fragment.adapter.getGroupItemViewType(position)
                == ForumSearchAdapter.clearHistoryViewType) {
            fragment.activity.clearHistory();
            fragment.adapter.clearHistoryItems();
            fragment.adapter.notifyDataSetChanged();
        } else if (fragment.adapter.getGroupItemViewType(position)
                == ForumSearchAdapter.suggestionViewType) {
            fragment.keyword = fragment.adapter.getHistoryItem(position);
            fragment.activity.startSearch(fragment.keyword);
            ForumSearchActivity.keywordSearching = true;
        }
    }
}
