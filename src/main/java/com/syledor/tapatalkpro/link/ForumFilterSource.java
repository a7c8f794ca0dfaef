/*
 * Checks a link against its forum before it is opened. A link to the forum's index becomes type
 * 256, the forum home. A forum link of type 256 to 263 whose URL lies outside the forum's address
 * falls back to 65536, and so does a link under one of the forum's ignored paths. The same bean is
 * emitted once and the stream completes, all on subscription.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;

import rx.Observable;
import rx.Subscriber;

final class ForumFilterSource implements Observable.OnSubscribe<RedirectBean> {
    LinkResolver2 resolver;
    RedirectBean forumData;

    ForumFilterSource(LinkResolver2 resolver, RedirectBean redirectBean) {
        this.resolver = resolver;
        this.forumData = redirectBean;
    }

    public final void call(Subscriber<? super RedirectBean> subscriber) {
        if (LinkResolver2.isIndexLink(this.forumData)) {
            this.forumData.getLinkOpenMode().setLinkType(256);
        } else if (this.forumData.getLinkOpenMode().getLinkType() >= 256 &&
                this.forumData.getLinkOpenMode().getLinkType() <= 263 &&
                this.forumData.getForum() != null) {
            // Forum address without scheme, "www." and "/forums", to check the link belongs to this forum
            String forumUrl = this.forumData.getForum().getUrl();
            String prefix;
            if (forumUrl.startsWith("https://")) {
                prefix = "https://";
                forumUrl = forumUrl.replace(prefix, "");
            } else if (forumUrl.startsWith("http://")) {
                prefix = "http://";
                forumUrl = forumUrl.replace(prefix, "");
            }

            if (forumUrl.contains("www.")) {
                forumUrl = forumUrl.replace("www.", "");
            }

            if (forumUrl.contains("/forums")) {
                forumUrl = forumUrl.replace("/forums", "");
            }

            if (this.forumData.getUrl() != null && !this.forumData.getUrl().contains(forumUrl)) {
                this.forumData.getLinkOpenMode().setLinkType(65536);
            }
        }

        // Run last, so an ignored path overrides even the index type 256 set above.
        if (LinkResolver2.isIgnoredUrl(this.resolver, this.forumData)) {
            this.forumData.getLinkOpenMode().setLinkType(65536);
        }

        subscriber.onNext(this.forumData);
        subscriber.onCompleted();
    }
}
