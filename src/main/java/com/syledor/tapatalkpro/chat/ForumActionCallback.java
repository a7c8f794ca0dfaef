/*
 * Adapts ForumLogin's callback to a jdeferred Deferred for ForumResolver.fetchForumStatus. Success
 * resolves with the ForumStatus; an error rejects with its message, and the error id is dropped.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;

import org.jdeferred.Deferred;

final class ForumActionCallback implements ForumCallback {
    final com.syledor.tapatalkpro.chat.ForumResolver outer;
    final Deferred deferred;

    ForumActionCallback(com.syledor.tapatalkpro.chat.ForumResolver outer, Deferred deferred) {
        this.outer = outer;
        this.deferred = deferred;
    }

    @Override
    public final void onError(int errorId, String errorMessage) {
        deferred.reject(errorMessage);
    }

    @Override
    public final void onSuccess(ForumStatus forumStatus) {
        deferred.resolve(forumStatus);
    }
}
