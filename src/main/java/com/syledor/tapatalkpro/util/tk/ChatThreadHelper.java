/*
 * Classifies chat threads by the pattern of their entity ID or, failing that, their stored type
 * string, and converts between numeric forum IDs and group-chat IDs of the form
 * "forum-group-chat-<id>". The forum checks turn a group-chat ID back into a forum ID, then read
 * the forum record from ForumRepository. Two-party entity IDs go through one shared matcher,
 * either to find the participant who is not the current UserSession user or to load both users.
 * The methods at the end are aliases that delegate unchanged.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class ChatThreadHelper {

    /**
     * Example: "42" gives "forum-group-chat-42", which isForumGroupChatId accepts and toForumId
     * turns back into 42.
     */
    public static String toForumGroupChatId(String forumId) {
        return "forum-group-chat-" + forumId;
    }

    /**
     * The id is a group-chat ID. The result is true only when the forum exists and its user ID
     * parses to a number above zero. A missing forum, an ID of zero and a non-numeric ID all give
     * false.
     */
    public static boolean hasForumAccount(final Context context, String id) {
        new ForumManager();
        TapatalkForum tapatalkForum = ForumRepository.getForumById(toForumId(id));
        if (tapatalkForum != null) {
            try {
                final int currentUserId = Integer.parseInt(tapatalkForum.getUserId());
                if (currentUserId > 0) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * A forum group-chat prefix wins first, then a type of "group". A null thread or a null entity
     * ID gives false.
     */
    public static boolean isGroupThread(BThread thread) {
        if (thread != null && thread.getEntityID() != null) {
            if (isForumGroupChatId(thread.getEntityID())) {
                return true;
            } else if ("group".equals(thread.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a chat network with a current user. The bean must also set tid and can-chat, mark
     * neither side as blocking, and name a target other than the current user.
     */
    public static boolean canChatWith(ProfilesCheckFollowBean bean) {
        if (ChatManager.getInstance().getChatNetwork() == null || ChatManager.getInstance().getChatNetwork().getCurrentUser()==null){
            return false;
        }
        if (bean.isTid() && !bean.isBlocking() && !bean.isBlocked()) {
            if (!bean.isCanChat()){
                return false;
            }
            // The session auId is compared as a decimal string. For example, auId 7 against target
            // "7" gives false.
            return !String.valueOf(UserSession.getInstance().getAuId()).equals(bean.getTarget_au_id());
        }
        return false;
    }

    /**
     * Uses the same forum lookup as hasForumAccount. Any exception, such as one from a null SSO
     * status, is caught and returns false.
     */
    public static boolean isForumAccountBanned(final Context context, String id) {
        new ForumManager();
        TapatalkForum tapatalkForum = ForumRepository.getForumById(toForumId(id));
        if (tapatalkForum != null) {
            try {
                if (tapatalkForum.getSsoStatus().value() == SsoStatus.ErrorStatus.FORUM_ACCOUNT_BANNED.value()){
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isOneToOneThread(BThread thread) {
        if (thread != null && thread.getEntityID() != null) {
            // Matches the whole string, for example "0-12-34". Otherwise a type of "1to1"
            // qualifies.
            if (thread.getEntityID().matches("0-\\d+-\\d+")) {
                return true;
            } else if ("1to1".equals(thread.getType())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForumGroupChatId(String value) {
        if (value == null) {
            return false;
        } else {
            return value.startsWith("forum-group-chat-");
        }
    }

    /**
     * Example: "forum-group-chat-42" becomes "42", then 42. An ID that does not match the pattern
     * passes through replaceAll unchanged, so "42" also gives 42. "abc" fails to parse and gives
     * 0, the same as null.
     */
    public static int toForumId(String forumGroupChatId) {
        if (forumGroupChatId == null) {
            return 0;
        } else {
            final String forumId = forumGroupChatId.replaceAll("forum-group-chat-(\\d+)", "$1");
            try {
                return Integer.valueOf(forumId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean isInviteGroupThread(BThread thread) {
        if (thread != null && thread.getEntityID() != null) {
            // The whole ID must be two digit runs joined by a hyphen, such as "12-34". The
            // three-part "0-12-34" therefore fails here.
            if (thread.getEntityID().matches("\\d+-\\d+")) {
                return true;
            } else if ("invitegroup".equals(thread.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both groups are compared as strings with the current auId. Group 2 is checked last, so it
     * wins when neither group is the current user. Example: current user 5 and "5"/"9" give 9. If
     * both groups are the current user, or the matcher fails, the result stays 0.
     */
    public static int getOtherUserId(String entityID) {
        int result = 0;
        final String currentUserId = String.valueOf(UserSession.getInstance().getAuId());
        if (StringUtils.isNotEmpty(entityID)) {
            Matcher matcher = com.braunster.chatsdk.network.e.a.matcher(entityID);

            if (matcher.matches()) {
                final String id1 = matcher.group(1);
                final String id2 = matcher.group(2);
                //Apply if not current auth.
                if (StringUtils.isNotEmpty(id1) && !currentUserId.equals(id1))
                    try {
                        result = Integer.valueOf(id1);
                    } catch (Exception e) {}

                if (StringUtils.isNotEmpty(id2) && !currentUserId.equals(id2))
                    try {
                        result = Integer.valueOf(id2);
                    } catch (Exception e) {}
            }
        }

        return result;
    }

    public static boolean isOwnerOrAdmin(BThread thread) {
        // && binds tighter than ||, so account type 9 alone is enough. Otherwise the thread must
        // be non-null with role 2.
        return UserSession.getInstance().getAccountType() == 9 || thread != null && thread.getRole().intValue() == 2;
    }

    /**
     * Returns null for a null ID. Returns an empty list when the matcher fails or either group is
     * empty. Otherwise it returns the two users in group order.
     */
    public static List<BUser> getThreadUsers(String entityId) {
        if (entityId == null) {
            return null;
        } else {
            Matcher matcher = com.braunster.chatsdk.network.e.a.matcher(entityId);
            List<BUser> users = new ArrayList<>();
            if (matcher.matches()) {
                String id1 = matcher.group(1);
                String id2 = matcher.group(2);
                if (StringUtils.isNotEmpty(id1) && StringUtils.isNotEmpty(id2)) {
                    BUser user1 = DaoCore.a(BUser.class, id1);
                    BUser user2 = DaoCore.a(BUser.class, id2);
                    users.add(user1);
                    users.add(user2);
                }
            }
            return users;
        }
    }

    /**
     * Note that isForumChat(String) checks only the ID prefix, while isForumChat(BThread) also
     * accepts a type of "group".
     */
    public static int getForumId(String forumGroupChatId) { return toForumId(forumGroupChatId); }

    public static boolean isForumThread(String entityId) { return isForumGroupChatId(entityId); }

    public static boolean isForumChat(String entityId) { return isForumGroupChatId(entityId); }

    public static boolean isChatRoom(String entityId) { return isForumGroupChatId(entityId); }

    public static boolean isForumChat(BThread thread) { return isGroupThread(thread); }

    public static boolean isInviteGroup(BThread thread) { return isInviteGroupThread(thread); }

    public static boolean isPrivateThread(BThread thread) { return isOneToOneThread(thread); }

    public static boolean isLoggedInForum(Context context, String id) { return hasForumAccount(context, id); }

    /**
     * The empty-room tip invites people to start talking in a room; a one-to-one chat gets none.
     */
    public static boolean shouldSkipEmptyTip(BThread thread) { return isOneToOneThread(thread); }
}
