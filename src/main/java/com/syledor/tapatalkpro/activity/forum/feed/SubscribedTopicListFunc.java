/*
 * Adapts SubscribedTopicsResult into a TopicListResult so the shared topic card code can handle
 * it. It then defers to ForumFeedFragment.loadTopicReplies, which returns the Observable.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.SubscribedTopicsResult;
import com.syledor.tapatalkpro.action.forum.TopicListResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * The subscribed topics as a topic list, with their previews when topic previews are on.
 */
final class SubscribedTopicListFunc implements Func1<SubscribedTopicsResult, Observable<TopicListResult>> {
    final ForumFeedFragment fragment;

    SubscribedTopicListFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Observable<TopicListResult> call(SubscribedTopicsResult subscribed) {
        TopicListResult result = new TopicListResult();
        // A null input is still passed on, as a new TopicListResult with none of its fields set
        // here.
        if (subscribed != null) {
            result.success = subscribed.success;
            // The topic list object is shared between the two results, not copied.
            result.topics = subscribed.topics;
            result.errorMessage = subscribed.errorMessage;
        }
        return fragment.loadTopicReplies(result);
    }
}
