/*
 * Single-method contract for ending a chat session; BFirebaseNetworkAdapter implements it.
 */
package com.syledor.tapatalkpro.chat.plugin;

/**
 * A network adapter that keeps a signed-in session; the event manager ends it when the user's
 * listeners are removed at sign-out.
 */
public interface AuthAdapter {
    void logout();
}
