/*
 * ViewHolder for the load-more footer row, which LoadMoreAdapter creates for view type 10001
 * around the TkRecyclerView's footView.
 */
package com.syledor.tapatalkpro.util.tk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class FootViewHolder extends RecyclerView.ViewHolder {
    final LoadMoreAdapter loadMoreAdapter;

    public FootViewHolder(LoadMoreAdapter loadMoreAdapter, View itemView) {
        super(itemView);
        this.loadMoreAdapter = loadMoreAdapter;
    }
}
