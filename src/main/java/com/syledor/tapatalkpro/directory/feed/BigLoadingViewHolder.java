/*
 * Plain holder for the big loading layout, FeedAdapter's fallback row.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class BigLoadingViewHolder extends RecyclerView.ViewHolder {
    BigLoadingViewHolder(View v) {
        super(v);
    }
}
