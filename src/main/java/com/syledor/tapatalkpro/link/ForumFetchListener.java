/*
 * Turns the forum list that a lookup returns into one forum for a ResolveCallback. The lookup's
 * first entry is swapped for the user's saved forum with the same id when ForumManager finds one.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.directory.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.util.ArrayList;

/**
 * Reports the first forum of a forum list lookup (the stored account of it, when there is one) to
 * the callback, or null when none came back.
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
            // With no callback nobody is told, and ForumManager is never consulted.
            return;
        }
        // Only the first forum is used; any further matches are ignored. The user's stored account
        // of that forum (with its login) stands in for the backend's entry, as for a link by id.
        TapatalkForum stored = forums == null || forums.isEmpty() ? null
                : new ForumManager().findForum(TapatalkApp.getInstance(), String.valueOf(forums.get(0).getId()));
        // For example, a lookup returning forum 42 that the user has saved gives the saved copy;
        // an unsaved 42 gives the lookup's own entry; an empty list gives null.
        callback.onResult(stored != null ? stored : forums == null || forums.isEmpty() ? null : forums.get(0));
    }
}
