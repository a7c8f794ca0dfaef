/*
 * Forwards a tap on the empty-state text to the adapter's emptyClickListener. It does nothing once
 * the adapter has been garbage collected, or when no listener is set.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final FeedEmptyViewHolder holder;

    EmptyClickListener(FeedEmptyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (holder.adapterRef.get() == null) {
            return;
        }
        FeedAdapter adapter = holder.adapterRef.get();
        if (adapter.emptyClickListener != null) {
            adapter.emptyClickListener.onClick(v);
        }
    }
}
