/*
 * Posts profile changes to the account API. The removeAvatar, updateUsername and updateBirthday
 * helpers each build a one-entry map and go through updateProfile, which merges it into the
 * account and token parameters and posts it. ProfileUpdateCallback then reports the reply to the
 * listener stored here.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class ProfileUpdater
{
    private Context context;

    ProfileUpdateListener callback;

    public ProfileUpdater(final Context context)
    {
        this.context = context;
    }

    public final void removeAvatar(final ProfileUpdateListener listener)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("remove_avatar", "1");
        updateProfile(params, listener);
    }

    public final void updateUsername(final String username, final ProfileUpdateListener listener)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        updateProfile(params, listener);
    }

    public final void updateBirthday(final String birthday, final ProfileUpdateListener listener)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("birthday", birthday);
        updateProfile(params, listener);
    }

    public final void updateProfile(final HashMap<String, String> paramsToAdd, final ProfileUpdateListener listener)
    {
        // With no context the call returns at once, and the listener is never called.
        if (context == null) { return; }

        // Shared with the callback, so a second update started before the first reply arrives
        // sends that first reply to the newer listener.
        callback = listener;

        HashMap<String, Object> params = RequestParams.create(context).withAccountAndToken().buildWithKey();
        // Added entries overwrite any base parameter with the same key.
        params.putAll(paramsToAdd);
        String url = "https://apis.forumhub.example/api/user/profile/update";
        HttpRequest request = new HttpRequest(context);
        request.post(url, params, new ProfileUpdateCallback(this));
    }
}
