/*
 * Runnable that saves a forum account through ForumManager on a worker thread. It holds the
 * context and forum only weakly, so a pending task does not keep them alive. If either has been
 * collected, run does nothing.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.lang.ref.WeakReference;

final class ForumUpdateTask implements Runnable {

    WeakReference<Context> contextRef;
    WeakReference<TapatalkForum> forumRef;


    public ForumUpdateTask(Context context, TapatalkForum forum) {
        contextRef = new WeakReference<>(context);
        forumRef = new WeakReference<>(forum);
    }

    @Override
    public final void run() {
        Context context = contextRef != null ? contextRef.get() : null;
        TapatalkForum forum = forumRef != null ? forumRef.get() : null;
        if (context != null && forum != null) {
            new ForumManager().saveAccount(forum);
        }
    }
}
