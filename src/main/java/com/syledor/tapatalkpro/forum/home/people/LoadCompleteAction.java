/*
 * Runs through doOnNext before ListSubscriber.onNext. Each delivered page clears the loading flag
 * and advances pageIndex once, for example from 0 to 1, so the next request starts at row 20.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;

import rx.functions.Action1;

final class LoadCompleteAction implements Action1<OnlineUsersResult> {
    final PeopleFragment fragment;

    LoadCompleteAction(PeopleFragment peopleFragment) { fragment = peopleFragment; }

    @Override
    public final void call(OnlineUsersResult result) {
        fragment.loading = false;
        fragment.pageIndex = (1 + fragment.pageIndex);
        fragment.recyclerView.finishLoadingMore();
    }
}
