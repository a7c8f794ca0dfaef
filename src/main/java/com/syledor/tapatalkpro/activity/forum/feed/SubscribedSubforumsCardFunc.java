/*
 * Wraps the subscribed subforums list into a type 6 card result for ForumFeedFragment.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * The subscribed subforums card.
 */
final class SubscribedSubforumsCardFunc implements Func1<ArrayList<Subforum>, AsyncResult> {
    final ForumFeedFragment fragment;

    SubscribedSubforumsCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(ArrayList<Subforum> subforums) {
        // A null list becomes an empty one, so the card always gets a list. A non-null list is
        // passed on as it is, not copied.
        return new AsyncResult(6, fragment.forumStatus.getId(),
                subforums == null ? new ArrayList<Subforum>() : subforums);
    }
}
