/*
 * Builds a recipient or chat bean from a forum user's name and avatar and hands it to the message
 * screen or ChatManager. The open* methods and startForumChat only forward to their start*
 * counterparts. The message screens need a BaseActivity and a non-null ForumStatus, whose id picks
 * the forum.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

/**
 * Opens the screen to write to a forum user: a new forum conversation or private message, or an
 * app chat with the user.
 */
public final class ChatNavigator {

    private ChatNavigator() {
    }

    /**
     * The recipient carries only the forum user name and the avatar URL.
     */
    private static UserBean recipient(String userName, String avatarUrl) {
        UserBean user = new UserBean();
        user.setForumUsername(userName);
        user.setForumAvatarUrl(avatarUrl);
        return user;
    }

    private static TapaTalkToChatBean chatWith(ForumStatus forumStatus, String userName, String avatarUrl,
            String targetAuid) {
        // userName is passed for two of the constructor's arguments. targetAuid is empty when it
        // comes from startChat, and when startApprovedChat gets no follow bean.
        TapaTalkToChatBean bean = new TapaTalkToChatBean(false, avatarUrl, userName, userName, targetAuid, true);
        bean.setForumStatus(forumStatus);
        return bean;
    }

    /** A new conversation with the user on the forum. */
    public static void startConversation(Activity activity, String userName, String avatarUrl, ForumStatus forumStatus) {
        // Casts to BaseActivity, so any other Activity type throws ClassCastException. forumStatus
        // must be non-null for getId().
        CreateMessageActivity.startConversation((BaseActivity) activity, forumStatus.getId(),
                recipient(userName, avatarUrl), null);
    }

    public static void openConversation(Activity activity, String userName, String avatarUrl, ForumStatus forumStatus) {
        startConversation(activity, userName, avatarUrl, forumStatus);
    }

    /** A new private message to the user on the forum. */
    public static void startPrivateMessage(Activity activity, ForumStatus forumStatus, String userName, String avatarUrl) {
        CreateMessageActivity.startPrivateMessage((BaseActivity) activity, forumStatus.getId(),
                recipient(userName, avatarUrl), null);
    }

    public static void openPrivateMessage(Activity activity, ForumStatus forumStatus, String userName, String avatarUrl) {
        startPrivateMessage(activity, forumStatus, userName, avatarUrl);
    }

    /** A conversation or, where the forum has none, a private message to the user. */
    public static void startChat(Activity activity, String userName, String avatarUrl, ForumStatus forumStatus) {
        // Goes through the static ChatManager.openForumChat with an empty target id, unlike
        // startApprovedChat, which uses the ChatManager instance.
        ChatManager.openForumChat(activity, chatWith(forumStatus, userName, avatarUrl, ""));
    }

    public static void startForumChat(Activity activity, ForumStatus forumStatus, String userName, String avatarUrl) {
        startChat(activity, userName, avatarUrl, forumStatus);
    }

    /** An app chat with the user, who has an app account and accepts chats. */
    public static void startApprovedChat(Activity activity, ForumStatus forumStatus, ForumUser forumUser,
            ProfilesCheckFollowBean followBean, String userName) {
        // A null forumUser gives no avatar, and a null followBean gives an empty target id.
        // Otherwise the target id is the follow bean's target_au_id as text, e.g. 1234 becomes
        // "1234".
        TapaTalkToChatBean bean = chatWith(forumStatus, userName, forumUser == null ? null : forumUser.getIconUrl(),
                followBean == null ? "" : String.valueOf(followBean.getTarget_au_id()));
        ChatManager.getInstance().startChatWithUser(activity, bean);
    }
}
