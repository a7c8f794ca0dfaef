/*
 * Receives whether a moderator login succeeded, plus the server's message text.
 */
package com.syledor.tapatalkpro.action.forum;

public interface LoginCallback {
    void onLoginResult(boolean result, String message);
}
