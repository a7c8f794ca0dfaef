/*
 * Callback that resumes NotificationHandler after a forum lookup. It writes the loaded forum into
 * the handler's forum field and calls processNotification again, so processing goes on as if the
 * forum had been there from the start.
 */
package com.syledor.tapatalkpro.push.intent;

import com.syledor.tapatalkpro.action.ForumCallback2;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Continues a push whose forum was not stored yet, once the forum is loaded.
 */
final class ForumLoadListener implements ForumCallback2 {
    final NotificationHandler handler;

    ForumLoadListener(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onForumLoaded(TapatalkForum forum) {
        // No forum shows nothing. Otherwise it is stored before processing reads it.
        if (forum != null) {
            NotificationHandler handler = this.handler;
            handler.forum = forum;
            handler.processNotification();
        }
    }
}
