/*
 * Receives a follow-remove outcome: success flag and the server's description.
 */
package com.syledor.tapatalkpro.action.social;

public interface ForumFollowCallback {
    void onFollowResult(boolean isSuccess, String description);
}
