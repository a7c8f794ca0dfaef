/*
 * Sends a moderator request to ban a user through the forum engine and reports the outcome to a
 * listener. banUser packs the arguments and calls m_ban_user. onResponse reads the reply and
 * either tells the listener of success or failure or, when the forum says the user is not logged
 * in as moderator, opens a moderator login dialog that is given this action. After that login,
 * onLoginSuccess saves the forum cookies and has the engine retry its call.
 */
package com.syledor.tapatalkpro.action.forum;

import android.app.Activity;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public final class BanUserAction implements ModeratorActions, ForumCallback {
    private TapatalkEngine engine;
    private ForumStatus forumStatus;
    private Activity activity;
    private BanUserListener listener;
    /**
     * Only setFlag writes this field and only getFlag reads it; nothing else in the class uses it.
     */
    private boolean loggedInMod;

    public BanUserAction(ForumStatus status, Activity act, BanUserListener listener) {
        this.engine = new TapatalkEngine(this, status, act);
        this.forumStatus = status;
        this.activity = act;
        this.listener = listener;
    }

    @Override
    public final void setFlag(boolean loggedInMod) {
        this.loggedInMod = loggedInMod;
    }

    @Override
    public final boolean isCancelled() {
        // Always false, so this action offers no way to cancel.
        return false;
    }

    @Override
    public final boolean getFlag() {
        return this.loggedInMod;
    }

    @Override
    public final void onLoginSuccess() {
        // The cookie cache key is built from the forum URL and the user name or display name, so
        // each account on each forum gets its own entry.
        String cacheKey = AccountCache.getCookiesCacheKey(this.activity, this.forumStatus.tapatalkForum.getUrl(), this.forumStatus.tapatalkForum.getUserNameOrDisplayName());
        ForumCookiesCache cookiesCache = new ForumCookiesCache();
        cookiesCache.writeTime = System.currentTimeMillis();
        // Kept for 1,800,000 ms, that is 30 minutes, counted from the writeTime just set.
        cookiesCache.saveForTime = 1800000L;
        cookiesCache.cookies = this.forumStatus.cookies;
        AccountCache.saveCookiesCache(cacheKey, cookiesCache);
        // The retry comes only after saving, so the cookies from the moderator login are already
        // stored when the engine repeats its call.
        this.engine.retry();
    }

    @Override
    public final void onResponse(EngineResponse callback) {
        ResponseMap responseMap = new ResponseMap((HashMap) callback.getResponse());
        // A missing is_login_mod counts as true, so only an explicit false shows the login dialog.
        // A reply whose result is not true then goes to onFailure with result_text, or an empty
        // string when that is absent.
        if (!responseMap.optBoolean("is_login_mod", true)) {
            ModerationDialogs.createLoginModDialog(this.activity, this.forumStatus, this)
                    .show();
        } else if (responseMap.isTrue("result")) {
            this.listener.onSuccess();
        } else {
            String errorString = responseMap.optString("result_text", "");
            this.listener.onFailure(errorString);
        }
    }

    /**
     * Builds the m_ban_user arguments in a fixed order. They are the user ID bytes, then
     * expiresValue, then the reason bytes, and last a day count, added only when the forum
     * supports ban expiry and isExactTime is false.
     */
    public final void banUser(String banUserId, String reason, int expiresValue, boolean isExactTime, int exactTimeId, int expiresDays) {
        ArrayList<Object> parameter = new ArrayList<>();
        try {
            try {
                parameter.add(banUserId.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parameter.add(banUserId.getBytes());
            }
            parameter.add(expiresValue);
            if (reason != null && reason.length() > 0) {
                try {
                    parameter.add(reason.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    parameter.add(reason.getBytes());
                }
            } else {
                // An absent or empty reason is sent as an empty byte array, so the reason keeps
                // its place in the argument list.
                parameter.add(new byte[0]);
            }
            if (this.forumStatus.isBanExpires() && !isExactTime) {
                int expiresDay = 0;
                // With exactTimeId 0 the day count sent is 0, whatever expiresDays holds. For
                // example, exactTimeId 2 with expiresDays 7 sends 7.
                if (exactTimeId != 0) {
                    expiresDay = expiresDays;
                }
                parameter.add(expiresDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.engine.callMethod("m_ban_user", parameter);
    }
}
