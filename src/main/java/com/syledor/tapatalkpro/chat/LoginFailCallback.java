/*
 * Failure handler of the chat sign-in promise, built with the token that sign-in used. It clears
 * the ChatManager's ready, login and Google-connecting flags but leaves isChatEnabled and
 * firebaseConnected unchanged.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tools.Logger;

import org.jdeferred.FailCallback;

/**
 * The chat sign-in failed: the token that was refused is no longer kept (the next connect asks for
 * a new one) and the listener given to initChat is stopped.
 */
final class LoginFailCallback implements FailCallback<com.braunster.chatsdk.c.a_2> {
    final ChatManager manager;
    final String token;

    LoginFailCallback(ChatManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void onFail(com.braunster.chatsdk.c.a_2 error) {
        Logger.info("Chat-Tracking", "Login firebase failed: " + error);
        manager.isChatReady = false;
        manager.loginInProgress = false;
        manager.googleConnecting = false;
        // The stored token is removed only if it still equals the one this sign-in used, so a
        // newer token saved in the meantime is kept.
        if (token != null && token.equals(manager.prefs.getString("firebase_token", ""))) {
            manager.prefs.edit().remove("firebase_token").apply();
        }
        if (manager.connectionCallback != null) {
            manager.connectionCallback.onStop();
        }
    }
}
