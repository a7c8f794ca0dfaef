/*
 * Emits the normalized form of one URL and completes; it starts resolveLinkInternal's chain, so
 * normalizeUrl runs only when that chain is subscribed.
 */
package com.syledor.tapatalkpro.link;

import rx.Observable;
import rx.Subscriber;

final class NormalizedUrlSource implements Observable.OnSubscribe<String> {
    LinkResolver2 resolver;
    String url;
    NormalizedUrlSource(LinkResolver2 resolver, String url) {
        this.resolver = resolver;
        this.url = url;
    }

    public final void call(Subscriber<? super String> subscriber) {
        subscriber.onNext(LinkResolver2.normalizeUrl(this.resolver, this.url));
        subscriber.onCompleted();
    }
}
