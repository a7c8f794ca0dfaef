package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.util.StringUtils;

import rx.Observable;
import rx.Subscriber;

final class LinkBeanSource implements Observable.OnSubscribe<FeedItem> {
    LinkResolver2 resolver;
    String url;

    LinkBeanSource(LinkResolver2 resolver, String url) {
        this.resolver = resolver;
        this.url = url;
    }

    public final void call(Subscriber<? super FeedItem> subscriber) {
        FeedItem linkObj = new FeedItem(this.url);
        if (!StringUtils.isEmpty(this.url) && !"tapatalk://".equalsIgnoreCase(this.url) &&
                !"tapa://".equalsIgnoreCase(this.url) && !"http://".equals(this.url)) {
            UrlHandlerFactory.create(this.url).handle(linkObj);
        } else {
            linkObj.setLinkType(7);
        }

        subscriber.onNext(linkObj);
        subscriber.onCompleted();
    }
}
