package com.syledor.tapatalkpro.view;

/**
 * Listener that PullToRefreshListView keeps for a refresh started by pulling.
 */
public interface OnRefreshListener {
    void onRefresh();
}
