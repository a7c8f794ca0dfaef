/*
 * Each change looks up the user by the fixed id, writes the mark, stores the user and posts it to
 * the handler. The deferred only signals that a first answer came and carries no data.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import org.jdeferred.Deferred;

/**
 * Value listener on a user's users/<id>/meta/roomsUpdated mark: the mark is stored on the local
 * user and the user's details are announced (what = 0); the first read resolves the deferred.
 */
public final class ThreadUpdateListener extends ChatEventListener {
    private final String userId;
    private final Deferred<Void, Void, Void> deferred;
    private final Handler handler;

    public ThreadUpdateListener(String userId, Deferred<Void, Void, Void> deferred, Handler handler) {
        super(TYPE_VALUE);
        this.userId = userId;
        this.deferred = deferred;
        this.handler = handler;
    }

    @Override
    public void onDataChange(com.google.firebase.database.b snapshot) {
        if (isReleased()) {
            return;
        }
        // A null b() leaves the user untouched and posts nothing, but the deferred is still
        // resolved.
        if (snapshot.b() != null) {
            BUser user = DaoCore.a(BUser.class, userId);
            // Whatever object b() returns is kept as its String.valueOf text.
            user.setUserRoomsUpdated(String.valueOf(snapshot.b()));
            DaoCore.c(user);
            Message message = new Message();
            message.what = 0;
            message.obj = user;
            handler.sendMessage(message);
        }
        if (deferred != null && deferred.isPending()) {
            deferred.resolve(null);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.c error) {
        // Cancellation resolves instead of rejecting, so a waiter cannot tell it apart from a
        // normal first read.
        if (deferred != null && deferred.isPending()) {
            deferred.resolve(null);
        }
    }
}
