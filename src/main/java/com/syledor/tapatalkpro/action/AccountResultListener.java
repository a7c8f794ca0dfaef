/*
 * Receives the parsed JSON reply of an SSO sign-in or connect request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

public interface AccountResultListener
{
    void onResult(final JsonResponse result);
}
