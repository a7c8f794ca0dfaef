/*
 * Receives the parsed silent registration reply, or null when it is unreadable.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

public interface RegistrationCallback {
    void onResponse(JsonResponse result);
}
