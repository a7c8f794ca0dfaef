/*
 * Endless-scroll hook that asks the fragment for the next page when the base listener calls
 * onLoadMore.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.EndlessScrollListener;

final class FeedScrollListener extends EndlessScrollListener {
	final FeedFragment fragment;

	FeedScrollListener(FeedFragment feedFragment, LinearLayoutManager linearLayoutManager) {
		super(linearLayoutManager);
		fragment = feedFragment;
	}

	@Override
	public final void onLoadMore(int page) {
		// No request starts after the last page, while paused or while a load is running.
		// Otherwise the footer shows and loadFeed(false) advances the fragment's own page counter,
		// so the page argument here is not used.
		if (!fragment.endReached) {
			if (fragment.paused) {
				return;
			}
			if (!fragment.loading) {
				fragment.adapter.showLoadMore();
				fragment.loadFeed(false);
			}
		}
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
	}
}
