package com.syledor.tapatalkpro.directory.inbox;

import android.app.NotificationManager;
import android.content.Context;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.chat.task.BaseTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Clears the private message, conversation and chat push notifications from the status bar once
 * the inbox is shown, and deletes their stored rows.
 */
final class CancelNotificationsTask extends BaseTask {
    private final WeakReference<BaseActivity> activityRef;

    // the priority argument is not passed on; the task always runs with priority 2, as the
    // notification tabs' tasks do
    CancelNotificationsTask(BaseActivity activity, int priority) {
        super(2);
        this.activityRef = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void run() {
        super.run();
        BaseActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        PushNotificationDao dao = DaoManager.getPushNotificationDao();
        ArrayList<String> types = new ArrayList<String>();
        types.add("pm");
        types.add("conv");
        types.add("ttchat");
        ArrayList<PushNotification> notifications = dao.getByTypes(types);
        if (notifications == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (PushNotification notification : notifications) {
            // A notification may have been posted under any of these id schemes; cancelling an id
            // that was never posted has no effect.
            manager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getType()).hashCode());
            manager.cancel((notification.getForum_chat_id() + notification.getRoom_type() + notification.getType()).hashCode());
            manager.cancel((notification.getForum_chat_id() + notification.getDid() + notification.getPid() + notification.getType()).hashCode());
            dao.deleteById(notification.getId().longValue());
        }
    }
}
