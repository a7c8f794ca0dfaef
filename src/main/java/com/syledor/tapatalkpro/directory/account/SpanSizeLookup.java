/*
 * Span rule for the grid: header rows fill the whole row unless their item equals "less_tags", and
 * every other cell takes one span; e.g. with 3 columns a header gets 3.
 */
package com.syledor.tapatalkpro.directory.account;

import android.support.v7.widget.GridLayoutManager;

final class SpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AccountFragment outer;
    final int spanCount;

    SpanSizeLookup(AccountFragment fragment, int spanCount) {
        outer = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public final int getSpanSize(int position) {
        if (outer.dataManager.isHeaderPosition(position) && !outer.dataManager.getItem(position).equals("less_tags")) {
            return spanCount;
        }
        return 1;
    }
}
