/*
 * Pairs a feed page index with the observable that loads that page, along with the fragment that
 * owns it.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import rx.Observable;

public final class FeedPage {
    final ForumFeedFragment parent;
    public Observable<AsyncResult> feedObservable;
    public int index;

    FeedPage(ForumFeedFragment forumFeedFragment, int i, Observable observable) {
        this.parent = forumFeedFragment;
        this.index = i;
        this.feedObservable = observable;
    }
}
