/*
 * Receives a profile update reply, or null when the request failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

public interface ProfileUpdateListener
{
    void onProfileUpdated(final JsonResponse response);
}
