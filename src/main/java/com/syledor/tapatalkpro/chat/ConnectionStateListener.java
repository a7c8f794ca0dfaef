/*
 * Writes the connection state straight into ChatManager.firebaseConnected, a field it shares with
 * the manager.
 */
package com.syledor.tapatalkpro.chat;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.s;

/**
 * Follows ".info/connected": whether the chat service connection is up.
 */
final class ConnectionStateListener implements s {
    final ChatManager manager;

    ConnectionStateListener(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDataChange(b snapshot) {
        // Only a value equal to Boolean.TRUE counts as connected. Null or any other value sets
        // false.
        manager.firebaseConnected = Boolean.TRUE.equals(snapshot.b());
    }

    @Override
    public void onCancelled(c error) {
        // A cancelled listen is treated as disconnected.
        manager.firebaseConnected = false;
    }
}
