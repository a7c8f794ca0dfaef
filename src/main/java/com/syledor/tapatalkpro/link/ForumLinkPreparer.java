/*
 * Flat-map step of resolveLinkInternal that hands each bean to LinkResolver2.updateForumState,
 * which sets the link's view state through ForumStateUpdater on subscription.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;

import rx.Observable;
import rx.functions.Func1;

final class ForumLinkPreparer implements Func1<RedirectBean, Observable<RedirectBean>> {
    LinkResolver2 resolver;

    ForumLinkPreparer(LinkResolver2 resolver) {
        this.resolver = resolver;
    }

    public final Observable<RedirectBean> call(RedirectBean redirectBean) {
        return LinkResolver2.updateForumState(this.resolver, redirectBean);
    }
}
