/*
 * Final subscriber of each load in loadPeople. A successful page goes to the adapter, and a failed
 * one shows its error text as the empty state. Completion or error clears the loading flag and
 * hides the spinner.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.tapatalk.fiatforumcom.R;

import rx.Subscriber;

final class ListSubscriber extends Subscriber<OnlineUsersResult> {
    final PeopleFragment fragment;

    ListSubscriber(PeopleFragment peopleFragment) { fragment = peopleFragment; }

    @Override
    public final void onCompleted() {
        fragment.loading = false;
        fragment.hideLoading();
        // The return value of addLoadingEntry decides the empty view: true hides it. On error,
        // false shows the no-permission state instead.
        if (fragment.userAdapter.addLoadingEntry()) {
            fragment.hideEmptyView();
        }
    }


    @Override
    public final void onError(Throwable e) {
        fragment.loading = false;
        fragment.hideLoading();
        if (!fragment.userAdapter.addLoadingEntry()) {
            fragment.showNoPermission();
            return;
        }
        fragment.hideEmptyView();
    }

    @Override
    public final void onNext(OnlineUsersResult result) {
        fragment.hideLoading();
        if (!result.success) {
            fragment.showEmptyStateText(result.errorMessage, R.drawable.empty_icon_people);
            return;
        }
        fragment.userAdapter.setUsers(result.users);
    }
}
