/*
 * start builds the listener, attaches it to a query built from the room's entity id and type, and
 * returns it; stop detaches that same query. Every data change walks the snapshot's children,
 * turns each into a BMessage, links it to the held thread, stores it and posts it to the handler
 * from ChatCleanup unless its status is 1. The held BThread and the query are the only state, and
 * the query is set once inside start.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.ChatCleanup;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * The live listener of an open room: a value listener on the room's newest message (messages by
 * time, last one). Each message that arrives is stored in the room and handed to the event
 * manager (what = 1), which passes it to the room's message event.
 */
public final class RoomMessageListener extends ChatEventListener {
    private final BThread thread;
    private com.google.firebase.database.m query;

    private RoomMessageListener(BThread thread) {
        super(TYPE_VALUE);
        this.thread = thread;
    }

    /** Starts listening to the room's new messages. */
    public static RoomMessageListener start(BThread thread) {
        RoomMessageListener listener = new RoomMessageListener(thread);
        // The query is kept in the field so that stop can detach the exact object the listener was
        // added to.
        listener.query = FirebasePaths.getMessagesRef(thread.getEntityID(), thread.getType()).g().a(1);
        listener.query.a((com.google.firebase.database.s) listener);
        return listener;
    }

    /** Stops listening. */
    public void stop() {
        // prepare() runs before the null check, so it is called even if no query was ever
        // attached.
        prepare();
        if (query != null) {
            query.c((com.google.firebase.database.s) this);
        }
    }

    @Override
    public void onDataChange(com.google.firebase.database.b snapshot) {
        // A released listener ignores late callbacks, and a null snapshot or one whose a() is
        // false yields nothing.
        if (isReleased() || snapshot == null || !snapshot.a()) {
            return;
        }
        for (com.google.firebase.database.b child : snapshot.<com.google.firebase.database.b>f()) {
            String key = child.e();
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            BMessage message = FirebaseMessage.fromSnapshot(child, key).toBMessage();
            // Children that fail to convert or have no sender are dropped without being stored.
            if (message == null || message.getSender() == null) {
                continue;
            }
            // The thread is set before storing so the stored row belongs to this room, and
            // delivered is reset to 0 on every arrival.
            message.setThread(thread);
            message.setDelivered(0);
            DaoCore.c(message);
            // A null status counts as not 1, so it is announced; a message with status exactly 1
            // is stored but no event is posted.
            if (message.getStatus() == null || message.getStatus().intValue() != 1) {
                Message what = new Message();
                what.what = 1;
                what.obj = message;
                ChatCleanup.getInstance().a().sendMessage(what);
            }
        }
    }
}
