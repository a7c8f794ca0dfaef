/*
 * Emits every stored forum account for the manager's context, except those whose site type is 3,
 * and then completes. It matches the inline source used by DirectorySearchManager.search.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import rx.Emitter;
import rx.functions.Action1;

final class ForumListLoader2 implements Action1 {

    final DirectorySearchManager outer;

    ForumListLoader2(DirectorySearchManager outer) {
        this.outer = outer;
    }

    @Override
    public final void call(Object o) {
        Emitter emitter = (Emitter) o;
        // A new ForumManager is created on each call, so the account list is read again for each
        // subscription.
        for (TapatalkForum forum : new ForumManager().getAllAccounts(outer.context)) {
            if (forum.getSiteType() == 3) {
                continue;
            }
            emitter.onNext(forum);
        }
        emitter.onCompleted();
    }
}
