/*
 * Rx subscriber that calls refresh on the held AdapterLifecycle each time true is emitted; false
 * values, completion and errors all pass without any action.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tools.AdapterLifecycle;

import rx.Subscriber;

final class RefreshSubscriber extends Subscriber<Boolean> {

    final AdapterLifecycle refreshCallback;

    RefreshSubscriber(AdapterLifecycle refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            refreshCallback.refresh();
        }
    }

}
