/*
 * Gives each cell after the header items offsets so columns are equally wide and gaps even. It
 * reads the column and row from the GridLayoutManager's layout params and span lookup when it can,
 * and otherwise from the position and the span count. Setters hold the grid's settings, and
 * several are second names for the same setter.
 */
package com.syledor.tapatalkpro.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid list: spacing between cells, edge spacing along the outer
 * sides (the spacing unless set), no gap for the header items at the start. In mode 1, items
 * spanning the whole row (as the grid's span lookup says) get no gap either.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 1;
    private int spacing;
    /**
     * A negative value means the edge spacing equals the spacing between cells.
     */
    private int edgeSpacing = -1;
    private int headerCount;
    private int mode;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount < 1 ? 1 : spanCount;
    }

    public void setColumnCount(int columnCount) {
        setSpanCount(columnCount);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setItemSpacing(int itemSpacing) {
        setSpacing(itemSpacing);
    }

    public void setEdgeSpacing(int edgeSpacing) {
        this.edgeSpacing = edgeSpacing;
    }

    public void setEdgeOffset(int edgeOffset) {
        setEdgeSpacing(edgeOffset);
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Header positions and views with no adapter position get no offsets at all.
        if (position == RecyclerView.NO_POSITION || position < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column;
        int row;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // Mode 1: an item as wide as the whole row, such as a section title, gets no offsets.
            if (mode == 1 && lp.getSpanSize() >= spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            column = lp.getSpanIndex();
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            // The row counts from the first item after the headers, so only the first row of cells
            // gets the top edge.
            row = lookup.getSpanGroupIndex(position, spanCount) - lookup.getSpanGroupIndex(headerCount, spanCount);
        } else {
            // Without grid params the items are taken to fill the columns one by one, e.g. with 2
            // headers and 3 columns, position 7 is column 2 of row 1.
            column = (position - headerCount) % spanCount;
            row = (position - headerCount) / spanCount;
        }
        // Keeps the column inside the grid if the span index is larger than the set span count.
        if (column >= spanCount) {
            column = spanCount - 1;
        }

        int edge = edgeSpacing < 0 ? spacing : edgeSpacing;
        // Every cell gives up the same width: the two edges and the gaps between the columns,
        // shared out evenly.
        int perCell = (2 * edge + (spanCount - 1) * spacing) / spanCount;
        // Example with 3 columns, spacing 12 and edge 12: perCell is 16, so columns get left/right
        // 12/4, 8/8 and 4/12, and each gap adds up to 12.
        int left = edge + column * (spacing - perCell);
        int right = perCell - left;
        outRect.left = left;
        outRect.right = right;
        // Only the first row gets space above it; every row gets the spacing below, the last one
        // included.
        outRect.top = row == 0 ? edge : 0;
        outRect.bottom = spacing;
    }
}
