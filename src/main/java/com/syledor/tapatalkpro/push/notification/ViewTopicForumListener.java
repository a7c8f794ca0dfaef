/*
 * Receives the forum list fetched when ViewTopicNotification.handleIntent finds no local forum. It
 * takes the first forum, stores it and shows the notification; an empty list posts nothing.
 */
package com.syledor.tapatalkpro.push.notification;

import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class ViewTopicForumListener implements ForumListListener {

    final ViewTopicNotification notification;

    ViewTopicForumListener(ViewTopicNotification notification) {
        this.notification = notification;
    }

    @Override
    public final void onForumListLoaded(ArrayList<TapatalkForum> forumList) {
        if (forumList.size() > 0) {
            notification.forum = forumList.get(0);
            notification.showNotification();
        }
    }
}
