/*
 * RecyclerView that loads more data on demand. setAdapter wraps the caller's adapter in a
 * LoadMoreAdapter that appends a footer row, and when scrolling stops with that footer in view it
 * shows the footer's loading state and runs the loading listener. The caller reports the end of a
 * load through finishLoadingMore or resetLoadState, or through setNoMore when nothing is left, and
 * each updates the footer. LoadMoreAdapter reads loadMoreEnabled and footView to decide whether a
 * footer exists and which view it shows.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.syledor.tapatalkpro.view.TapaTalkLoading;

public class TkRecyclerView extends RecyclerView {
    LoadMoreAdapter wrapAdapter;
    /**
     * Read by LoadMoreAdapter for its item count, so changing it alters whether the footer row
     * exists.
     */
    boolean loadMoreEnabled = true;
    View footView;
    /**
     * While true, reaching the end does not run the listener; setNoMore(false) clears it.
     */
    public boolean noMore = false;
    private boolean isLoading = false;


    private final AdapterDataObserver adapterDataObserver = new TkRecyclerViewDataObserver(this);
    private Action loadingListener;

    public TkRecyclerView(Context context) {
        this(context, null);
    }

    public TkRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TkRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A TapaTalkLoading footer is given state 0 when a load starts, 1 when a load ends and 2
        // when nothing more remains; any other footer view is only shown or hidden.
        TapaTalkLoading loading = new TapaTalkLoading(getContext(), 1);
        loading.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footView = loading;
        footView.setVisibility(GONE);
    }

    public final void resetLoadState() {
        isLoading = false;
        if (footView instanceof TapaTalkLoading) {
            ((TapaTalkLoading) footView).setState(1);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    public final void finishLoadingMore() { resetLoadState(); }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's own adapter, not the wrapper, so the item counts callers see
        // exclude the footer.
        if (wrapAdapter != null) {
            return wrapAdapter.getWrappedAdapter();
        } else {
            return null;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Checked only when scrolling settles, so the listener runs at most once per stop.
        if (state == SCROLL_STATE_IDLE && loadingListener != null) {
            if (!isLoading && loadMoreEnabled) {
                LayoutManager layoutManager = getLayoutManager();
                int lastVisibleItemPosition;
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // Staggered grids report one last position per span and the largest is taken;
                    // spans ending at 17 and 19 give 19.
                    int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                    lastVisibleItemPosition = findMax(into);
                } else {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }

                // Layout counts include the footer. With 20 items plus the footer (21) and 8
                // children on screen, a last visible position of 20 triggers. The check that the
                // count exceeds the children keeps a list that fits on one screen from triggering.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                        && layoutManager.getItemCount() > layoutManager.getChildCount() && !noMore) {
                    if (footView instanceof TapaTalkLoading) {
                        ((TapaTalkLoading) footView).setState(0);
                    } else {
                        footView.setVisibility(View.VISIBLE);
                    }

                    loadingListener.execute();
                }
            }
        }
    }

    /**
     * Expects a non-empty array with one entry per span.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        // Each call builds a new wrapper; a null adapter clears both the wrapper and the view's
        // adapter.
        wrapAdapter = new LoadMoreAdapter(this, adapter);

        super.setAdapter(wrapAdapter);

        // The observer watches the caller's adapter, and the single onChanged call makes it act on
        // the initial data without waiting for a notify.
        adapter.registerAdapterDataObserver(adapterDataObserver);

        adapterDataObserver.onChanged();
    }

    /**
     * LoadMoreAdapter reads this field only when it creates a footer holder, so a replacement view
     * shows only in footer holders created afterwards.
     */
    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setFootViewVisible(boolean visible) {
        footView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);

        // Needed when the layout manager is set after the adapter; otherwise
        // LoadMoreAdapter.onAttachedToRecyclerView installs the same full-width footer lookup.
        if (wrapAdapter != null) {
            if (layout instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layout;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return wrapAdapter.isFootPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    public void setLoadingListener(Action action) {
        this.loadingListener = action;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // Disabling returns a TapaTalkLoading footer to state 1, while other footer views keep
        // their visibility.
        if (!enabled) {
            if (footView instanceof TapaTalkLoading) {
                ((TapaTalkLoading) footView).setState(1);
            }
        }
    }

    public void setNoMore(boolean noMore) {
        // Clears the loading flag as resetLoadState does, then sets state 2 when nothing more
        // remains or 1 otherwise.
        isLoading = false;
        this.noMore = noMore;
        if (footView instanceof TapaTalkLoading) {
            ((TapaTalkLoading) footView).setState(this.noMore ? 2 : 1);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

}
