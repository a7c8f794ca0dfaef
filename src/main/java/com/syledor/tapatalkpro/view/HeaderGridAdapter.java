/*
 * Puts full-width header rows before a wrapped grid adapter's items by giving each header
 * numColumns positions. The first position is the header view and the rest are invisible
 * placeholders. Every method first checks whether a position falls among the header positions and
 * shifts it down by their count before asking the wrapped adapter. Data set observers and the
 * filter go to the wrapped adapter. The grid must report its column count through setNumColumns,
 * or positions are worked out for one column.
 */
package com.syledor.tapatalkpro.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * Wraps a grid adapter and puts full-width header rows before its items. Each header takes a whole
 * row: its view at the row's first position and invisible placeholders in the other columns.
 */
public final class HeaderGridAdapter implements WrapperListAdapter, Filterable {
    private final ArrayList<HeaderItem> headers;
    private final ListAdapter adapter;
    private final boolean filterable;
    /**
     * Every position method multiplies and divides by this value, so it must match the grid's real
     * column count.
     */
    private int numColumns = 1;

    public HeaderGridAdapter(ArrayList<HeaderItem> headers, ListAdapter adapter) {
        this.headers = headers == null ? new ArrayList<HeaderItem>() : headers;
        this.adapter = adapter;
        // Checked once here; getFilter relies on it and gives null for an adapter that cannot
        // filter.
        this.filterable = adapter instanceof Filterable;
    }

    /**
     * Called once the grid knows its column count; values below 1 are ignored.
     */
    public void setNumColumns(int numColumns) {
        // Values below 1 would make the divisions and modulo in the position methods fail or count
        // no header positions.
        if (numColumns < 1) {
            return;
        }
        if (this.numColumns != numColumns) {
            this.numColumns = numColumns;
        }
    }

    private int headerPositions() {
        // Example: 2 headers in 3 columns take positions 0 to 5; headers sit at 0 and 3,
        // placeholders at 1, 2, 4 and 5, and position 7 is wrapped item 1.
        return headers.size() * numColumns;
    }

    @Override
    public int getCount() {
        // A null wrapped adapter gives only the header positions.
        return headerPositions() + (adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public boolean areAllItemsEnabled() {
        if (adapter != null && !adapter.areAllItemsEnabled()) {
            return false;
        }
        for (HeaderItem header : headers) {
            if (!header.isSelectable) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        int headerCount = headerPositions();
        if (position < headerCount) {
            // Only a header's first position can be enabled, and only when the header is
            // selectable; placeholders never are.
            return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
        }
        int adjusted = position - headerCount;
        return adapter != null && adjusted < adapter.getCount() && adapter.isEnabled(adjusted);
    }

    @Override
    public Object getItem(int position) {
        int headerCount = headerPositions();
        if (position < headerCount) {
            // A header's first position gives its data object; placeholders give null.
            return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
        }
        int adjusted = position - headerCount;
        return adapter != null && adjusted < adapter.getCount() ? adapter.getItem(adjusted) : null;
    }

    @Override
    public long getItemId(int position) {
        int adjusted = position - headerPositions();
        // Header and placeholder positions give -1; only wrapped items have ids.
        if (adapter != null && adjusted >= 0 && adjusted < adapter.getCount()) {
            return adapter.getItemId(adjusted);
        }
        return -1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int headerCount = headerPositions();
        if (position < headerCount) {
            if (position % numColumns == 0) {
                // The header view is returned as it is, and convertView is not used for it.
                return headers.get(position / numColumns).view;
            }
            // The placeholder takes the header's height, so the row lines up.
            View placeholder = convertView != null ? convertView : new View(parent.getContext());
            View header = headers.get(position / numColumns).view;
            placeholder.setVisibility(View.INVISIBLE);
            // The header's current height is used, so it is 0 until the header has been laid out.
            placeholder.setMinimumHeight(header.getHeight());
            return placeholder;
        }
        int adjusted = position - headerCount;
        if (adapter != null && adjusted < adapter.getCount()) {
            return adapter.getView(adjusted, convertView, parent);
        }
        // A position past the wrapped items gets an invisible view, reusing convertView when there
        // is one.
        View empty = convertView != null ? convertView : new View(parent.getContext());
        empty.setVisibility(View.INVISIBLE);
        return empty;
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder type is the wrapped adapter's type count, one past its own types: with types
        // 0 and 1, placeholders are 2.
        int headerCount = headerPositions();
        if (position < headerCount) {
            // Header views are not recycled; placeholders are.
            return position % numColumns == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : viewTypeOfPlaceholder();
        }
        int adjusted = position - headerCount;
        if (adapter != null && adjusted < adapter.getCount()) {
            return adapter.getItemViewType(adjusted);
        }
        return viewTypeOfPlaceholder();
    }

    private int viewTypeOfPlaceholder() {
        return adapter == null ? 0 : adapter.getViewTypeCount();
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is the placeholders' own, so they are never handed to the wrapped adapter
        // as convertView.
        return (adapter == null ? 0 : adapter.getViewTypeCount()) + 1;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there are no headers and the wrapped adapter is null or empty.
        return (adapter == null || adapter.isEmpty()) && headers.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Only the wrapped adapter reports changes; a change to the header list reaches no
        // observer through this adapter.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public Filter getFilter() {
        return filterable ? ((Filterable) adapter).getFilter() : null;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
