/*
 * Plain holder for the loading rows, built from the small or card-style loading layout that
 * FeedAdapter chooses.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SmallLoadingViewHolder extends RecyclerView.ViewHolder {
    public SmallLoadingViewHolder(View itemView) {
        super(itemView);
    }
}
