/*
 * Looks up, in the local store, the message named by the id each child of a deleted-messages
 * snapshot gives through e(), and passes every one found to DaoCore.b. It is built with a
 * DeletedMessagesListener, whose cleanup and roomId select the preferences and the key
 * 'loaddata_del_msgid' plus the room id, which RoomSyncTask reads.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;

import java.util.Iterator;

final class DeletedMessagesTask implements Runnable {
    final DeletedMessagesListener owner;
    final com.google.firebase.database.b snapshot;

    DeletedMessagesTask(DeletedMessagesListener owner, com.google.firebase.database.b snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        if (snapshot != null) {
            if (!snapshot.a())
                return;
            Iterable<com.google.firebase.database.b> children = snapshot.f();
            snapshot.c();
            Iterator<com.google.firebase.database.b> it = children.iterator();
            while (it.hasNext()) {
                String messageId = it.next().e();
                BMessage msg = (BMessage) DaoCore.a(BMessage.class, (Object) messageId);
                // A message missing from the store is skipped, but its id is still saved when it
                // comes from the last child.
                if (msg != null)
                    DaoCore.b(msg);
                // remember the last deleted message so the next load starts from it
                if (!it.hasNext()) {
                    owner.cleanup.preferences.edit().putString("loaddata_del_msgid" + owner.roomId, messageId).apply();
                }
            }
        }
    }
}
