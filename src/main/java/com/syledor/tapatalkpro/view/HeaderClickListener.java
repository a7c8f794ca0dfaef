/*
 * Lets a tap on the list header start a refresh when no refresh is already running.
 */
package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * Tap to refresh: a click on the header of a PullToRefreshListView starts a refresh unless one is
 * running.
 */
final class HeaderClickListener implements View.OnClickListener {
    private final PullToRefreshListView listView;

    HeaderClickListener(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        // 4 is the refreshing state.
        if (listView.headerState != 4) {
            // headerState is read straight from the list view's field, so the check sees the state
            // at the moment of the tap.
            listView.startRefresh();
        }
    }
}
