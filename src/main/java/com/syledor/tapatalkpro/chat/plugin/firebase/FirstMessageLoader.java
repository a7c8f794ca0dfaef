/*
 * Prioritized Runnable created by FirstLoginListener that shares its state: seenIds, lastMessage,
 * thread, threadId, handler and deferred. The work runs while holding the owner's lock, so loaders
 * for the same owner handle snapshots one at a time and their seen-id and last-message updates do
 * not interleave. The deferred is resolved after the lock is released.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.b;
import com.syledor.tapatalkpro.chat.Prioritized;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Turns a snapshot of a room's latest messages into local messages on the chat pool. Messages not
 * seen before by this listener are stored and handed to the event manager (what = 1), the newest
 * becomes the room's last message, and the first load resolves the listener's deferred with the
 * thread.
 */
final class FirstMessageLoader implements Runnable, Prioritized {
    private final FirstLoginListener owner;
    /**
     * Returned by getPriority for whatever orders Prioritized tasks; this class only stores it.
     */
    private final int priority;
    private final b snapshot;

    FirstMessageLoader(FirstLoginListener owner, int priority, b snapshot) {
        this.owner = owner;
        this.priority = priority;
        this.snapshot = snapshot;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        BMessage newest = null;
        synchronized (owner) {
            if (snapshot != null && snapshot.a()) {
                for (b child : snapshot.<b>f()) {
                    String key = child.e();
                    if (StringUtils.isEmpty(key)) {
                        continue;
                    }
                    BMessage message = FirebaseMessage.fromSnapshot(child, key).toBMessage();
                    if (message == null || message.getSender() == null) {
                        continue;
                    }
                    message.setThread(owner.thread);
                    // seenIds.add returns false for a key already present, so a message is stored
                    // and announced only the first time its key appears; keys A, B, then A, B, C
                    // stores only C the second time.
                    if (owner.seenIds.add(key)) {
                        message.setDelivered(0);
                        DaoCore.c(message);
                        // A message with status 1 is stored but not announced; a null status
                        // counts as not 1.
                        if (message.getStatus() == null || message.getStatus().intValue() != 1) {
                            Message what = new Message();
                            what.what = 1;
                            what.obj = message;
                            owner.handler.sendMessage(what);
                        }
                    }
                    // Set for every valid entry, seen or not, so newest ends as the last valid
                    // entry in snapshot order.
                    newest = message;
                }
            }
            // Compared by reference, not by entity id.
            if (newest != null && newest != owner.lastMessage) {
                owner.lastMessage = newest;
                AppUtil.updateLastMessage(owner.threadId, newest);
            }
        }
        // isPending stops later loads from resolving again; the deferred is resolved even when the
        // snapshot was null or yielded nothing.
        if (owner.deferred != null && owner.deferred.isPending()) {
            owner.deferred.resolve(owner.thread);
        }
    }
}
