/*
 * Listens for a user-info result and, when it reports success, refreshes the given fragment with
 * the three flags captured at construction. Errors and completion are ignored. Each item is cast
 * to UserInfoResult, so an item of any other type throws.
 */
package com.syledor.tapatalkpro.action.tracking;

import com.syledor.tapatalkpro.action.forum.UserInfoResult;

import rx.Subscriber;

final class UserInfoRefreshSubscriber extends Subscriber<Object> {
    final SearchListFragmentBase fragment;
    final boolean firstFlag;
    final boolean secondFlag;
    final boolean thirdFlag;

    UserInfoRefreshSubscriber(SearchListFragmentBase searchListFragmentBase, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.fragment = searchListFragmentBase;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void onNext(Object result) {
        if (((UserInfoResult) result).success) {
            this.fragment.refresh(this.firstFlag, this.secondFlag, this.thirdFlag);
        }
    }
}
