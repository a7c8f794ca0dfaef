/*
 * Maps a raw feed page result into a type 10 card result for ForumFeedFragment. As a side effect,
 * it stores the paging cursor and the end-of-feed flag on the fragment.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.FeedPage;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * One page of the forum's feed: its items for the list, and where the next page starts. The last
 * page ends the paging.
 */
final class FeedPageCardFunc implements Func1<AsyncResult, AsyncResult> {
    final ForumFeedFragment fragment;

    FeedPageCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(AsyncResult result) {
        // The card starts out with an empty list, so a page whose feed list is null still gives an
        // empty but successful card.
        AsyncResult card = new AsyncResult(10, fragment.forumStatus.getId(), new ArrayList<Object>());
        // A null, failed or non-FeedPage result gives a failed card, carrying the message when
        // there is one. nextOffset and isEndReached are left alone, so the same offset is asked
        // for again.
        if (result == null || !result.isSuccess() || !(result.getData() instanceof FeedPage)) {
            card.setSuccess(false);
            card.setErrorMessage(result == null ? null : result.getMessage());
            return card;
        }
        FeedPage page = (FeedPage) result.getData();
        fragment.nextOffset = page.getNextFeedScore();
        // Paging ends on the server's last-page flag or on an empty page, so a missing flag cannot
        // lead to endless empty requests.
        fragment.isEndReached = page.isLastPage() || page.getFeedList() == null || page.getFeedList().isEmpty();
        if (page.getFeedList() != null) {
            card.setData(page.getFeedList());
        }
        return card;
    }
}
