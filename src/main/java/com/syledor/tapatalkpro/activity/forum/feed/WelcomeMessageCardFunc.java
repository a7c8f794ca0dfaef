/*
 * Wraps the welcome-message card data in an AsyncResult with 14 and the forum status's getId, the
 * form in which the feed hands cards on.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.FeedCardData;

import rx.functions.Func1;

/**
 * The welcome message card.
 */
final class WelcomeMessageCardFunc implements Func1<FeedCardData, AsyncResult> {
    final ForumFeedFragment fragment;

    WelcomeMessageCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(FeedCardData cardData) {
        return new AsyncResult(14, fragment.forumStatus.getId(), cardData);
    }
}
