/*
 * Runs the keyword through a DirectorySearchManager that is created on the first search and then
 * reused. Each non-empty result block is shown as a section as it arrives on the main thread. A
 * new search unsubscribes the previous one, the subscription is bound to the tab's lifecycle, and
 * onDestroy also cancels the manager's search.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.directory.DirectorySearchManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The discussions tab: the topics matching the keyword in each of the user's forums, a section per
 * forum (its first topics and "view all"). A topic opens in its forum; "view all" opens the forum.
 */
public final class DiscussionSearchTab extends SearchTab {
    private DirectorySearchManager searchManager;
    private Subscription subscription;

    public static DiscussionSearchTab newInstance(TKSearchContainerActivity activity) {
        DiscussionSearchTab tab = new DiscussionSearchTab();
        tab.activity = activity;
        return tab;
    }

    @Override
    protected void startSearch(final String key) {
        if (searchManager == null) {
            searchManager = new DirectorySearchManager(activity);
        }
        // Unsubscribing first keeps sections from an older keyword from being added after the new
        // search starts.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = searchManager.search(key).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<SearchResult<Object>>bindToLifecycle())
                .subscribe(new Subscriber<SearchResult<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(SearchResult<Object> result) {
                        if (result != null && !result.getItems().isEmpty()) {
                            // The block's own keyword takes precedence; the typed key is used when
                            // the block has none.
                            showSection(result.getKeyword() == null ? key : result.getKeyword(), result.getForum(),
                                    null, result.getItems());
                        }
                    }
                });
    }

    @Override
    protected boolean isGroupCard(Object item) {
        return false;
    }

    @Override
    protected void onResultClick(View view, Object item, Section section) {
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            TapatalkForum forum = section.getForum();
            // With no forum in the section, empty icon and name strings are passed; the final 1 is
            // passed through unchanged.
            ForumActions.openTopicInForum(activity, topic, forum == null ? "" : forum.getIconUrl(),
                    forum == null ? "" : forum.getName(), 1);
        } else if ("view_all".equals(item) && section.getForum() != null) {
            section.getForum().openTapatalkForum(activity);
        }
    }

    @Override
    protected String[] describe(Object item) {
        // Each row is a title and a second line: a topic's title and short content, "view all"
        // over an empty line, or otherwise the item's string form.
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            return new String[]{topic.getTitle(), topic.getShortContent()};
        }
        if ("view_all".equals(item)) {
            return new String[]{getString(R.string.view_all), ""};
        }
        return new String[]{String.valueOf(item), ""};
    }

    @Override
    public void onDestroy() {
        // The pending search is cancelled before the fragment is torn down.
        if (searchManager != null) {
            searchManager.cancelSearch();
        }
        super.onDestroy();
    }
}
