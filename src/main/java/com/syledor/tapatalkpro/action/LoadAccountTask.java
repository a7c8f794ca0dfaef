/*
 * Background task that reads the saved forum list and posts it to a Handler; both the manager and
 * the handler are held only weakly, so the task keeps neither alive.
 */
package com.syledor.tapatalkpro.action;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.chat.task.BaseTask;
import com.syledor.tapatalkpro.forumlist.ForumOrder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class LoadAccountTask extends BaseTask {

    WeakReference<RemoteAccountManager> managerRef;

    WeakReference<Handler> handlerRef;

    public LoadAccountTask(int priority,
                            RemoteAccountManager manager, Handler handler) {
        super(5);
        managerRef = new WeakReference<>(manager);
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void run() {
        // If the manager has already been collected the task does nothing, and the handler's
        // listener is never notified.
        if (managerRef == null || managerRef.get() == null)
            return;

        if (handlerRef != null && handlerRef.get() != null) {
            Handler handler = handlerRef.get();
            // If the handler has been collected, nothing is loaded at all.
            ArrayList<ForumListItem> accounts = ForumOrder.loadForumList(TapatalkApp.getInstance());

            // The loaded list travels in msg.obj.
            Message message = handler.obtainMessage();
            //put account as an object
            message.obj = accounts;
            handler.sendMessage(message);
        }
    }
}
