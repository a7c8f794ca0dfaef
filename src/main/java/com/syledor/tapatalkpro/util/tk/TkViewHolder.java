/*
 * A bare RecyclerView holder that keeps only the item view, with no view lookups or extra state.
 */
package com.syledor.tapatalkpro.util.tk;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class TkViewHolder extends RecyclerView.ViewHolder {

    public TkViewHolder(View itemView) {
        super(itemView);
    }
}
