/*
 * Wraps the loading-more row created for view type 3; it keeps its adapter and binds nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final RecyclerView.Adapter adapter;

    public LoadingViewHolder(RecyclerView.Adapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
