/*
 * Completion callback for the server delete request. It ignores the response and posts a removal
 * event carrying the deleted notification on the default EventBus, where subscribers can drop it.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tools.net.net.HttpCallback;

import org.greenrobot.eventbus.EventBus;

final class RemoveEventCallback extends HttpCallback {
   final NotificationHandler owner;
   final NotificationData notificationData;

   RemoveEventCallback(NotificationHandler handler, NotificationData data) {
      this.owner = handler;
      this.notificationData = data;
   }

   @Override
   public final void onResponse(Object response) {
      NotificationData data = this.notificationData;
      EventMessage event = new EventMessage("com.tapatalk.fiatforumcom|remove_notificationdata");
      event.put("notification_data", data);
      EventBus.getDefault().post(event);
   }
}
