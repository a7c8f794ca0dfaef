/*
 * Runs a topic search for the forum page by page and shows history rows, topics and card actions
 * through a SearchResultsAdapter. An empty keyword shows search history. A new keyword clears or
 * trims the list and starts either a full-text or a title-only search, whose results go through
 * applySearchPipeline to detect the last page, append topics and advance the page. lastKeyword
 * guards against repeating the same search; it is cleared on pause and on a wait message from the
 * forum so that the same keyword can run again. Moderation events keep the shown topics in step
 * with edits and deletions.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedCardActions;
import com.syledor.tapatalkpro.forum.moderation.DefaultModerationCallback;
import com.syledor.tapatalkpro.forum.moderation.TopicModerator;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public final class TopicSearchFragment extends BaseSearchFragment {
    SearchResultsAdapter adapter;
    private ArrayList<Topic> topics;

    public TopicSearchFragment() {
    }

    static TopicSearchFragment newInstance(String fid, String tid, int searchType) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        // Settings are written straight onto the new instance. A searchType of 2 is reported as a
        // title search in tracking.
        fragment.searchType = searchType;
        fragment.topics = new ArrayList<>();
        fragment.subforumId = fid;
        fragment.threadId = tid;
        return fragment;
    }

    @Override
    final void onPageStart(int page) {
        adapter.removeItem(page);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCardAction(CardActionName actionName, Topic topic) {
        // Opening the thread and opening the author's profile both record a result click; the
        // more-menu action does not.
        switch (actionName) {
            case DiscussionCard_ItemClickAction:
            case DiscussionCard_ReplyArea_ClickAction:
                ForumActions.openThreadInMode(activity, topic, forumStatus, "search", "feed", 4);
                TapatalkTracker.getInstance().trackEventWithValue("Forum Search: Search Result Click", "Type", searchType == 2 ? "Title" : "Topic");
                break;
            case DiscussionCard_UserHeaderIconClickAction:
            case DiscussionCard_ReplyArea_OpenProfileAction:
                // The login name is preferred, and the display name is used only when the login
                // name is null.
                String userName = (topic.getAuthorName() != null ? topic.getAuthorName() : topic.getAuthorDisplayName());
                FeedCardActions.openForumProfile(activity, userName, topic.getAuthorId(), topic.getIconUrl(), forumStatus.tapatalkForum);
                TapatalkTracker.getInstance().trackEventWithValue("Forum Search: Search Result Click", "Type", searchType == 2 ? "Title" : "Topic");
                break;
            case DiscussionCard_MoreAction:
                FeedCardActions.showForumListForTopic(activity, topic, forumStatus, adapter);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDataLoaded(ArrayList loadedTopics) {
        clearResults();
        // Loaded topics are appended to the rows already shown.
        adapter.addTopics(loadedTopics);
    }

    @Override
    protected final void loadAdvancedPage(final int postMode) {
        // Both early returns reset loading before leaving.
        if (StringUtils.isEmpty(keyword)) {
            reloadHistory();
            loading = false;
            return;
        } else {
            // The same keyword with no search in progress runs nothing new. On a refresh with rows
            // shown, onRetry only removes the history rows.
            if (keyword.equals(lastKeyword) && !searching) {
                if (!adapter.isEmpty()) {
                    if (refresh) {
                        onRetry();
                    }
                }
                loading = false;
                return;
            }
            lastKeyword = keyword;
            clearResults();
            recyclerView.setFootViewVisible(true);
            // A refresh empties the list; otherwise only the leading history rows stay, and the
            // new topics are appended after them.
            if (refresh && !searching) {
                adapter.clearItems();
            } else if (!searching) {
                adapter.keepLeadingHistory();
            }
            AdvancesearchContrast contrast = new AdvancesearchContrast();
            // postMode 0 searches topic contents and 2 searches titles only. Both ask for topics
            // rather than posts, and any other value starts no search.
            if (postMode == 0) {
                contrast.SHOWPOSTS = false;
                contrast.TITLEONLY = false;
                Observable<SearchResultBean> resultBeanObservable = searchWithContrast(contrast);
                applySearchPipeline(resultBeanObservable);
            } else if (postMode == 2) {
                contrast.SHOWPOSTS = false;
                contrast.TITLEONLY = true;
                Observable<SearchResultBean> resultBeanObservable = searchWithContrast(contrast);
                applySearchPipeline(resultBeanObservable);
            }
        }
    }

    @Override
    final void onRetry() {
        // Retry removes the history rows and leaves any topics.
        if (adapter != null) {
            adapter.clearHistoryItems();
        }
    }

    @Override
    final void onNoResult() {
        adapter.clearItems();
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new SearchResultsAdapter(activity, this, new ItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                // A clear-history row wipes both the stored history and the history rows. A
                // suggestion row makes its entry the keyword and starts a search with it.
                if (adapter.getItemViewType(position) == SearchResultsAdapter.VIEW_TYPE_CLEAR_HISTORY) {
                    activity.clearHistory();
                    adapter.clearHistoryItems();
                    adapter.notifyDataSetChanged();
                } else if (adapter.getItemViewType(position) == SearchResultsAdapter.VIEW_TYPE_SUGGESTION) {
                    keyword = adapter.getHistoryItem(position);
                    activity.startSearch(keyword);
                    ForumSearchActivity.keywordSearching = true;
                }
            }
        }, new ItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                activity.removeHistoryItem(position);
            }
        });
        // The adapter gets the current keyword here, and again with every page of results.
        adapter.setKeyword(keyword);
        return adapter;
    }

    @Override
    protected final void onSearchReady() {
        reloadHistory();
    }

    @Override
    protected final void loadSearch() {
        applySearchPipeline(searchTopics());
    }

    private void applySearchPipeline(Observable<SearchResultBean> resultBeanObservable) {
        resultBeanObservable
                .doOnNext(new Action1<SearchResultBean>() {
                    @Override
                    public final void call(SearchResultBean bean) {
                        // 20 results per page; stop loading more once the last page is reached
                        int allpage = bean.getTotalCount() / 20;
                        // For 45 results, allpage is 2 and the remainder of 5 makes pageCount 3.
                        // Below 20 results, including 0, lastPage is forced to 1, so a single page
                        // still ends paging.
                        int pageCount = bean.getTotalCount() % 20 != 0 ? allpage + 1 : allpage;
                        int lastPage = bean.getTotalCount() < 20 ? 1 : pageCount;
                        // page is still the page being loaded here, because nextPage only runs
                        // later in onNext.
                        if (page == lastPage) {
                            recyclerView.setNoMore(true);
                        }
                    }
                })
                .subscribe(new Subscriber<SearchResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public final void onError(Throwable e) {
                        // On error, onKeywordSubmit runs when nothing is on screen.
                        if (adapter.isEmpty()) {
                            onKeywordSubmit(keyword);
                        }
                        loading = false;
                    }

                    @Override
                    public void onNext(SearchResultBean resultBean) {
                        clearResults();
                        // A failure that carries a message and no topics shows the empty state and
                        // skips nextPage, so the page does not advance.
                        if (!"".equals(resultBean.getMessage()) && (!resultBean.isSuccess()) && (resultBean.getTopics() == null || resultBean.getTopics().size() == 0)) {
                            showEmptyStateText(resultBean.getMessage(), R.drawable.empty_topic);
                        } else {
                            if (resultBean.getMessage().toString().startsWith("This forum requires that you wait")) {
                                // Clearing lastKeyword lets the same keyword search again later
                                // instead of being skipped by the equality check in
                                // loadAdvancedPage.
                                lastKeyword = "";
                                Toast.makeText(activity, resultBean.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                            adapter.setKeyword(keyword);
                            adapter.addTopics(resultBean.getTopics());
                            // Only an empty first page falls back to onKeywordSubmit; an empty
                            // later page keeps the topics already shown.
                            if (page == 1 && adapter.isEmpty()) {
                                onKeywordSubmit(keyword);
                            }
                            nextPage();
                        }
                        loading = false;
                    }
                });
    }

    private void reloadHistory() {
        clearResults();
        adapter.setHistory(activity.getSearchHistory());
    }

    @Override
    public final void onEvent(EventMessage event) {
        if (TopicModerator.isModerationAction(event.getEventName())) {
            new TopicModerator().applyModeration(event, adapter.getItems(), new DefaultModerationCallback() {
                @Override
                public final boolean handleUpdate(@NonNull Topic topic) {
                    // On SMF forums an updated topic is removed from the results; on other forums
                    // it stays and is redrawn.
                    if (forumStatus.isSMF()) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public final boolean handleDelete(@NonNull Topic topic, int move_TYPE) {
                    // A deleted topic is removed on SMF forums or when move_TYPE is 2; otherwise
                    // it stays and the list is only redrawn.
                    if (forumStatus.isSMF() || move_TYPE == 2) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public final void onFailure() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clearing lastKeyword makes the next loadAdvancedPage with the same keyword run the
        // search again instead of returning early.
        lastKeyword = "";
    }
}
