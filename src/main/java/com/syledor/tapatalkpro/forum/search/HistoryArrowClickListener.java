/*
 * Sends a click on a history row's arrow icon to the adapter's arrowClickHandler, with the row
 * position fixed when the listener was made at bind time.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.View;

final class HistoryArrowClickListener implements View.OnClickListener
{
    final SearchResultsAdapter adapter;
    final int position;
    
    HistoryArrowClickListener(final SearchResultsAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(final View view) {
        this.adapter.arrowClickHandler.onItemClick(view, this.position);
    }
}
