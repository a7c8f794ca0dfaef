/*
 * Turns a notification search response into a Notification and passes it to the owner's
 * NotificationListener. Any parse failure, a null parse result or a response of the wrong type
 * gives an empty Notification instead, so the listener never receives null.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.parser.NotificationParser;
import com.syledor.tools.net.net.HttpCallback;

import org.json.JSONObject;

final class NotificationSearchCallback extends HttpCallback {
    final ForumNotificationApi owner;
    final String forumId;

    NotificationSearchCallback(ForumNotificationApi owner, String forumId) {
        this.owner = owner;
        this.forumId = forumId;
    }

    @Override
    public void onResult(Object o) {
        Notification notification;
        try {
            // A null response or one that is not a JSONObject throws here, and the catch below
            // turns that into an empty Notification.
            JSONObject object = ((JSONObject) o).optJSONObject("data");
            if ((notification=NotificationParser.parseNotification(owner.context, object)) == null) {
                notification = new Notification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notification = new Notification();
        }

        // Nothing is reported when the owner was built without a NotificationListener.
        if (owner.notificationListener != null) {
            owner.notificationListener.onNotification(notification);
        }
    }
}
