/*
 * Cancels the status-bar notifications of stored like, thank, tag, quote, ttchat_like_PIC and
 * follow pushes, and deletes their rows from the local push-notification cache. The task holds its
 * activity only weakly and does nothing once the activity is gone. For each cached row, three
 * candidate notification ids are cancelled before the row is deleted.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.NotificationManager;

import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.chat.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class CancelLikeNotificationsTask extends BaseTask {
   /**
    * Weak, so a queued task does not keep the activity alive.
    */
   private WeakReference<Activity> activityRef;

   public CancelLikeNotificationsTask(Activity activity, int type) {
      super(2);
      this.activityRef = new WeakReference(activity);
   }

   @Override
   public final void run() {
      super.run();
      if(this.activityRef.get() == null) {
         return;
      }

      try {
         PushNotificationDao dao = DaoManager.getPushNotificationDao();
         ArrayList types = new ArrayList();
         types.add("like");
         types.add("thank");
         types.add("tag");
         types.add("quote");
         types.add("ttchat_like_PIC");
         types.add("follow");
         // A null result is handled below.
         ArrayList notifications = dao.getByTypes(types);
         if(notifications != null) {
            for(int index = 0; index < notifications.size(); ++index) {
               PushNotification notification = (PushNotification)notifications.get(index);
               NotificationManager manager = (NotificationManager)this.activityRef.get().getSystemService("notification");
               // Each id is the hashCode of the combined forum_chat_id, key fields and type.
               // Cancelling an id with no shown notification has no effect, so all three variants
               // are tried.
               manager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getType()).hashCode());
               manager.cancel((notification.getForum_chat_id() + notification.getRoom_type() + notification.getType()).hashCode());
               manager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType()).hashCode());
               // Deleting the row means a later run will not find this push again.
               dao.deleteById(notification.getId().longValue());
            }
         }
      } catch (Exception e) {
         // Any failure ends the whole pass without reporting; rows already handled stay deleted.
         ;
      }
   }
}
