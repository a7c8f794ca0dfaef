/*
 * Keeps the expand-state flags that the expandable item manager writes and reads back, so
 * subclasses get expandable and draggable row behavior without tracking that state themselves.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

abstract class BaseExpandableViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {
    /**
     * Starts at zero until the manager first calls setExpandStateFlags.
     */
    private int expandStateFlags;

    public BaseExpandableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getExpandStateFlags() {
        return expandStateFlags;
    }

    @Override
    public void setExpandStateFlags(int flags) {
        expandStateFlags = flags;
    }
}
