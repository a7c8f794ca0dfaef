// Stand-in for stickyheaders' StickyLayoutManager (not served by any registry): a vertical list whose current section header stays at the top.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brandongogetap.stickyheaders.a.b;
import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import java.util.List;

/**
 * A copy of the header of the first visible section is laid over the top of the list, in the list's parent (which
 * must stack its children: FrameLayout, RelativeLayout or CoordinatorLayout; with any other parent the list just has
 * no sticky header). The next header pushes it up as it arrives.
 */
public class StickyLayoutManager extends LinearLayoutManager {
    private final b headerHandler;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = RecyclerView.NO_POSITION;

    /**
     * The library's manager also has a constructor that takes an orientation, and it can elevate
     * headers. This one is always vertical, with no elevation.
     */
    public StickyLayoutManager(Context context, b headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        removeSticky();
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // The data may have changed: the header is bound again.
        stickyPosition = RecyclerView.NO_POSITION;
        updateSticky();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (scrolled != 0) {
            updateSticky();
        }
        return scrolled;
    }

    private void updateSticky() {
        List<?> items = headerHandler == null ? null : headerHandler.a();
        int first = findFirstVisibleItemPosition();
        if (recyclerView == null || recyclerView.getAdapter() == null || items == null || first == RecyclerView.NO_POSITION
                || !(recyclerView.getParent() instanceof FrameLayout || recyclerView.getParent() instanceof RelativeLayout
                || recyclerView.getParent() instanceof CoordinatorLayout)) {
            removeSticky();
            return;
        }
        int header = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, items.size() - 1); i >= 0; i--) {
            if (items.get(i) instanceof StickyHeader) {
                header = i;
                break;
            }
        }
        View headerView = header == RecyclerView.NO_POSITION ? null : findViewByPosition(header);
        // A header still fully in place needs no copy.
        if (header == RecyclerView.NO_POSITION || (headerView != null && headerView.getTop() >= 0)) {
            removeSticky();
            return;
        }
        if (header != stickyPosition || stickyHolder == null) {
            bindSticky(header);
        }
        View sticky = stickyHolder.itemView;
        int offset = 0;
        int last = Math.min(findLastVisibleItemPosition(), items.size() - 1);
        for (int i = header + 1; i <= last; i++) {
            if (items.get(i) instanceof StickyHeader) {
                View next = findViewByPosition(i);
                if (next != null && next.getTop() < sticky.getHeight()) {
                    offset = next.getTop() - sticky.getHeight();
                }
                break;
            }
        }
        sticky.setTranslationX(recyclerView.getLeft());
        sticky.setTranslationY(recyclerView.getTop() + recyclerView.getPaddingTop() + offset);
    }

    @SuppressWarnings("unchecked")
    private void bindSticky(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int type = adapter.getItemViewType(position);
        if (stickyHolder == null || stickyHolder.getItemViewType() != type) {
            removeSticky();
            stickyHolder = adapter.createViewHolder(recyclerView, type);
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            ViewGroup.LayoutParams itemParams = stickyHolder.itemView.getLayoutParams();
            parent.addView(stickyHolder.itemView, new ViewGroup.LayoutParams(recyclerView.getWidth() > 0
                    ? recyclerView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                    itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        adapter.bindViewHolder(stickyHolder, position);
        stickyPosition = position;
    }

    private void removeSticky() {
        if (stickyHolder != null && stickyHolder.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stickyHolder.itemView.getParent()).removeView(stickyHolder.itemView);
        }
        stickyHolder = null;
        stickyPosition = RecyclerView.NO_POSITION;
    }
}
