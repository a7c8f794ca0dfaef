package com.syledor.tapatalkpro.view;

import android.widget.AbsListView;

/**
 * Scroll listener of PullToRefreshListView, which listens to its own scrolling.
 */
public interface OnScrollListener extends AbsListView.OnScrollListener {
}
