/*
 * Turns a directory forum lookup into a jdeferred Deferred for ForumResolver. The first forum in a
 * non-empty result resolves the deferred. A null or empty list rejects it with the string "fail",
 * and any later entries are ignored.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.action.directory.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

import org.jdeferred.Deferred;

final class DirectorySearchCallback implements ForumListCallback {
    final com.syledor.tapatalkpro.chat.ForumResolver outer;
    final Deferred deferred;

    DirectorySearchCallback(com.syledor.tapatalkpro.chat.ForumResolver outer, Deferred deferred) {
        this.outer = outer;
        this.deferred = deferred;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> resultList) {
        if(resultList != null && resultList.size() != 0) {
            TapatalkForum tapatalkForum = resultList.get(0);
            deferred.resolve(tapatalkForum);
        } else {
            deferred.reject("fail");
        }
    }
}
