/*
 * Last flat-map step of resolveLinkInternal; it passes each bean to
 * LinkResolver2.resolveForumInfo, which lets the forum type links still left untyped.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

final class ForumLookupMapper implements Func1<RedirectBean, Observable<RedirectBean>> {
    LinkResolver2 resolver;

    ForumLookupMapper(LinkResolver2 resolver) {
        this.resolver = resolver;
    }

    public final Observable<RedirectBean> call(RedirectBean redirectBean) {
        return LinkResolver2.resolveForumInfo(this.resolver, redirectBean);
    }
}
