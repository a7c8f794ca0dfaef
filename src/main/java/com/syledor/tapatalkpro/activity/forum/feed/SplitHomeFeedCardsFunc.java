/*
 * Used in a flatMap over the full home feed answer. It caches every card result on the fragment
 * and re-emits only those whose type is in the list given when it was built.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.AsyncResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Splits the home feed answer (notifications, gallery, blogs, trending: the order of typeOrder)
 * into one result per card. The whole answer is kept for later cards of the same refresh; only
 * the cards asked for are passed on.
 */
final class SplitHomeFeedCardsFunc implements Func1<List<AsyncResult>, Observable<AsyncResult>> {
    final ForumFeedFragment fragment;
    final List<Integer> types;

    SplitHomeFeedCardsFunc(ForumFeedFragment fragment, List<Integer> types) {
        this.fragment = fragment;
        this.types = types;
    }

    @Override
    public final Observable<AsyncResult> call(List<AsyncResult> results) {
        ArrayList<AsyncResult> wanted = new ArrayList<AsyncResult>();
        // A null answer emits nothing and leaves the earlier cache as it was.
        if (results == null) {
            return Observable.from(wanted);
        }
        // The cache is replaced, not merged, so it only ever holds the latest answer.
        fragment.cachedItems.clear();
        fragment.cachedItems.addAll(results);
        for (AsyncResult result : results) {
            // Output keeps the order of the answer. For example, with types [3] and results typed
            // 1, 3 and 5, only the result typed 3 is emitted.
            if (types.contains(result.getType())) {
                wanted.add(result);
            }
        }
        return Observable.from(wanted);
    }
}
