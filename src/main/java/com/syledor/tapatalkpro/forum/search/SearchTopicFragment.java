/*
 * Topic and post search tab. With no keyword it shows the stored search history; with a keyword it
 * runs a post search, whose response TopicResultMapper maps and TopicSearchSubscriber adds to an
 * expandable ForumSearchAdapter. The base fragment's keyword, lastKeyword and paging flags decide
 * whether loadAdvancedPage keeps, clears or reloads the list. createAdapter must run first, since
 * several methods use the adapter field without a null check.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardActions;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.ArrayList;

import rx.Observable;

public final class SearchTopicFragment extends BaseSearchFragment {
    ForumSearchAdapter adapter;

    static SearchTopicFragment newInstance(String subforumId, String threadId) {
        SearchTopicFragment searchTopicFragment = new SearchTopicFragment();
        searchTopicFragment.subforumId = subforumId;
        searchTopicFragment.threadId = threadId;
        return searchTopicFragment;
    }

    /**
     * Both search entry points go through here, so plain and advanced post searches share the same
     * mapping and subscriber.
     */
    private void applySearchPipeline(Observable<SearchResultBean> pipeline) {
        pipeline.map(new TopicResultMapper(this)).subscribe(new TopicSearchSubscriber(this));
    }

    /**
     * Replaces the list content with the activity's search history in its deletable form; used
     * when there is no keyword.
     */
    private void reload() {
        hideEmptyView();
        this.adapter.showDeletableHistory(activity.getSearchHistory());
    }

    @Override
    final void onPageStart(int page) {
        // Drops the history entry at the given index and redraws the whole list.
        adapter.removeHistoryItem(page);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCardAction(CardActionName actionName, Topic topic) {
        // A click on the card or its reply area opens the thread, and the profile action opens the
        // author's forum profile; both log the same Post click event.
        switch (actionName) {
            case DiscussionCard_ReplyArea_ClickAction:
            case DiscussionCard_ItemClickAction:
                ForumActions.openThreadInMode(
                        activity, topic, forumStatus, "search", "feed", 4);
                TapatalkTracker.getInstance()
                        .trackEventWithValue("Forum Search: Search Result Click", "Type", "Post");
                break;
            case DiscussionCard_ReplyArea_OpenProfileAction:
                FeedCardActions.openForumProfile(
                        activity,
                        topic.getDisplayUsername(),
                        topic.getAuthorId(),
                        topic.getIconUrl(),
                        forumStatus.tapatalkForum);
                TapatalkTracker.getInstance()
                        .trackEventWithValue("Forum Search: Search Result Click", "Type", "Post");
                break;
        }
    }

    @Override
    public final void onDataLoaded(ArrayList list) {
        hideEmptyView();
        this.adapter.addTopicGroups(list);
    }

    @Override
    protected final void loadAdvancedPage(int nextPage) {
        // An empty keyword shows the history instead. loading is reset on each early return so the
        // fragment does not stay marked as loading.
        if (StringUtils.isEmptyString(keyword)) {
            reload();
            loading = false;
            return;
        } else if (keyword.equals(lastKeyword) && !noMore) {
            if (!this.adapter.isEmpty()) {
                if (hasNextPage) {
                    resetAdapter();
                }
            }
            loading = false;
            return;
        }
        // Recording the keyword sends a repeat call into the branch above until lastKeyword
        // changes, as TopicResultMapper does on a wait message.
        lastKeyword = keyword;
        hideEmptyView();
        recyclerView.setFootViewVisible(true);
        // With a next page pending all items are cleared; otherwise, unless noMore is set, only
        // the topic items are removed.
        if (hasNextPage && !noMore) {
            adapter.clearItems();
        } else if (!noMore) {
            adapter.removeTopicItems();
        }
        // Advanced search set to return posts and to search full text, not titles only.
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.SHOWPOSTS = true;
        contrast.TITLEONLY = false;
        applySearchPipeline(searchWithContrast(contrast));
    }

    @Override
    final void resetAdapter() {
        if (this.adapter != null) {
            this.adapter.clearHistoryItems();
        }
    }

    @Override
    final void refreshAdapter() {
        this.adapter.clearItems();
    }

    @Override
    protected final void onSearchReady() {
        reload();
    }

    @Override
    protected final void loadSearch() {
        applySearchPipeline(searchPosts());
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // The item manager gets no saved state; the RecyclerView shows the wrapped adapter, while
        // the field keeps the inner one for direct calls.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);
        this.adapter =
                new ForumSearchAdapter(
                        activity,
                        expMgr,
                        this,
                        new TopicItemClickListener(this),
                        new TopicPageClickListener(this));
        adapter.setKeyword(keyword);
        return expMgr.createWrappedAdapter(adapter);
    }
}
