/*
 * Subscribes to a single next-page load. It is in charge of clearing isLoadingPage and of stepping
 * pageNumber back by one when the page fails.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Subscriber;

/**
 * The next feed page, asked for while scrolling: its topics are added at the end. A failed page
 * is asked for again on the next scroll.
 */
final class NextFeedPageSubscriber extends Subscriber<AsyncResult> {
    final ForumFeedFragment fragment;

    NextFeedPageSubscriber(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
        fragment.isLoadingPage = false;
    }

    @Override
    public final void onError(Throwable e) {
        fragment.adapter.hideTapatalkLoading();
        // pageNumber is stepped back so the same page is asked for again. isLoadingPage is cleared
        // here because onCompleted does not follow onError.
        fragment.pageNumber--;
        fragment.isLoadingPage = false;
    }

    @Override
    public final void onNext(AsyncResult result) {
        fragment.adapter.hideTapatalkLoading();
        // A failed result arrives as an ordinary item, so the same rollback is done here too.
        if (!result.isSuccess()) {
            fragment.pageNumber--;
            fragment.isLoadingPage = false;
            return;
        }
        fragment.applyCard(result);
        fragment.isLoadingPage = false;
    }
}
