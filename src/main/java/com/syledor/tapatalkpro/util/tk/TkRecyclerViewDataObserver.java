/*
 * Listens for change events from an adapter and replays each one on the wrapAdapter of the
 * TkRecyclerView it was built for, passing positions and counts through unchanged. Only onChanged
 * checks that wrapAdapter exists; the range callbacks call it directly, so they expect it to be
 * set when an event arrives.
 */
package com.syledor.tapatalkpro.util.tk;

import android.support.v7.widget.RecyclerView;

final class TkRecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {

    /**
     * wrapAdapter is read from the owning view on every event rather than cached, so a replaced
     * wrapping adapter gets the next event.
     */
    final TkRecyclerView recyclerView;

    TkRecyclerViewDataObserver(TkRecyclerView tkRecyclerView) {
        super();
        recyclerView = tkRecyclerView;
    }

    TkRecyclerViewDataObserver(TkRecyclerView tkRecyclerView, byte b) {
        // Delegates to the one-argument constructor.
        this(tkRecyclerView);
    }

    @Override
    public final void onChanged() {
        if (recyclerView.wrapAdapter != null) {
            recyclerView.wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        recyclerView.wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        recyclerView.wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        recyclerView.wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // The event is forwarded as one item move from fromPosition to toPosition.
        recyclerView.wrapAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        recyclerView.wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
