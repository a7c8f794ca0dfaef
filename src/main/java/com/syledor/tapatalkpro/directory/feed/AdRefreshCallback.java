/*
 * Called when an ad finishes loading. It asks the adapter to redraw whatever row the ad's holder
 * occupies now, and does nothing if the holder is no longer bound to a position.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.ads.AdCallback;
import com.syledor.tapatalkpro.ads.AdViewHolder;

final class AdRefreshCallback extends AdCallback {
    final FeedAdapter owner;
    final AdViewHolder holder;

    AdRefreshCallback(FeedAdapter owner, AdViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onFinished() {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        owner.notifyItemChanged(pos);
    }
}
