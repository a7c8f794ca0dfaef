/*
 * Turns the result of a forum-list load into a single-forum answer for a ResolveCallback. The
 * first forum in the list is reported, and a null or empty list is reported as null.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.directory.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ForumStatusListener implements ForumListCallback {
    final LinkResolver linkResolver;
    final ResolveCallback callback;

    ForumStatusListener(LinkResolver linkResolver, ResolveCallback resolveCallback) {
        this.linkResolver = linkResolver;
        this.callback = resolveCallback;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        if (forums == null || forums.size() <= 0) {
            // The callback may be null, in which case the result is dropped.
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            return;
        }
        TapatalkForum tapatalkForum = forums.get(0);
        if (this.callback != null) {
            this.callback.onResult(tapatalkForum);
        }
    }
}
