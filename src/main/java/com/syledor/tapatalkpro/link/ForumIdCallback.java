/*
 * Receives the forum config loaded for a link by its URL and turns it into the one RedirectBean
 * the chain emits. A forum id of 0 means no forum was found, and the link falls back to type
 * 65536. Otherwise the id is copied onto the link and, unless the link is silent, the visit is
 * recorded with the ForumManager. A config error is passed on as onError.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.ForumConfigListener;
import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import rx.Subscriber;

final class ForumIdCallback implements ForumConfigListener {
    LinkResolveSource source;
    ForumManager store;
    Subscriber subscriber;

    ForumIdCallback(LinkResolveSource source, ForumManager store, Subscriber subscriber) {
        this.source = source;
        this.store = store;
        this.subscriber = subscriber;
    }

    public final void onConfigLoaded(RedirectBean redirectBean) {
        int forumId = redirectBean.getForum().getId();
        if (forumId == 0) {
            this.source.link.setLinkType(65536);
        } else {
            this.source.link.setForumId(String.valueOf(forumId));
            // An untyped link (0) on a found forum is set to 65536; openLinkTarget opens both
            // types in the browser.
            if (this.source.link.getLinkType() == 0) {
                this.source.link.setLinkType(65536);
            }

            if (!this.source.link.isSilent()) {
                this.store.recordForumVisit(this.source.resolver.context, redirectBean.getForum());
            }
        }

        // Silent links keep the bean's own URL; all others take the link's URL.
        if (!this.source.link.isSilent()) {
            redirectBean.setUrl(this.source.link.getUrl());
        }

        redirectBean.setLinkOpenMode(this.source.link);
        this.subscriber.onNext(redirectBean);
        this.subscriber.onCompleted();
    }

    public final void onConfigError(String message) {
        this.subscriber.onError(new Throwable(message));
    }
}
