/*
 * Subclasses implement onTokenReceived and must treat the empty string as no token.
 */
package com.syledor.tapatalkpro.chat.request;

/**
 * The chat sign-in token from the backend, or "" when none came back.
 */
public abstract class TokenCallback {
    public abstract void onTokenReceived(String token);
}
