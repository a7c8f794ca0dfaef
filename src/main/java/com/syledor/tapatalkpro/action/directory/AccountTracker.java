/*
 * Reports a forum account to a remote account-add endpoint, but only while the user session is
 * logged in. Each public method takes the forum id, user fields and sign-in status from its inputs
 * and hands them to one private builder. The builder appends only the non-empty query fields to
 * the base URL. It then fires an asynchronous request whose response goes to AddAccountCallback
 * along with the forum id.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

public final class AccountTracker {
    Context context;

    public AccountTracker(Context context) {
        this.context = context;
    }

    /**
     * Nothing is sent while the session is logged out. A null or empty user name becomes "Guest"
     * first, so the username field is always appended and the Guest check below sees it. User
     * name, display name and email are URL-encoded, while forum id, user id and channel are
     * appended as given.
     */
    private void addAccount(String forumId, String userId, String userName, String displayName, String email, String channel, int postCount, SsoStatus.ErrorStatus errorStatus) {
        if (UserSession.getInstance().isLoggedIn()) {
            if (StringUtils.isEmpty(userName)) {
                userName = "Guest";
            }
            String url = UrlBuilder.buildUrl(this.context, "https://apis.forumapp.example/api/user/account/add");
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(url);
            stringBuilder.append("&fid=");
            stringBuilder.append(forumId);
            if (!StringUtils.isEmpty(userId)) {
                stringBuilder.append("&uid=");
                stringBuilder.append(userId);
            }
            if (!StringUtils.isEmpty(userName)) {
                stringBuilder.append("&username=");
                stringBuilder.append(StringUtils.encode(userName));
            }
            if (!StringUtils.isEmpty(displayName)) {
                stringBuilder.append("&display_name=");
                stringBuilder.append(StringUtils.encode(displayName));
            }
            if (!StringUtils.isEmpty(channel)) {
                stringBuilder.append("&channel=");
                stringBuilder.append(channel);
            }
            if (!StringUtils.isEmpty(email)) {
                stringBuilder.append("&email=");
                stringBuilder.append(StringUtils.encode(email));
            }
            // A post count of zero or less is left out rather than sent.
            if (postCount > 0) {
                stringBuilder.append("&post=");
                stringBuilder.append(postCount);
            }
            // A missing status defaults to sign-in-required, so the status field is always present
            // in the URL.
            if (errorStatus == null) {
                errorStatus = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
            }
            stringBuilder.append("&status=");
            stringBuilder.append(errorStatus.value());
            url = stringBuilder.toString();
            Logger.log("track_account", "AddAccount : " + forumId + " , " + userId + " , " + userName + " , " + displayName);
            // Guest reports also log caller details from StringUtils.getCallerInfo.
            if (userName.equals("Guest")) {
                Logger.log("track_account", "AddAccount Call : " + StringUtils.getCallerInfo(true));
            }
            new HttpRequest(this.context).execute(url, new AddAccountCallback(this, forumId));
        }
    }

    /**
     * Sends user id "0" and the fixed name Guest with the forum's own SSO status. The empty
     * display name and email are then dropped from the URL.
     */
    public final void addGuestAccount(TapatalkForum forum) {
        addAccount(forum.getId().toString(), "0", "Guest", "", "", forum.getChannel(), 0, forum.getSsoStatus());
    }

    public final void addForumAccount(TapatalkForum forum, String email, String channel, int postCount) {
        String forumId = forum.getId().toString();
        SsoStatus.ErrorStatus errorStatus = forum.getSsoStatus();
        addAccount(forumId, forum.getUserId(), forum.getUserName(), forum.getDisplayName(), email, channel, postCount, errorStatus);
    }

    public final void addUserAccount(String forumId, String userId, String userName, String displayName, String channel) {
        // The status is derived here: user id "0" with an empty or Guest name and no display name
        // counts as sign-in-required, and anything else counts as a successful member. For
        // example, ("0", "", "") gives sign-in-required, while ("0", "Guest", "x") gives member.
        // userId must not be null, since equals is called on it.
        addAccount(forumId, userId, userName, displayName, "", channel, 0, (userId.equals("0") && (StringUtils.isEmpty(userName) || userName.equals("Guest")) && StringUtils.isEmpty(displayName)) ? SsoStatus.ErrorStatus.SINGIN_REQUIRED : SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER);
    }
}
