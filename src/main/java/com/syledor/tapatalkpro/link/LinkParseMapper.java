/*
 * First flat-map step of resolveLinkInternal: wraps each normalized URL in a LinkBeanSource, so
 * parsing runs on subscription and yields one link object.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.FeedItem;

import rx.Observable;
import rx.functions.Func1;

final class LinkParseMapper implements Func1<String, Observable<FeedItem>> {
    LinkResolver2 resolver;

    LinkParseMapper(LinkResolver2 resolver) {
        this.resolver = resolver;
    }

    public final Observable<FeedItem> call(String url) {
        return Observable.create(new LinkBeanSource(this.resolver, url));
    }
}
