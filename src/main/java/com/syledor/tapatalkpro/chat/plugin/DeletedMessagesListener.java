/*
 * Single listener for one room's deleted-message data, holding the cleanup owner and room id for
 * the task it schedules.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.s;

/**
 * Reads a room's deleted-messages list once and has DeletedMessagesTask remove those messages
 * locally on the chat pool.
 */
final class DeletedMessagesListener implements s {
    final ChatCleanup cleanup;
    final String roomId;

    DeletedMessagesListener(ChatCleanup cleanup, String roomId) {
        this.cleanup = cleanup;
        this.roomId = roomId;
    }

    @Override
    public void onDataChange(b snapshot) {
        // Work moves off the callback thread onto the chat pool; the task gets this listener, and
        // through it the room id and cleanup owner, with the snapshot.
        ChatThreadPool.getInstance().execute(new DeletedMessagesTask(this, snapshot));
    }

    /**
     * Cancellation is ignored, so nothing is removed in that case.
     */
    @Override
    public void onCancelled(c error) {
    }
}
