package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.ForumRpcClient;
import com.syledor.tools.net.net.forum.TapatalkEngine;

public final class ForumLoginGuard
{
    /**
     * Starts a login to the forum and re-runs the call once it succeeds.
     *
     * @param context  the context
     * @param status   the forum status
     * @param client   RPC client
     * @param callback the callback from RPC client
     * @param method   the call method to re-run
     * @return false if a login was started, otherwise true.
     */
    public static boolean handleLoginRequired(
            final Context context,
            final ForumStatus status,
            final ForumRpcClient client,
            final ForumCallback callback,
            final TapatalkEngine.CallMethod method)
    {
        try
        {
            // A retry is needed when the session is logged in and the call was not canceled, or
            // whenever the user type has changed.
            final boolean needsRetry =
                    (status.isLogin() && !client.isCanceled()) || client.getUserTypeChanged();

            // The callback flag makes sure only one login retry is started per callback; once it
            // is set, later calls fall through and return true.
            if (needsRetry && callback != null && !callback.getFlag())
            {
                callback.setFlag(true);

                // Without a stored username no login is attempted, so the method returns true even
                // though the flag is now set.
                if (!StringUtils.isEmpty(status.tapatalkForum.getUserName()))
                {
                    LoginTask loginTask = new LoginTask(context, status, method);
                    // The login runs silently when it was triggered by a user-type change.
                    loginTask.setSilent(client.getUserTypeChanged());
                    loginTask.login(new LoginRetryCallback(callback, client, method));

                    return false;
                }
            }
        } catch (final Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only these actions skip authorization: the forum's authorize function, get_config, sign_in,
     * logout_user, and the forum URL itself.
     */
    public static boolean needsAuthorization(@NonNull final String action, @NonNull final ForumStatus status)
    {
        return (status != null
                && !status.getAuthroizeUserFunction().equals(action)
                && !"get_config".equals(action)
                && !"sign_in".equals(action)
                && !"logout_user".equals(action)
                && !status.getUrl().equals(action));
    }
}
