/*
 * Turns a forum into an Observable of its ForumStatus by asking the ConversationManager singleton
 * with the resolver's context; resolveForumInfo uses it as the first step of resolving an untyped
 * forum link by URL.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;

import rx.Observable;
import rx.functions.Func1;

final class ConversationForumMapper implements Func1<TapatalkForum, Observable<ForumStatus>> {
    LinkResolver2 resolver;

    ConversationForumMapper(LinkResolver2 resolver) {
        this.resolver = resolver;
    }

    public final Observable<ForumStatus> call(TapatalkForum tapatalkForum) {
        return ConversationManager.getInstance().getForumStatus(this.resolver.context, tapatalkForum);
    }
}
