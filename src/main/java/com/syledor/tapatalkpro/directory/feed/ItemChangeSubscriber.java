/*
 * Redraws the single card index emitted by ItemRefreshAction, skipping -1; errors and completion
 * are ignored.
 */
package com.syledor.tapatalkpro.directory.feed;

import rx.Subscriber;

final class ItemChangeSubscriber extends Subscriber {
	final FeedFragment fragment;

	ItemChangeSubscriber(FeedFragment feedFragment) {
		fragment = feedFragment;
	}

	public final void onCompleted() {
	}

	public final void onError(Throwable throwable) {
	}

	public final void onNext(Object position) {
		Integer index = (Integer) position;
		if (index != -1) {
			fragment.adapter.notifyItemChanged(index);
		}
	}
}
