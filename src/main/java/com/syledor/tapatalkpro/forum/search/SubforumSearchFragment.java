/*
 * Searches a forum's locally cached subforums by name as a keyword is entered, listing matches in
 * a SearchResultAdapter below any suggestion strings. An empty keyword shows the search history
 * from the hosting ForumSearchActivity. A new keyword runs a database query off the main thread
 * and appends the matches. Clicks are routed by row type to opening a subforum, clearing history
 * or starting a keyword search, and when nothing matches the fragment falls back to
 * onKeywordSubmit.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumNavigator;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SubforumSearchFragment extends AbstractSearchFragment {
    ForumSearchActivity searchActivity;
    ForumStatus forumStatus;
    SearchResultAdapter adapter;
    SubforumNavigator subforumNavigator;

    public SubforumSearchFragment() {
    }

    static SubforumSearchFragment newInstance() {
        SubforumSearchFragment fragment = new SubforumSearchFragment();
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a ForumSearchActivity, or this cast throws. The forum status read here
        // scopes the query to one forum id.
        searchActivity = (ForumSearchActivity) getActivity();
        forumStatus = searchActivity.getForumStatus();
        setRefreshEnabled(false);
        RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
        subforumNavigator = new SubforumNavigator(searchActivity, forumStatus);
        // The adapter's view type at the clicked position picks the action, so the positions must
        // still match the rows on screen.
        adapter = new SearchResultAdapter(searchActivity, searchActivity.getForumStatus(), expandableItemManager, new ItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                if (adapter.getGroupItemViewType(position) == SearchResultAdapter.VIEW_TYPE_SUBFORUM) {
                    subforumNavigator.openSubforum(adapter.getSubforum(position));
                    TapatalkTracker.getInstance().trackEventWithValue("Forum Search: Search Result Click", "Type", "Subforum");
                } else if (adapter.getGroupItemViewType(position) == SearchResultAdapter.VIEW_TYPE_CLEAR_HISTORY) {
                    searchActivity.clearHistory();
                    // removeAllSuggestions drops the history strings and the marker but keeps any
                    // subforum rows.
                    adapter.removeAllSuggestions();
                    adapter.notifyDataSetChanged();
                } else if (adapter.getGroupItemViewType(position) == SearchResultAdapter.VIEW_TYPE_SUGGESTION) {
                    searchActivity.startSearch(adapter.getSuggestion(position));
                    ForumSearchActivity.keywordSearching = true;
                }
            }
        }, new ItemClickListener() {
            @Override
            public final void onItemClick(View v, int position) {
                // Only the activity is told here; this handler does not change the adapter.
                searchActivity.removeHistoryItem(position);
            }
        });
        // The adapter is wrapped by the expandable item manager, and the wrapper is what gets
        // attached to the list.
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(adapter));
        LinearLayoutManager layoutManager = new LinearLayoutManager(searchActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        // History is loaded as soon as the list is set up, before any keyword arrives.
        reloadHistory();
    }

    /**
     * setHistory replaces rows only for a history list that StringUtils.isNotEmpty accepts, so an
     * empty history leaves the previous rows in place after clearResults.
     */
    private void reloadHistory() {
        clearResults();
        adapter.setHistory(searchActivity.getSearchHistory());
        adapter.notifyDataSetChanged();
    }

    @Override
    final void onPageStart(int page) {
        // The page number is used as a row index, and removeItem ignores it unless that row is a
        // string.
        adapter.removeItem(page);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onLoadMore() {
    }

    @Override
    public final void setSearchKeyword(String keyword, boolean isRefresh) {
        this.keyword = keyword;
        // There are three cases: an empty keyword shows history, a repeated keyword reuses the
        // current rows, and a new keyword starts a database query.
        if (StringUtils.isEmpty(this.keyword)) {
            reloadHistory();
        } else if (this.keyword.equals(lastKeyword)) {
            // On the same keyword, a refresh drops string rows. Whenever the list ends up empty,
            // the keyword goes to onKeywordSubmit instead of running the query again.
            if (isRefresh) {
                adapter.removeAllSuggestions();
            }
            if (adapter.isEmpty()) {
                onKeywordSubmit(this.keyword);
            }
        } else {
            this.lastKeyword = this.keyword;
            this.refresh = isRefresh;
            // searching has just been set to false, so the next test picks only between a full
            // clear on refresh and keeping the leading suggestion strings.
            searching = false;
            clearResults();
            recyclerView.setFootViewVisible(true);
            if (refresh && !searching) {
                adapter.clearItems();
            } else if (!searching) {
                adapter.keepLeadingSuggestions();
            }
            // The query reads the keyword field when it runs on the io thread, not the value it
            // held at this call.
            Observable.create(new Action1<Emitter<ArrayList<Subforum>>>() {
                @Override
                public final void call(Emitter<ArrayList<Subforum>> emitter) {
                    // Case sensitivity of LIKE depends on the database. A keyword containing % or
                    // _ acts as a wildcard.
                    // greenDAO answers an empty query with an immutable empty list, not an ArrayList.
                    emitter.onNext(new ArrayList<Subforum>(DaoManager.getSubforumDao().queryBuilder()
                            .where(SubforumDao.Properties.ForumId.eq(forumStatus.getForumId()),
                                    SubforumDao.Properties.Name.like("%" + SubforumSearchFragment.this.keyword + "%"))
                            .orderAsc(SubforumDao.Properties.Name)
                            .build()
                            .list()));
                }
            }, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<ArrayList<Subforum>>() {
                @Override
                public final void call(ArrayList<Subforum> subforums) {
                    // Runs on the main thread and hides the footer shown before the query. If the
                    // matches plus any kept rows are still empty, the keyword is passed to
                    // onKeywordSubmit.
                    recyclerView.setFootViewVisible(false);
                    adapter.addSubforums(subforums);
                    if (adapter.isEmpty()) {
                        onKeywordSubmit(SubforumSearchFragment.this.keyword);
                    }
                }
            });
        }
    }

    @Override
    public final void onDataLoaded(ArrayList suggestions) {
        clearResults();
        // Suggestions replace every row, earlier subforums included, but only when the list is
        // non-empty.
        adapter.setSuggestions(suggestions);
    }

    /** The keyword suggestions are listed here while the user types. */
    @Override
    final boolean showsSuggestions() {
        return true;
    }

    @Override
    final void onRetry() {
        if (adapter != null) {
            // Only string rows are removed on retry.
            adapter.removeAllSuggestions();
        }
    }

    @Override
    final void onNoResult() {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }
}
