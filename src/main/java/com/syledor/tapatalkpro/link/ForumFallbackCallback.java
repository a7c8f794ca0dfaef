/*
 * Finishes a link whose forum is looked up by forum URL: the forum found is stored in the result
 * bean, or, when none is found, the link falls back to type 65536, which openLinkTarget opens in
 * the browser.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import rx.Subscriber;

final class ForumFallbackCallback implements ResolveCallback {
    LinkResolveSource source;
    RedirectBean forumData;
    Subscriber subscriber;

    ForumFallbackCallback(LinkResolveSource source, RedirectBean forumData, Subscriber subscriber) {
        this.source = source;
        this.forumData = forumData;
        this.subscriber = subscriber;
    }

    public final void onResult(TapatalkForum tapatalkForum) {
        if (tapatalkForum == null) {
            this.source.link.setLinkType(65536);
        } else {
            this.forumData.setForum(tapatalkForum);
        }

        // The link goes on the bean in both cases, so later steps always see the type set above;
        // then the one bean is emitted and the stream completes.
        this.forumData.setLinkOpenMode(this.source.link);
        this.subscriber.onNext(this.forumData);
        this.subscriber.onCompleted();
    }
}
