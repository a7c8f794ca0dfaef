/*
 * Subscriber for one batch of feed cards: each result goes to applyCard, and completion either
 * starts loadNextBatch or runs finishRefresh, which resets the loading flags, stops the spinner
 * and inserts ads.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.view.View;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * Receives the cards of one batch as they arrive. Once the batch is done the next one is started;
 * after the last one the refresh is over.
 */
final class FeedBatchSubscriber extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    FeedBatchSubscriber(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        // Read as batches of three loaders: with 7 pending, batchIndex 2 gives 6 < 7, so another
        // batch starts; batchIndex 3 gives 9, and the refresh ends.
        if (fragment.batchIndex * 3 < fragment.pendingLoaders.size()) {
            fragment.loadNextBatch();
            return;
        }
        finishRefresh();
    }

    @Override
    public final void onError(Throwable e) {
        // An error ends the whole refresh, later batches included, but the loading row and the
        // spinner still go away.
        e.printStackTrace();
        fragment.adapter.hideTapatalkLoading();
        finishRefresh();
    }

    @Override
    public final void onNext(AsyncResult result) {
        // A null result is dropped without touching the list or the flags.
        if (result == null) {
            return;
        }
        if (result.getType() == 10) {
            // The feed page closes the list: the loading row goes before its topics come.
            fragment.adapter.hideTapatalkLoading();
            fragment.isDataLoaded = true;
        }
        fragment.applyCard(result);
    }

    /**
     * Ads go in last, once loading has stopped and every card is placed, with the current scroll
     * position kept.
     */
    private void finishRefresh() {
        fragment.isLoadingPage = false;
        fragment.isDataLoaded = true;
        fragment.stopRefreshing();
        if (fragment.loadingView != null) {
            fragment.loadingView.setVisibility(View.GONE);
        }
        fragment.insertAdsKeepingPosition();
    }
}
