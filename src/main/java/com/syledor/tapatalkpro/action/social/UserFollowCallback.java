/*
 * Receives a follow request's outcome: success flag and the server's description.
 */
package com.syledor.tapatalkpro.action.social;

public interface UserFollowCallback {

    void onFollowResult(boolean isSuccess, String description);

}
