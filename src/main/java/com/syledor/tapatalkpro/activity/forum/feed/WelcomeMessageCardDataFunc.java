/*
 * Builds the welcome card's data from the forum's welcome text, with a card id that depends on the
 * text so that a changed message gives a new card.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.FeedCardData;
import com.syledor.tapatalkpro.util.BBcodeUtil;

import rx.functions.Func1;

/**
 * Turns the forum's welcome text into a card: its BBCode made into display elements. The card id
 * follows the text, so an edited message is built again.
 */
final class WelcomeMessageCardDataFunc implements Func1<String, FeedCardData> {
    final ForumFeedFragment fragment;

    WelcomeMessageCardDataFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final FeedCardData call(String message) {
        // A null message is treated as empty, so both give the same card id and the same empty
        // body.
        String text = message == null ? "" : message;
        // The id joins the forum id with the text's hashCode, so an edited message gets a new id;
        // two texts with equal hashes would share one.
        return new FeedCardData("welcome_message_" + fragment.forumStatus.getForumId() + "_" + text.hashCode(),
                new BBcodeUtil().process(text, fragment.forumStatus, true, true, false, 0, null));
    }
}
