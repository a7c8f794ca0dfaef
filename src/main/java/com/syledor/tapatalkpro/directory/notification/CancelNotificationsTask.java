/*
 * Background task that removes locally stored push notifications of three types and cancels their
 * system notifications. It holds the subscriptions fragment weakly, uses the fragment's activity
 * to get the system notification service, and stores that service in the fragment's field. For
 * each stored record it cancels four candidate ids and then deletes the record.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.chat.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class CancelNotificationsTask extends BaseTask {
    private WeakReference<SubscriptionFragment> fragmentRef;

    // the priority argument is not passed on; the task always runs with priority 2
    public CancelNotificationsTask(SubscriptionFragment fragment, int priority) {
        super(2);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
        super.run();

        // If the fragment has been collected or has no activity, the task stops before touching
        // the database, so the records remain for a later run.
        if (fragmentRef.get() == null)
            return;

        if (fragmentRef.get().activity == null)
            return;

        PushNotificationDao dao = DaoManager.getPushNotificationDao();

        ArrayList<String> validTypes = new ArrayList<String>();
        validTypes.add("newtopic");
        validTypes.add("sub");
        validTypes.add("chat_summary");

        ArrayList<PushNotification> notifications = dao.queryByTypes(validTypes);

        fragmentRef.get().notificationManager = (NotificationManager) fragmentRef.get().activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notifications != null) {

            for (int i = 0; i < notifications.size(); i++) {
                PushNotification not = notifications.get(i);

                // Each id is the hashCode of a string built from the forum chat id, a varying
                // middle part and the type. Cancelling an id that has no matching notification has
                // no effect, so trying all four is harmless.
                int subtypeId = (not.getForum_chat_id() + not.getDid() + not.getType()).hashCode();

                fragmentRef.get().notificationManager.cancel(subtypeId);

                subtypeId = (not.getForum_chat_id() + not.getRoom_type() + not.getType()).hashCode();

                fragmentRef.get().notificationManager.cancel(subtypeId);

                subtypeId = (not.getForum_chat_id() + not.getDid() + not.getPid() + not.getType()).hashCode();

                fragmentRef.get().notificationManager.cancel(subtypeId);

                subtypeId = (not.getForum_chat_id() + not.getSubfid() + not.getType()).hashCode();

                fragmentRef.get().notificationManager.cancel(subtypeId);

                // Deleting the record after the cancels means a later run does not process it
                // again.
                dao.deleteById(not.getId().longValue());
            }
        }
    }
}
