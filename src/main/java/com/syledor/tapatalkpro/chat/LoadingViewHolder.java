package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the row that shows a loading indicator at the end of the list.
 */
public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final SearchResultAdapter adapter;

    public LoadingViewHolder(SearchResultAdapter searchResultAdapter, View view) {
        super(view);
        this.adapter = searchResultAdapter;
    }
}
