/*
 * One method hands the parsed registration response, or null on failure, to the caller.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of registering an app account; null when the request failed.
 */
public interface SsoCallback {
    void onResult(JsonResponse response);
}
