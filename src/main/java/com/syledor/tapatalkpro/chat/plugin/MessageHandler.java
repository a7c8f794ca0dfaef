/*
 * Runs chat change notifications on the main thread by mapping each Message's what code to one
 * ChatCleanup method. For example, 0 calls notifyUserDetailsChanged with a BUser in obj, and 1
 * calls dispatchMessage with a BMessage. The owner is held weakly, so once it has been collected,
 * messages are dropped.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;

import java.lang.ref.WeakReference;

final class MessageHandler extends Handler {
    WeakReference<ChatCleanup> owner;

    public MessageHandler(ChatCleanup instance) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(instance);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (this.owner.get() == null)
            return;

        // Codes 5 and 7 and any other unlisted value are ignored. obj must hold the type each case
        // casts to, or the cast throws.
        switch (msg.what) {
            default:
                return;

            case 0:
                owner.get().notifyUserDetailsChanged((BUser) msg.obj);
                return;

            case 1:
                owner.get().dispatchMessage((BMessage) msg.obj);
                return;

            case 2:
                owner.get().notifyThreadChanged((String) msg.obj);
                return;

            case 3:
                // Code 3 takes its ids from the message's data bundle under 'threadID' and
                // 'userID', not from obj.
                owner.get().notifyThreadEvent(msg.getData().getString("threadID"), msg.getData().getString("userID"));
                return;
            case 4:
                owner.get().notifyFollowerChanged((BUser) msg.obj);
                return;

            case 6:
                owner.get().notifyFollowersChanged();
                return;

            case 8:
                owner.get().notifyBlockedChanged();
                return;

            case 9:
                owner.get().notifyFriendsChanged();
                return;

        }
    }
}
