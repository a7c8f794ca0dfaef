/*
 * Receives one feed page on the main thread, stops the refresh, progress and load-more indicators
 * and clears loading. It then appends the items and stores lastPage and the next cursor.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.directory.FeedResult;
import com.syledor.tapatalkpro.util.StringUtils;


import rx.functions.Action1;

final class FeedPageAction implements Action1 {
	final FeedFragment fragment;

	FeedPageAction(FeedFragment feedFragment) {
		fragment = feedFragment;
	}

	public final void call(Object page) {
		FeedResult result = (FeedResult) page;
		fragment.refreshLayout.setRefreshing(false);
		fragment.progressView.setVisibility(View.GONE);
		fragment.adapter.hideLoadMore();
		fragment.loading = false;
		// A null result or an empty item list leaves endReached and pageCursor unchanged.
		if (result != null && StringUtils.isNotEmpty(result.items)) {
			fragment.endReached = result.lastPage;
			fragment.adapter.addItems(result.items);
			fragment.adapter.notifyDataSetChanged();
			fragment.pageCursor = result.cursor;
			// The unread count is reported only for page 1; the tip is shown only while the
			// activity's tip state is 0.
			if (fragment.page == 1 && result.unreadCount > 0) {
				if (fragment.activity.newFeedTipState == 0) {
					fragment.activity.setNewFeedTipVisible(true, new ScrollToWelcomeListener(fragment));
				}

				fragment.activity.setNewFeedCount(result.unreadCount);
			}
		}
	}
}
