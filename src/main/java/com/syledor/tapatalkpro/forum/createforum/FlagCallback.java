/*
 * Callback for a finished request that carries a success flag and one extra flag.
 */
package com.syledor.tapatalkpro.forum.createforum;

public interface FlagCallback {
    void onResult(boolean success, boolean flag);
}
