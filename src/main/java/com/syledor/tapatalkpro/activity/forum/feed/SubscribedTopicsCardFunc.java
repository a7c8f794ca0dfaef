/*
 * Delegates to ForumFeedFragment.toTopicCard with type 8 and the subscribed discussions title; all
 * mapping, failures included, is done in that helper.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * The subscribed topics card. A failed load keeps the forum's message and leaves the card empty, so the card is
 * removed.
 */
final class SubscribedTopicsCardFunc implements Func1<TopicListResult, AsyncResult> {
    final ForumFeedFragment fragment;

    SubscribedTopicsCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(TopicListResult result) {
        // Type 8 keeps this card apart from the most recent card, which uses type 9 with the same
        // helper.
        return fragment.toTopicCard(8, R.string.subscribed_discussions, result);
    }
}
