/*
 * Finishes a link that names its forum by id. The forum found, from the cache or from a forum list
 * request, is stored in the result bean and, unless the link is silent, its visit is recorded; a
 * null forum makes the link fall back to type 65536.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import rx.Subscriber;

final class ForumLookupCallback implements ResolveCallback {
    LinkResolveSource source;
    RedirectBean forumData;
    ForumManager store;
    Subscriber subscriber;

    ForumLookupCallback(LinkResolveSource source, RedirectBean forumData, ForumManager store, Subscriber subscriber) {
        this.source = source;
        this.forumData = forumData;
        this.store = store;
        this.subscriber = subscriber;
    }

    public final void onResult(TapatalkForum tapatalkForum) {
        if (tapatalkForum != null) {
            this.forumData.setForum(tapatalkForum);
            if (!this.source.link.isSilent()) {
                this.store.recordForumVisit(this.source.resolver.context, tapatalkForum);
            }
        } else {
            this.source.link.setLinkType(65536);
        }

        // Set on both paths so the bean always carries the link and its final type.
        this.forumData.setLinkOpenMode(this.source.link);
        this.subscriber.onNext(this.forumData);
        this.subscriber.onCompleted();
    }
}
