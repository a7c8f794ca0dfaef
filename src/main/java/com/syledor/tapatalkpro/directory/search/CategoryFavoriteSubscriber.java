/*
 * Receives the result of a forum follow request started from CategoryActivity and redraws the list
 * when the result is true; completion and errors trigger nothing.
 */
package com.syledor.tapatalkpro.directory.search;

import rx.Subscriber;

final class CategoryFavoriteSubscriber extends Subscriber {

    final CategoryActivity activity;

    CategoryFavoriteSubscriber(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object o) {
        // The emitted value is cast to boolean, so the request must emit a Boolean.
        if ((boolean) o) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
