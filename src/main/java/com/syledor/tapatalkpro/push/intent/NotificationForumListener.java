package com.syledor.tapatalkpro.push.intent;

import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class NotificationForumListener implements ForumListListener {
    final NotificationHandler handler;

    NotificationForumListener(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onForumListLoaded(ArrayList<TapatalkForum> forumList) {
        // An empty list shows nothing. Otherwise only the first forum is used, and it is stored
        // before processing reads it.
        if (forumList.size() > 0) {
            NotificationHandler handler = this.handler;
            handler.forum = forumList.get(0);
            handler.processNotification();
        }
    }
}
