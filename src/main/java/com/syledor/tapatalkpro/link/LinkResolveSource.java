/*
 * Finds the forum a parsed link belongs to and emits one RedirectBean carrying the link. It tries,
 * in order: loading the forum config by the link's URL; looking the forum up by id, first in the
 * cache and then with a forum list request; passing the link through with no forum when it names
 * neither id nor URL; and finding the forum by its URL. All paths but the third finish in a
 * callback that emits the bean and completes, or signals an error.
 */
package com.syledor.tapatalkpro.link;

import android.content.Context;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.action.ForumConfigLoader;
import com.syledor.tapatalkpro.action.directory.ForumListLoader;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class LinkResolveSource implements Observable.OnSubscribe<RedirectBean> {
    LinkResolver2 resolver;
    FeedItem link;


    LinkResolveSource(LinkResolver2 resolver, FeedItem link) {
        this.resolver = resolver;
        this.link = link;
    }

    public final void call(Subscriber<? super RedirectBean> subscriber) {
        ForumConfigLoader configLoader = new ForumConfigLoader(this.resolver.context);
        ForumManager forumManager = new ForumManager();
        if (this.link.shouldLoadByUrl()) {
            // A null forum id is passed as 0; any other value goes through StringUtils.toInt.
            int forumId = this.link.getForumId() == null ? 0 : StringUtils.toInt(this.link.getForumId());
            configLoader.loadConfig(this.link.getUrl(), forumId, new ForumIdCallback(this, forumManager, subscriber));
        } else if (!StringUtils.isEmpty(this.link.getForumId())) {
            RedirectBean bean1 = new RedirectBean();
            LinkResolver linkResolver = new LinkResolver(this.resolver.context);
            Context context = this.resolver.context;
            String forumId = this.link.getForumId();
            ResolveCallback callback = new ForumLookupCallback(this, bean1, forumManager, subscriber);
            ArrayList<String> forumIds = new ArrayList<>();
            forumIds.add(forumId);
            // A forum ForumManager already knows answers at once and skips the ForumListLoader
            // request.
            TapatalkForum cachedForum = new ForumManager().findForum(context, forumId);
            if (cachedForum != null) {
                callback.onResult(cachedForum);
            } else {
                new ForumListLoader(context).loadForums(forumIds, null, new ForumFetchListener(linkResolver, callback));
            }
        } else if (StringUtils.isEmpty(this.link.getForumUrl())) {
            // Neither forum id nor forum URL: the link is emitted with no forum and keeps whatever
            // type its URL handler gave it.
            RedirectBean forumData = new RedirectBean();
            forumData.setLinkOpenMode(this.link);
            subscriber.onNext(forumData);
            subscriber.onCompleted();
        } else {
            RedirectBean bean1 = new RedirectBean();
            (new LinkResolver(this.resolver.context)).resolve(this.link.getForumUrl(), new ForumFallbackCallback(this, bean1, subscriber));
        }

    }
}
