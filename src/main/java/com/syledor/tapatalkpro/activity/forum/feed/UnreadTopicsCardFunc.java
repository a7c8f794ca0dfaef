/*
 * Maps a loaded topic list to the unread topics card. It passes 7 and the unread-discussions title
 * to the fragment's toTopicCard, which builds the AsyncResult, so any change to how topic cards
 * are built belongs there.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * The unread topics card. A failed load keeps the forum's message and leaves the card empty, so the card is
 * removed.
 */
final class UnreadTopicsCardFunc implements Func1<TopicListResult, AsyncResult> {
    final ForumFeedFragment fragment;

    UnreadTopicsCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(TopicListResult result) {
        return fragment.toTopicCard(7, R.string.unread_discussions, result);
    }
}
