/*
 * Success handler of the chat sign-in promise. It updates the ChatManager's shared flags, so later
 * calls see the chat ready, enabled and connected, with no login or Google connection pending.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tools.Logger;

import org.jdeferred.DoneCallback;

/**
 * The chat sign-in succeeded: the chat is ready, the connection is watched, and the listener given
 * to initChat is started.
 */
final class LoginDoneCallback implements DoneCallback<BUser> {
    final ChatManager manager;

    LoginDoneCallback(ChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDone(BUser user) {
        Logger.info("Chat-Tracking", "Login firebase successfully");
        // The connection is watched from the first sign-in of this manager on.
        if (!manager.isChatEnabled) {
            manager.watchFirebaseConnection();
        }
        manager.isChatReady = true;
        manager.isChatEnabled = true;
        manager.loginInProgress = false;
        manager.googleConnecting = false;
        manager.firebaseConnected = true;
        // connectionCallback may be unset, so onStart is called only when one is present.
        if (manager.connectionCallback != null) {
            manager.connectionCallback.onStart();
        }
    }
}
