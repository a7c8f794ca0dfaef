/*
 * Result handler for a connect request that uploads the default avatar image; it parses the reply
 * and forwards it to SsoAuthAction's current listener.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

final class ConnectImageCallback implements ResultCallback
{
    final SsoAuthAction outer;

    ConnectImageCallback(final SsoAuthAction outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onResult(final Object result)
    {
        JsonResponse response = JsonResponse.parse(result);

        outer.resultListener.onResult(response);
    }
}
