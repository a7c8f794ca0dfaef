/*
 * Routes the profile update reply to the ProfileUpdater's current listener: a successful body is
 * parsed into a JsonResponse, a failure is reported as null, and nothing happens when no listener
 * is set.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;

import okhttp3.Call;

final class ProfileUpdateCallback extends HttpCallback
{
    final ProfileUpdater outer;

    ProfileUpdateCallback(final ProfileUpdater outer)
    {
        this.outer = outer;
    }

    @Override
    public void onSuccess(final Object result)
    {
        if (outer.callback == null)
        {
            return;
        }

        JsonResponse response = JsonResponse.parse(result);
        outer.callback.onProfileUpdated(response);
    }

    @Override
    public void onFailure(final Call call, final Exception exception)
    {
        if (outer.callback == null) { return; }
        outer.callback.onProfileUpdated(null);
    }
}
