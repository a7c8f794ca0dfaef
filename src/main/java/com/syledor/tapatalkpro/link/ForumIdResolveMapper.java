/*
 * Asks the forum for the subforum, topic or post behind the link's URL, but only when its
 * ForumStatus says it can look ids up by URL; otherwise it yields an empty TopicUrlResult, so the
 * chain still carries one item on to ResolveResultMapper.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.action.TopicUrlResolver;
import com.syledor.tapatalkpro.action.TopicUrlResult;
import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Observable;
import rx.functions.Func1;

final class ForumIdResolveMapper implements Func1<ForumStatus, Observable<TopicUrlResult>> {
    LinkResolver2 resolver;
    RedirectBean forumData;

    ForumIdResolveMapper(LinkResolver2 resolver, RedirectBean redirectBean) {
        this.resolver = resolver;
        this.forumData = redirectBean;
    }

    public final Observable<TopicUrlResult> call(ForumStatus forumStatus) {
        return forumStatus.isGetIdByUrl() ? (new TopicUrlResolver(this.resolver.context, forumStatus)).resolveUrl(this.forumData.getUrl()) : Observable.just(new TopicUrlResult());
    }
}
