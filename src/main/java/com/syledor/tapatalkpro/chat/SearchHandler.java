/*
 * Delivers list refreshes to ChatSearchUserActivity on the main thread. A message whose what is 0
 * calls updateAdapter, appends the loading row and notifies the list; any other code is ignored.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class SearchHandler extends Handler {
    /**
     * A weak reference lets the activity be collected while messages are still queued; once it is
     * cleared, handleMessage drops the message.
     */
    WeakReference<ChatSearchUserActivity> activityRef;

    public SearchHandler(ChatSearchUserActivity chatSearchUserActivity) {
        // The search runs on a timer thread; the list is updated on the main thread.
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(chatSearchUserActivity);
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            ChatSearchUserActivity chatSearchUserActivity = this.activityRef.get();
            if (chatSearchUserActivity != null) {
                switch (message.what) {
                    case 0:
                        chatSearchUserActivity.updateAdapter();
                        chatSearchUserActivity.userAdapter.addLoadingItem();
                        chatSearchUserActivity.userAdapter.notifyDataSetChanged();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
