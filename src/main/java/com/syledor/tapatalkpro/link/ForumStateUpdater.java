/*
 * Sets the view state of a bean's link just before the forum lookup step. Silent links get 0 and
 * all other links 16. When no user is logged in, the state is replaced by 6 whatever was set
 * before. A bean without a link passes through unchanged; the bean is emitted once and the stream
 * completes.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;

import rx.Observable;
import rx.Subscriber;

final class ForumStateUpdater implements Observable.OnSubscribe<RedirectBean> {
    LinkResolver2 resolver;
    RedirectBean forumData;

    ForumStateUpdater(LinkResolver2 resolver, RedirectBean redirectBean) {
        this.resolver = resolver;
        this.forumData = redirectBean;
    }

    public final void call(Subscriber<? super RedirectBean> subscriber) {
        FeedItem feedItem = this.forumData.getLinkOpenMode();
        if (feedItem != null) {
            if (feedItem.isSilent()) {
                feedItem.setViewState(0);
            } else if (StringUtils.isEmpty(feedItem.getForumId())) {
                StringUtils.prepare();
                feedItem.setViewState(16);
                if (feedItem.getLinkType() == 4096 ||
                        feedItem.getLinkType() == 260 ||
                        feedItem.getLinkType() == 261) {
                    StringUtils.prepare();
                    feedItem.setViewState(16);
                }
            } else {
                StringUtils.prepare();
                feedItem.setViewState(16);
            }

            // Checked after the branches above, so the logged-out state 6 wins over both 0 and 16.
            if (!UserSession.getInstance().isLoggedIn()) {
                this.forumData.getLinkOpenMode().setViewState(6);
            }
        }

        subscriber.onNext(this.forumData);
        subscriber.onCompleted();
    }
}
