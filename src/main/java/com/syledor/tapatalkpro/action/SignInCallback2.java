/*
 * HTTP success handler that parses the reply into a JsonResponse and forwards it to the listener
 * stored on SsoAuthAction.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

final class SignInCallback2 extends HttpCallback
{
    final SsoAuthAction outer;

    SignInCallback2(final SsoAuthAction outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onSuccess(Object result)
    {
        JsonResponse response = JsonResponse.parse(result);

        outer.resultListener.onResult(response);
    }
}
