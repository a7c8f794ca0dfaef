/*
 * Receives clicks from the notification card's adapter and passes them to the holder's
 * NotificationHandler, first tagging each notification with the card's forum.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationHandler;
import com.syledor.tapatalkpro.directory.notification.NotificationItemListener;
import com.syledor.tools.tracking.TapatalkTracker;

final class NotificationCardItemListener implements NotificationItemListener {
    final NotificationCardViewHolder holder;

    NotificationCardItemListener(NotificationCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onItemClick(NotificationData notificationData, int position) {
        TapatalkTracker.getInstance().trackTrendingClick("Notification", "Item");
        TapatalkForum forum = holder.forumStatus.tapatalkForum;
        // The forum is attached only when the card has one, so a notification keeps any forum it
        // already carries when the card has none.
        if(forum != null) {
            notificationData.setTapatalkForum(forum);
        }
        holder.helper.handleNotificationClick(notificationData);
    }

    @Override
    public final void onItemLongClick(NotificationData notificationData, String key, int position) {
        // Only subscription-type rows get the action dialog on long click; every other row type
        // ignores the long click.
        if(holder.adapter.getItemViewType(position) != NotificationAdapter.TYPE_SUBSCRIPTION) {
            return;
        } else {
            TapatalkForum forum = holder.forumStatus.tapatalkForum;
            if(forum != null) {
                notificationData.setTapatalkForum(forum);
            };

            NotificationHandler handler = holder.helper;

            // The key sets the dialog's message flag: only the exact string notification_message
            // gives true.
            boolean isMessage = "notification_message".equals(key);
            handler.createActionDialog(notificationData, isMessage).show();
        }

    }
}
