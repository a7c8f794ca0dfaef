/*
 * Each change builds a fresh FirebaseThread for the fixed room id, so nothing is kept between
 * callbacks except the deferred. The deferred is resolved at most once, on the first callback or
 * on cancellation, and later changes only update and announce.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;

import java.util.Map;

import org.jdeferred.Deferred;

/**
 * Value listener on a room's meta ({created, type, name, description, logo, userCreated, creator,
 * enable}): each change is stored on the local thread and announced (what = 2, the room id); the
 * first read resolves the deferred with the thread.
 */
public final class ThreadLoadListener extends ChatEventListener {
    private final String roomId;
    private final Handler handler;
    private final Deferred<BThread, Void, Void> deferred;

    public ThreadLoadListener(String roomId, Handler handler, Deferred<BThread, Void, Void> deferred) {
        super(TYPE_VALUE);
        this.roomId = roomId;
        this.handler = handler;
        this.deferred = deferred;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataChange(com.google.firebase.database.b snapshot) {
        // Once the listener is released, it never resolves the deferred.
        if (isReleased()) {
            return;
        }
        FirebaseThread thread = new FirebaseThread(roomId);
        // A b() that is not a map skips both the update and the announcement, yet the deferred
        // below is still resolved with the unchanged thread's model.
        if (snapshot.b() instanceof Map) {
            thread.updateFromMap((Map<String, Object>) snapshot.b());
            Message message = new Message();
            message.what = 2;
            message.obj = roomId;
            handler.sendMessage(message);
        }
        if (deferred != null && deferred.isPending()) {
            deferred.resolve(thread.getModel());
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.c error) {
        // Cancellation resolves with null rather than rejecting, so waiters must treat null as no
        // room.
        if (deferred != null && deferred.isPending()) {
            deferred.resolve(null);
        }
    }
}
