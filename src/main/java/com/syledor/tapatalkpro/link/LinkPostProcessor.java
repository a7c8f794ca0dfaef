/*
 * Flat-map step run right after the forum is found; it checks each bean with a ForumFilterSource
 * for index links, foreign URLs and ignored paths.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

final class LinkPostProcessor implements Func1<RedirectBean, Observable<RedirectBean>> {
    LinkResolver2 resolver;

    LinkPostProcessor(LinkResolver2 resolver) {
        this.resolver = resolver;
    }

    public final Observable<RedirectBean> call(RedirectBean redirectBean) {
        return Observable.create(new ForumFilterSource(this.resolver, redirectBean));
    }
}
