/*
 * Offers a one-time invite to a forum member and sends it as a conversation or a forum private
 * message. inviteUser checks forum support and settings, skips members already invited, declined
 * or followed, then shows a ChatInviteDialog. Both sending and cancelling call cacheInvite, which
 * records the member in AccountCache so the dialog does not come back for that forum, member and
 * signed-in account.
 */
package com.syledor.tapatalkpro.action.social;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.forumpm.PmSendAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.chat.ChatInviteDialog;
import com.syledor.tapatalkpro.chat.InviteListener;
import com.syledor.tapatalkpro.conversation.action.create.SearchListFragmentBase;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

public final class UserInviter {

    public static void cacheInvite(Context context, ForumStatus forumStatus, final int fuid, final String name) {
        // The key joins forum id, fuid and session auid with no separator, e.g. forum "12", fuid
        // 34 and auid 56 give <cachePath>/invitecache123456; inviteUser reads the same key.
        String key = AccountCache.getCachePath(context) + "/invitecache" + forumStatus.getForumId() + fuid + UserSession.getInstance().getAuid();
        Object cacheObject = AccountCache.readObject(key);
        boolean cache = false;
        List<UserBean> alreadyCache;
        // A missing or non-List value starts a fresh list, and an fuid already present writes
        // nothing.
        if (cacheObject != null && cacheObject instanceof List) {
            alreadyCache = (List<UserBean>) cacheObject;
            for (UserBean rc : alreadyCache) {
                if (rc.getFuid() == fuid) {
                    cache = true;
                    break;
                }
            }
        } else {
            alreadyCache = new ArrayList<>();
        }
        if (!cache) {
            UserBean userBean = new UserBean();
            userBean.setFuid(fuid);
            userBean.setForumUsername(name);
            alreadyCache.add(userBean);
            AccountCache.writeObject(key, alreadyCache);
        }
    }


    public static void sendInvitePm(Context context, ForumStatus forumStatus, String userName) {
        ArrayList<Object> params = new ArrayList<>();
        // Parameters are, in order, an array holding the recipient name bytes, the subject bytes
        // and the message bytes, each encoded with the platform default charset.
        params.add(new Object[]{userName.getBytes()});
        String subject = context.getResources().getString(R.string.chat_search_user_invite_pm_title);
        String msg = context.getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://short.example/invite";
        params.add(subject.getBytes());
        params.add(msg.getBytes());
        // context is cast to Activity, so callers must pass an Activity or a ClassCastException is
        // thrown.
        SearchListFragmentBase searchFragment = new SearchListFragmentBase((Activity) context, forumStatus);
        searchFragment.send(params, false);
        TapatalkTracker.getInstance().logEventAsync(" Invite PM");
    }

    public static void inviteUser(final Context context, final ForumStatus forumStatus, String userName, String loginName) {
        // Forums without this invite support, or with invites turned off in ThemeSettings, get no
        // dialog.
        if (!forumStatus.isTtInvite())
            return;
        if (ThemeSettings.isInviteDisabled(context))
            return;
        try {
            // userName holds the member's id here and is parsed as the fuid.
            int fuid = StringUtils.toInt(userName);
            Object cacheObject = AccountCache.readObject(AccountCache.getCachePath(context) + "/invitecache" + forumStatus.getForumId() + fuid + UserSession.getInstance().getAuid());
            boolean shouldInvite = true;
            // An entry with this fuid in the invite cache means an earlier invite or cancel, so
            // the dialog is skipped.
            if (cacheObject != null && cacheObject instanceof List) {
                List<UserBean> fusers = (List<UserBean>) cacheObject;
                for (UserBean rc : fusers) {
                    if (rc != null && fuid == rc.getFuid()) {
                        shouldInvite = false;
                        break;
                    }
                }
            }
            // Members in FollowCache, and forums where the account cannot send private messages,
            // also get no dialog.
            if (shouldInvite && !FollowCache.isUserCachedByFuid(context, forumStatus, StringUtils.toInt(userName)) && forumStatus.isCanSendPm()) {
                final UserBean targetUser = new UserBean();
                // loginName serves as both the username and the display name of the invited
                // member.
                targetUser.setForumUsername(loginName);
                targetUser.setForumUserDisplayName(loginName);
                targetUser.setFuid(StringUtils.toInt(userName));
                ChatInviteDialog inviteDialog = new ChatInviteDialog(context, forumStatus, targetUser);
                inviteDialog.showInviteDialog(new InviteListener() {
                    @Override
                    public void onInvite() {
                        // Conversations are preferred over forum messages; when neither is
                        // supported nothing is sent, but the member is still cached.
                        if (forumStatus.isSupportConversation()) {
                            sendInvitePm(context, forumStatus, targetUser.getForumUserDisplayNameOrUserName());
                        } else if (forumStatus.isPmEnable()) {
                            sendForumPm(context, forumStatus, targetUser.getForumUserDisplayNameOrUserName());
                        }
                        cacheInvite(context, forumStatus, targetUser.getFuid(), targetUser.getForumUsername());
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        // Cancelling also caches the member, so a declined invite is not offered
                        // again.
                        cacheInvite(context, forumStatus, targetUser.getFuid(), targetUser.getForumUsername());
                    }
                });
            }
        } catch (Exception e) {
            // The try covers the checks and showing the dialog; the sends run later in the
            // listener, outside it, and any exception caught here is only printed.
            e.printStackTrace();
        }
    }

    public static void sendForumPm(Context context, ForumStatus forumStatus, String userName) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(new Object[]{userName.getBytes()});
        String subject = context.getResources().getString(R.string.chat_search_user_invite_pm_title);
        String msg = context.getResources().getString(R.string.chat_search_user_invite_pm_message) + " http://short.example/invite";
        params.add(subject.getBytes());
        params.add(msg.getBytes());
        // Takes the same parameters as sendInvitePm but sends them through PmSendAction, so
        // context must again be an Activity.
        PmSendAction searchFragment = new PmSendAction((Activity) context,
                forumStatus);
        searchFragment.send(params);
        TapatalkTracker.getInstance().logEventAsync(" Invite PM");
    }

}
