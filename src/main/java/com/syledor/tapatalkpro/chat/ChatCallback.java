/*
 * Single callback method, called once with a load's outcome.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Told when users were loaded (users/info) and stored locally; false when the request failed.
 */
public interface ChatCallback {
    void onComplete(boolean success);
}
