/*
 * Base of the search tabs. The search activity pushes keywords, suggestions and history changes in
 * through the public methods, and each subclass answers through the package-private hooks, which
 * do nothing unless overridden. The search itself is not done at this level: search only records
 * the keyword. The paging flags, from refresh to noMore, are not touched in this class.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;

import com.syledor.base.RecyclerFragment;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * A tab of the forum search screen: it is handed the text to search (as typed, or confirmed as a
 * keyword), the keyword suggestions, and the changes of the search history, and shows its results
 * in the list of a RecyclerFragment. A search that finds nothing ends in the empty state naming
 * the keyword.
 */
public abstract class AbstractSearchFragment extends RecyclerFragment {
    /** The text searched now, and the one last searched (a repeat is not sent again). */
    protected String keyword;
    protected String lastKeyword;
    /** Whether the text was confirmed as a keyword rather than typed. */
    protected boolean fromSuggestion;
    /** Keep the search id of the last page, to load the next page of the same search. */
    protected boolean keepSearchId;
    protected boolean refresh;
    protected boolean searching;
    protected boolean cacheLoading;
    protected boolean hasNextPage;
    protected boolean noMore;

    /**
     * A tab shows its history, its rows or its empty state from here on, and searches with the
     * list's footer spinner, so the layout's full-screen loader is hidden.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideLoading();
    }

    /** Searches the text; confirmed tells a keyword the user submitted from text being typed. */
    protected void search(String keyword, boolean confirmed) {
        // Nothing is sent at this level: the keyword is stored and confirmed is not read. A
        // subclass that searches must override this method or setSearchKeyword.
        setSearchKeyword(keyword, confirmed);
    }

    public void setSearchKeyword(String keyword, boolean confirmed) {
        this.keyword = keyword;
    }

    public abstract void onLoadMore();

    /** The rows loaded for the tab (results, or the suggestions of a tab that lists them). */
    abstract void onDataLoaded(ArrayList list);

    /** Drops the row at the position (a history entry the user removed). */
    abstract void onPageStart(int position);

    /** Drops the results, before the same search is sent again. */
    void refreshAdapter() {
    }

    /** Drops the history rows. */
    void resetAdapter() {
    }

    /** Drops what a repeated search replaces (old history or suggestion rows). */
    void onRetry() {
    }

    /** Drops what is left of the results of a search that found nothing. */
    void onNoResult() {
    }

    /** Whether the tab lists keyword suggestions while the user types. */
    boolean showsSuggestions() {
        return false;
    }

    public void onHistoryItemRemoved(int position) {
        // The history row index is passed on unchanged to onPageStart, which does the removal.
        onPageStart(position);
    }

    public void onHistoryCleared() {
        // History rows are dropped first, then onRetry drops what a repeated search would replace.
        resetAdapter();
        onRetry();
    }

    /** Sends the current search again, from its first page. */
    public void refresh() {
        refreshAdapter();
        // Emptying lastKeyword keeps the repeat from being taken for the search already made.
        // Dropping the search id makes the search start again at page one rather than continue the
        // old paging.
        lastKeyword = "";
        keepSearchId = false;
        // With no keyword yet, null or empty, the results are still dropped but nothing is sent.
        if (keyword != null && keyword.length() > 0) {
            search(keyword, true);
        }
    }

    /** Empties the tab (the search text was cleared). */
    public void clearResults() {
        hideEmptyView();
        // The null check lets this run when there is no list yet.
        if (recyclerView != null) {
            recyclerView.setFootViewVisible(false);
        }
    }

    public void showRecommendations(ArrayList suggestions) {
        // showsSuggestions is false by default, so only a tab that overrides it gets the list. A
        // null list is ignored, but an empty one is still passed on.
        if (showsSuggestions() && suggestions != null) {
            onDataLoaded(suggestions);
        }
    }

    /** The search for the keyword found nothing: the empty state says so. */
    public void onKeywordSubmit(String keyword) {
        onNoResult();
        if (recyclerView != null) {
            recyclerView.setFootViewVisible(false);
        }
        // The empty state needs the host activity for its string and is skipped when there is no
        // keyword; the results are dropped and the footer hidden either way. For "cats" the text
        // is no_search_result formatted with "cats".
        if (getActivity() != null && keyword != null && keyword.length() > 0) {
            showEmptyStateText(getActivity().getString(R.string.no_search_result, keyword), R.drawable.empty_search);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enabled);
        }
    }
}
