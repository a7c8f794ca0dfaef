/*
 * Merges two topic list results into one card result, with announcements ahead of stickies.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

import rx.functions.Func2;

/**
 * The lite forum's announcement card: announcements first, then the sticky topics.
 */
final class AnnouncementTopicsCardFunc implements Func2<TopicListResult, TopicListResult, AsyncResult> {
    final ForumFeedFragment fragment;

    AnnouncementTopicsCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(TopicListResult announcements, TopicListResult stickies) {
        ArrayList<Topic> topics = new ArrayList<Topic>();
        // Each list is added only if its result exists, succeeded and has topics, so one failure
        // leaves the other: failed announcements plus 3 stickies give 3 topics.
        if (announcements != null && announcements.success && announcements.topics != null) {
            topics.addAll(announcements.topics);
        }
        if (stickies != null && stickies.success && stickies.topics != null) {
            topics.addAll(stickies.topics);
        }
        // Tagged type 11 with the forum id; when both fail the card still arrives, carrying an
        // empty list.
        return new AsyncResult(11, fragment.forumStatus.getId(), topics);
    }
}
