/*
 * HTTP success handler for SSO requests: parses the raw body into a JsonResponse and forwards it
 * to the listener currently stored on the SsoAuthAction.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

final class ConnectCallback extends HttpCallback
{
    final SsoAuthAction outer;

    ConnectCallback(final SsoAuthAction outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(final Object result)
    {
        JsonResponse response = JsonResponse.parse(result);

        outer.resultListener.onResult(response);
    }
}
