/*
 * Maps one page of topics into a type 10 card result and advances the fragment's paging state,
 * liteOffset and isEndReached.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.action.forum.TopicListLoader;
import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * One page of the lite forum's topics: the next page starts after these; a short page ends the
 * paging.
 */
final class LiteFeedPageCardFunc implements Func1<TopicListResult, AsyncResult> {
    final ForumFeedFragment fragment;

    LiteFeedPageCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(TopicListResult result) {
        // The card holds this same list object, so the topics added below are exactly what the
        // card shows.
        ArrayList<Topic> topics = new ArrayList<Topic>();
        AsyncResult card = new AsyncResult(10, fragment.forumStatus.getId(), topics);
        // On failure, liteOffset and isEndReached stay as they were, so the same page can be asked
        // for again.
        if (result == null || !result.success) {
            card.setSuccess(false);
            card.setErrorMessage(result == null ? null : result.errorMessage);
            return card;
        }
        if (result.topics != null) {
            topics.addAll(result.topics);
        }
        // The offset counts topics, not pages. For example, starting from 0, a page of 20 topics
        // moves it to 20.
        fragment.liteOffset += topics.size();
        // A page shorter than PAGE_SIZE ends the paging, and so does an empty page. A full last
        // page therefore needs one more, empty, request before paging ends.
        fragment.isEndReached = topics.size() < TopicListLoader.PAGE_SIZE;
        return card;
    }
}
