/*
 * Receives the header cards of a reset load on the main thread and appends them to the
 * just-cleared adapter, recording their count as firstAdPosition. It then calls loadNextPage so
 * that page 1 follows the header cards.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import java.util.ArrayList;

import rx.functions.Action1;

final class FeedLoadAction implements Action1 {
	final FeedFragment fragment;

	FeedLoadAction(FeedFragment feedFragment) {
		fragment = feedFragment;
	}

	public final void call(Object cards) {
		ArrayList headerCards = (ArrayList) cards;
		fragment.progressView.setVisibility(View.GONE);
		fragment.adapter.hideLoadMore();
		fragment.adapter.addItems(headerCards);
		fragment.adapter.notifyDataSetChanged();
		fragment.adapter.firstAdPosition = headerCards.size();
		fragment.adapter.showLoadMore();
		fragment.loadNextPage();
	}
}
