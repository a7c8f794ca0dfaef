/*
 * Turns one room-entry snapshot into a local thread and starts its listeners. It reads rid, type
 * and the whole value map, then attaches a DeletedMessagesListener to the room's deleted messages,
 * starting from the id saved in preferences when there is one. Unless ChatCleanup already has a
 * meta listener pending for the room, it builds a FirebaseThread from the entry's leave, read and
 * role values, stores, loads and subscribes it, and reports it through notifyThreadAdded.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseThread;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.Date;
import java.util.Map;

final class RoomSyncTask implements Runnable {
    final RoomsListener owner;
    final com.google.firebase.database.b snapshot;

    RoomSyncTask(RoomsListener owner, com.google.firebase.database.b snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        String roomId = (String) this.snapshot.a("rid").b();
        String type = (String) this.snapshot.a("type").b();
        Map<String, Object> value = (Map<String, Object>) this.snapshot.b();
        boolean hasLeave = value.containsKey("leave");
        // An entry with an empty rid or a null type does nothing at all.
        if ((!StringUtils.isEmpty(roomId)) && (type != null)) {
            ChatCleanup cleanup = this.owner.cleanup;
            com.google.firebase.database.d deletedRef = FirebasePaths.getRoomRef(roomId, type).a("deletedMessages");
            com.google.firebase.database.m valueQuery = deletedRef.a(40).g();
            // The saved id is written by DeletedMessagesTask; while none is stored, the default
            // valueQuery is used.
            String str = cleanup.preferences.getString("loaddata_del_msgid" + roomId, "");
            com.google.firebase.database.m query;
            if (!StringUtils.isEmpty(str)) {
                query = deletedRef.b(str);
            } else {
                query = valueQuery;
            }
            query.b(new DeletedMessagesListener(cleanup, roomId));

            if (!owner.cleanup.isMetaPending(roomId)) {
                FirebaseThread thread = new FirebaseThread(roomId);
                thread.setType(type);
                thread.setDeleted(hasLeave);
                // leave and read become times only when stored as Long milliseconds; for example,
                // read 5000 gives a read time 5 seconds after the epoch. The deleted flag follows
                // the mere presence of the leave key, even when its value is not a Long.
                if ((value.containsKey("leave")) && ((value.get("leave") instanceof Long))) {
                    Long l1 = (Long) value.get("leave");
                    thread.setDeleteTime(new Date(l1.longValue()));
                }
                if ((value.containsKey("read")) && ((value.get("read") instanceof Long))) {
                    Long l1 = (Long) value.get("read");
                    thread.setReadTime(new Date(l1.longValue()));
                }
                // A missing role becomes ''; a role that is not a String makes the cast throw.
                thread.setRole(value.containsKey("role") ? (String) value.get("role") : "");


                DaoCore.c((Entity) thread.getModel());
                thread.loadThread();
                thread.subscribe();
                // The newest messages of a room the user is in are read into the store, and then
                // followed.
                if (!hasLeave) {
                    // fetchUsers runs only for rooms the entry has no leave key for.
                    thread.fetchUsers();
                }
                // The room is announced whether or not the user has left it.
                this.owner.cleanup.notifyThreadAdded(roomId);
            }
        }
    }
}
