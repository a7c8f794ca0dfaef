/*
 * Splits child events on room data: the two-argument callbacks queue a RoomSyncTask on the chat
 * pool, while the one-argument callback handles its snapshot at once on the callback thread.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.a_2;
import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.syledor.tools.Logger;

import java.util.Map;

/**
 * Child listener on the user's room list (users/<uid>/rooms) and on the public rooms: each room
 * added or changed is recorded by a RoomSyncTask on the chat pool; a room taken off the list is
 * marked deleted locally.
 */
final class RoomsListener implements a_2 {
    final ChatCleanup cleanup;

    RoomsListener(ChatCleanup cleanup) {
        this.cleanup = cleanup;
    }

    @Override
    public void a(b snapshot, String previousChildName) {
        sync(snapshot);
    }

    @Override
    public void b(b snapshot, String previousChildName) {
        sync(snapshot);
    }

    @Override
    public void a(b snapshot) {
        // Only a map value is handled; any other shape is ignored.
        if (!(snapshot.b() instanceof Map)) {
            return;
        }
        // A missing rid skips the DaoCore.a call, and a null result leaves everything unchanged.
        Object roomId = ((Map<?, ?>) snapshot.b()).get("rid");
        BThread thread = roomId == null ? null : DaoCore.a(BThread.class, (Object) roomId);
        if (thread != null) {
            thread.setDeleted(true);
            // notifyThreadChanged runs after setDeleted and DaoCore.c, and uses the thread's own
            // entity id rather than the rid entry.
            DaoCore.c(thread);
            cleanup.notifyThreadChanged(thread.getEntityID());
        }
    }

    @Override
    public void onCancelled(c error) {
        // A null error still logs, with an empty reason.
        Logger.log("Chat-Tracking", "Rooms listener cancelled: " + (error == null ? "" : error.c()));
    }

    private void sync(b snapshot) {
        // The same map check as above, done before queuing so non-map values never reach the pool.
        if (snapshot.b() instanceof Map) {
            ChatThreadPool.getInstance().execute(new RoomSyncTask(this, snapshot));
        }
    }
}
