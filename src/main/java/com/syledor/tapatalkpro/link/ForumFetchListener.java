package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.action.directory.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Reports the first forum of a forum list lookup to the callback, or null when none came back.
 */
final class ForumFetchListener implements ForumListCallback {
    final LinkResolver resolver;
    final ResolveCallback callback;

    ForumFetchListener(LinkResolver resolver, ResolveCallback callback) {
        this.resolver = resolver;
        this.callback = callback;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        // An empty or null result is reported as null, never as an exception.
        if (callback == null) {
            return;
        }
        // Only the first forum is used; any further matches are ignored.
        callback.onResult(forums == null || forums.isEmpty() ? null : forums.get(0));
    }
}
