/*
 * Callback for a finished request that carries a success flag and a string value.
 */
package com.syledor.tapatalkpro.forum.createforum;

public interface ResultCallback {
    void onResult(boolean success, String value);
}
