/*
 * Blank feed row whose height is set from outside.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public final class FeedSpacerViewHolder extends RecyclerView.ViewHolder {
    int height;
    int layoutDirty;

    public FeedSpacerViewHolder(View itemView) {
        super(itemView);
    }

    public void setItemHeight(int pos, int height) {

        // Params are replaced only when the height changed or layoutDirty is nonzero, and the flag
        // is cleared once they are applied.
        boolean dirty = this.height != height || layoutDirty != 0;
        if (!dirty) return;
        this.height = height;
        layoutDirty = 0;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, height);
        itemView.setLayoutParams(lp);
    }
}
