/*
 * banUser checks the host and the name, then starts a BanRequest that carries the name, reason and
 * mode through the whole exchange. The request sends through TopicAction with itself as the
 * callback, so a login success can resend the same ban unchanged. onResponse sorts the reply into
 * a login prompt, a success toast or an error toast. Only the two toast cases reach
 * handleResponse.
 */
package com.syledor.tapatalkpro.composer;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.topic.TopicAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

/**
 * A list adapter of a forum screen whose rows can ban a user (m_ban_user: name, mode 1 ban or 2
 * ban and delete the posts, reason). The forum is the one of the hosting forum screen. A reply
 * that asks for the moderator login opens the login dialog and bans again after it; every reply
 * is handed to handleResponse.
 */
public abstract class BanActionHandler extends BaseAdapter {
    private final Activity hostActivity;

    public BanActionHandler(Activity activity) {
        this.hostActivity = activity;
    }

    /** Told the forum's reply to a ban. */
    public abstract void handleResponse(EngineResponse engineResponse);

    /** Drops what the adapter holds, when its screen goes away. */
    public abstract void clear();

    public void banUser(String userName, String reason, int mode) {
        // Only a BaseForumActivity host supplies a forum status; any other activity falls into the
        // failure toast below, and no request is sent.
        ForumStatus forumStatus = hostActivity instanceof BaseForumActivity
                ? ((BaseForumActivity) hostActivity).getForumStatus() : null;
        if (forumStatus == null || StringUtils.isEmpty(userName)) {
            Toast.makeText(hostActivity, hostActivity.getString(R.string.ban_user_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new request object for each ban keeps its arguments for a possible resend after login.
        new BanRequest(forumStatus, userName, reason, mode).send();
    }

    private final class BanRequest extends BaseForumCallback implements ModeratorActions {
        private final ForumStatus forumStatus;
        private final String userName;
        private final String reason;
        private final int mode;

        BanRequest(ForumStatus forumStatus, String userName, String reason, int mode) {
            this.forumStatus = forumStatus;
            this.userName = userName;
            this.reason = reason;
            this.mode = mode;
        }

        void send() {
            new TopicAction(forumStatus, hostActivity).banUser(userName, reason, mode, this);
        }

        @Override
        public void onLoginSuccess() {
            send();
        }

        @Override
        public void onResponse(EngineResponse response) {
            // A reply that is null, or whose payload is not a HashMap, leaves map null. The
            // ResponseMap is still built on an empty map, so the lookups below never read from
            // null.
            HashMap map = response != null && response.getResponse() instanceof HashMap
                    ? (HashMap) response.getResponse() : null;
            ResponseMap result = new ResponseMap(map == null ? new HashMap() : map);
            // is_login_mod defaults to true, so only an explicit false in a real map asks for the
            // moderator login.
            if (map != null && !result.getBoolean("is_login_mod", true)) {
                // The dialog is skipped for a finishing activity, but the method still returns, so
                // handleResponse is never called for a login prompt.
                if (!hostActivity.isFinishing()) {
                    ModerationDialogs.createLoginModDialog(hostActivity, forumStatus, this).show();
                }
                return;
            }
            // result also defaults to true, so a successful reply without that key counts as a
            // ban. A non-null map also guarantees that response is non-null here.
            if (map != null && response.isSuccess() && result.getBoolean("result", true)) {
                Toast.makeText(hostActivity, hostActivity.getString(R.string.baned), Toast.LENGTH_SHORT).show();
            } else {
                // The forum's own error text is shown when there is one; otherwise the generic
                // failure string is shown.
                String text = ForumAnswers.errorOf(response, result);
                Toast.makeText(hostActivity, StringUtils.isEmpty(text)
                        ? hostActivity.getString(R.string.ban_user_failed) : text, Toast.LENGTH_SHORT).show();
            }
            // handleResponse is called with the original response, which may be null, after either
            // toast.
            handleResponse(response);
        }
    }
}
