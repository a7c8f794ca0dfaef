/*
 * Runs after the backend confirms a room was left, clearing the local tracking kept for that room
 * under its entity id.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tools.Logger;

/**
 * The backend confirmed leaving a room: the room's database listeners are stopped.
 */
final class ThreadDeleteDoneCallback implements org.jdeferred.DoneCallback<Void> {
    final ChatManager manager;
    final BThread thread;

    ThreadDeleteDoneCallback(ChatManager manager, BThread thread) {
        this.manager = manager;
        this.thread = thread;
    }

    @Override
    public void onDone(Void result) {
        String roomId = thread.getEntityID();
        // The three calls below each take the same room id; they all run before the plugin entry
        // is removed.
        com.braunster.chatsdk.network.events.a_2 events = manager.getChatNetwork().b();
        events.d(roomId);
        events.c(roomId);
        events.b(roomId);
        // After this, lookups in the manager's plugin map by this room id find nothing.
        manager.getPluginMap().remove(roomId);
        Logger.log("Chat-Tracking", roomId + " left");
    }
}
