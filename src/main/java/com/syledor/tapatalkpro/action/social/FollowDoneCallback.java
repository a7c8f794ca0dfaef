/*
 * Single-method callback run when an action is done, carrying no result.
 */
package com.syledor.tapatalkpro.action.social;

public interface FollowDoneCallback {
    void onDone();
}
