/*
 * Abstract listener for a subforum password answer. onLoginResponse just forwards to onResponse,
 * so subclasses implement only onResponse.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Receives the forum's answer to a subforum password (login_forum) sent by LoginForumHelper.
 */
public abstract class LoginResponseListener {

    public abstract void onResponse(EngineResponse engineResponse);

    public void onLoginResponse(EngineResponse engineResponse) {
        onResponse(engineResponse);
    }
}
