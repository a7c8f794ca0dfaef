/*
 * A single-method callback: the success flag and the JSON reply arrive together in one call.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of binding a username and password to the account: whether it succeeded and the reply.
 */
public interface SignInCallback {
    void onResult(boolean success, JsonResponse response);
}
