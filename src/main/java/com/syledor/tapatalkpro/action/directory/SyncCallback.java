/*
 * Signals that an account sync has ended, without passing any result back.
 */
package com.syledor.tapatalkpro.action.directory;

public interface SyncCallback {
    void onFinished();
}
