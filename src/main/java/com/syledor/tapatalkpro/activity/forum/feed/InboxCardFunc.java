/*
 * Maps whatever the inbox load produced into a type 12 card result for ForumFeedFragment.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import java.util.ArrayList;
import java.util.Collection;

import rx.functions.Func1;

/**
 * The inbox card: the latest messages of the inbox (none when the inbox could not be read, so the
 * card goes away).
 */
final class InboxCardFunc implements Func1<Object, AsyncResult> {
    final ForumFeedFragment fragment;

    InboxCardFunc(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final AsyncResult call(Object messages) {
        ArrayList<Object> list = new ArrayList<Object>();
        // Anything that is not a Collection, such as null, gives an empty list. The elements are
        // copied into a new list rather than shared.
        if (messages instanceof Collection) {
            list.addAll((Collection<?>) messages);
        }
        return new AsyncResult(12, fragment.forumStatus.getId(), list);
    }
}
