/*
 * Wraps a caller's RecyclerView adapter and adds one footer row at the end while the owning
 * TkRecyclerView has loadMoreEnabled set. Positions below the wrapped adapter's count pass through
 * unchanged; the extra last position reports view type 10001, gets a FootViewHolder built on the
 * recycler's footView, and is never bound. Lifecycle calls and observer registration go straight
 * to the wrapped adapter, so its change notifications reach the RecyclerView directly. On grid and
 * staggered grid layouts the footer is made to span a full row.
 */
package com.syledor.tapatalkpro.util.tk;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

final class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once in the constructor; TkRecyclerView.setAdapter builds this wrapper only for a
     * non-null adapter, which the unguarded delegating methods rely on.
     */
    private RecyclerView.Adapter adapter;
    final TkRecyclerView recyclerView;

    public LoadMoreAdapter(TkRecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }


    public final RecyclerView.Adapter getWrappedAdapter() {
        return adapter;
    }

    /**
     * With loading enabled and 10 wrapped items the count is 11, so only position 10 is the
     * footer; with loading disabled no position is.
     */
    public final boolean isFootPosition(int position) {
        return recyclerView.loadMoreEnabled && position == getItemCount() - 1;
    }

    @Override
    public final int getItemCount() {
        if (recyclerView.loadMoreEnabled) {
            return adapter != null ? adapter.getItemCount() + 1 : 1;
        } else {
            return adapter != null ? adapter.getItemCount() : 0;
        }
    }

    @Override
    public final long getItemId(int position) {
        // The footer position falls past the wrapped count and gets NO_ID, so the ids of wrapped
        // items are unchanged.
        if (adapter != null && position < adapter.getItemCount()) {
            return adapter.getItemId(position);
        } else {
            return RecyclerView.NO_ID;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // 10001 is reserved for the footer view type
        if (isFootPosition(position)) {
            return 10001;
        }

        // The footer check comes first; a wrapped type equal to 10001 would clash with the footer
        // and is rejected.
        if (adapter != null && position < adapter.getItemCount()) {
            int adapterViewType = adapter.getItemViewType(position);
            if (adapterViewType == 10001) {
                throw new IllegalStateException(
                        "XRecyclerView require itemViewType in adapter should be less than 10000 ");
            }
            return adapterViewType;
        }

        // Reached only with a null wrapped adapter or a position beyond its count.
        return 0;
    }


    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A grid footer gets the whole span count, so with 3 columns it takes 3 spans and every
        // other item 1. This covers a layout manager set before the adapter, while
        // TkRecyclerView.setLayoutManager covers one set after it.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return isFootPosition(position) ? gridManager
                                    .getSpanCount() : 1;
                        }
                    });
        }
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is skipped, since the footer view is shown as it is.
        if (adapter != null && position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (adapter != null && position < adapter.getItemCount()) {
            // An empty payload list means a full bind, so the two-argument call is used.
            if (payloads.isEmpty()) {
                adapter.onBindViewHolder(holder, position);
            } else {
                adapter.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the footView instance the recycler holds at the moment the
        // holder is created.
        if (viewType == 10001) {
            return new FootViewHolder(this, recyclerView.footView);
        } else {
            return adapter.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }


    @Override
    public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return adapter.onFailedToRecycleView(holder);
    }


    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // Staggered grids have no span lookup, so the footer's layout params are set to full span
        // when it is attached.
        if (layoutParams != null
                && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isFootPosition(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
        adapter.onViewAttachedToWindow(holder);
    }


    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        adapter.onViewDetachedFromWindow(holder);
    }


    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
    }


    /**
     * Observers register on the wrapped adapter, not on this wrapper, so notify calls on the
     * wrapped adapter reach the RecyclerView. The positions they report match this wrapper's
     * because the footer comes after all wrapped items.
     */
    @Override
    public final void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }


    @Override
    public final void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.unregisterAdapterDataObserver(observer);
    }
}
