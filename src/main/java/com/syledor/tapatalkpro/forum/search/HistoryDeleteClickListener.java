/*
 * Sends a click on a history row's delete icon to the adapter's deleteClickHandler, using the
 * position captured at bind time rather than a live one.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

final class HistoryDeleteClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;
    final int position;

    HistoryDeleteClickListener(final SearchResultsAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        this.adapter.deleteClickHandler.onItemClick(view, this.position);
    }
}
