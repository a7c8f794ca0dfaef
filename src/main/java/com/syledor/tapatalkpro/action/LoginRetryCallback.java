/*
 * Login listener that replays an RPC once the login started for it finishes. The call is rebuilt
 * only when the guard's flag is still set and the returned status reports a logged-in user; a
 * failed login does nothing.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.ForumRpcClient;
import com.syledor.tools.net.net.forum.TapatalkEngine;

final class LoginRetryCallback implements ForumLoginListener
{
    final ForumCallback guard;
    /**
     * The RPC client whose executeRebuilt replays the call.
     */
    final ForumRpcClient callback;
    final TapatalkEngine.CallMethod callMethod;

    LoginRetryCallback(final ForumCallback guard,
                       final ForumRpcClient callback,
                       final TapatalkEngine.CallMethod callMethod)
    {
        this.guard = guard;
        this.callback = callback;
        this.callMethod = callMethod;
    }

    @Override
    public void onSuccess(final ForumStatus status)
    {
        if (guard.getFlag() && status.isLogin())
        {
            callback.executeRebuilt(callMethod);
        }
    }

    @Override
    public void onFailure()
    {
    }
}
