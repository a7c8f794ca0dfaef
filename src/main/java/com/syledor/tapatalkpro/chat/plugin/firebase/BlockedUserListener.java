/*
 * Turns child events from a listener into block changes on the held user, then asks the handler
 * side to refresh. A removed child disconnects the user named by its "uid" from chatUser with
 * connection type 2 at once. An added child first loads that user through ChatUser.loadFromServer
 * and connects only inside the done callback. Both paths end in sendRefresh, which puts message 8
 * at the front of the handler's queue.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import java.util.Map;

import org.jdeferred.DoneCallback;

public class BlockedUserListener extends ChatEventListener {
    private static final String logTag = "d";
    BUser chatUser;
    private Handler handler;

    /**
     * A child listener of the signed-in user's blocked-users node; chatUser is that user, the
     * owner of the block connections, and handler the event manager's.
     */
    public BlockedUserListener(BUser currentUser, Handler handler) {
        super(TYPE_CHILD);
        this.chatUser = currentUser;
        this.handler = handler;
    }

    /**
     * Message 8 goes to the front of the handler queue.
     */
    final void sendRefresh() {
        final Message message = new Message();
        message.what = 8;
        // Putting it at the front means the refresh is handled before any messages already waiting
        // in the queue.
        handler.sendMessageAtFrontOfQueue(message);
    }

    @Override
    public final void onChildRemoved(final com.google.firebase.database.b dataSnapshot) {

        super.onChildRemoved(dataSnapshot);
        // A child whose b() result is null is ignored, and no refresh is sent for it.
        if (dataSnapshot.b() != null) {
            final Map<String, Object> map =(Map<String, Object>) dataSnapshot.b();
            // The "uid" entry is cast to String; if the key is absent, null is passed to
            // DaoCore.a.
            final BUser blockedUser = DaoCore.a(BUser.class, (String) map.get("uid"));
            new StringBuilder().append("Blocked user was removed, EntityId: %s ").append(blockedUser.getEntityID()).toString();
            chatUser.disconnectUser(blockedUser, 2);
            sendRefresh();
        }
    }

    @Override
    public final void onChildAdded(final com.google.firebase.database.b dataSnapshot, final String s) {
        super.onChildAdded(dataSnapshot, s);
        if (dataSnapshot.b() != null) {
            final Map<String, Object> map =(Map<String, Object>) dataSnapshot.b();
            final BUser blockedUser = DaoCore.a(BUser.class, (String) map.get("uid"));
            new StringBuilder().append("Blocked user was added, Entity Id: %s ").append(blockedUser.getEntityID()).toString();
            // Connect and refresh run only in onDone, so if the load is rejected or never settles,
            // the user is not connected and no refresh is sent.
            ChatUser.forUser(blockedUser).loadFromServer().done(
                    new DoneCallback<Void>() {
                        @Override
                        public void onDone(Void aVoid) {
                            chatUser.connectUser(blockedUser, 2);
                            sendRefresh();
                        }
                    }
            );
        }
    }
}
