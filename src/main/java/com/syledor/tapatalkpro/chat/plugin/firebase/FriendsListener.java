/*
 * Keeps the owner's local friend connections in step with child events: onChildAdded connects and
 * onChildRemoved disconnects the user that DaoCore.a returns for the child's uid, then each sends
 * a refresh message to the handler. onChildChanged is not overridden, so changed children are
 * ignored.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import java.util.Map;

/**
 * Child listener on the signed-in user's friends (children {uid}): each friend added or removed
 * is stored as a friend connection (type 1) of the user, and the change announced (what = 9).
 */
public final class FriendsListener extends ChatEventListener {
    /**
     * Connection type passed to both connectUser and disconnectUser.
     */
    private static final int FRIEND = 1;

    private final String ownerId;
    private final Handler handler;

    public FriendsListener(String ownerId, Handler handler) {
        super(TYPE_CHILD);
        this.ownerId = ownerId;
        this.handler = handler;
    }

    @Override
    public void onChildAdded(com.google.firebase.database.b snapshot, String previousChildName) {
        BUser friend = friendOf(snapshot);
        if (friend != null) {
            DaoCore.a(BUser.class, ownerId).connectUser(friend, FRIEND);
            sendRefresh();
        }
    }

    @Override
    public void onChildRemoved(com.google.firebase.database.b snapshot) {
        BUser friend = friendOf(snapshot);
        if (friend != null) {
            DaoCore.a(BUser.class, ownerId).disconnectUser(friend, FRIEND);
            sendRefresh();
        }
    }

    private BUser friendOf(com.google.firebase.database.b snapshot) {
        // Once released, events do nothing: no connection changes and no refresh is sent.
        if (isReleased() || !(snapshot.b() instanceof Map)) {
            return null;
        }
        Object uid = ((Map<?, ?>) snapshot.b()).get("uid");
        // The uid is turned into text first, so a numeric uid such as 7 is passed as "7"; a
        // missing uid gives null.
        return uid == null ? null : DaoCore.a(BUser.class, String.valueOf(uid));
    }

    private void sendRefresh() {
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }
}
