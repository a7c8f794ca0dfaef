package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * App-wide notices: posts the EventBus events that screens listen for when forums, logins,
 * subforums, messages or notifications change. Event names are "<package>|<event>".
 */
public final class AppUtil {

    private static final String EVENT_PREFIX = "com.tapatalk.fiatforumcom|";
    static final String UPDATE_FORUM_LIST = EVENT_PREFIX + "update_forum_list";
    static final String UPDATE_FORUM_LOGIN_STATUS = EVENT_PREFIX + "update_forum_login_status";
    static final String UPDATE_SUBFORUM = EVENT_PREFIX + "update_subforum";
    static final String GET_CATEGORY_SUBFORUM = EVENT_PREFIX + "get_category_subforum";
    static final String UPDATE_FOLLOW_USER = EVENT_PREFIX + "update_follow_user";
    static final String REFRESH_FEEDLIST = EVENT_PREFIX + "refresh_feedlist";
    static final String UPDATE_MESSAGE_LIST = EVENT_PREFIX + "update_message_list";
    static final String UPDATE_NOTIFICATIONDATA = EVENT_PREFIX + "update_notificationdata";
    static final String UPDATE_USER_PROFILE = EVENT_PREFIX + "update_user_profile";
    static final String DELETE_CHATROOM = EVENT_PREFIX + "delete_chatroom";
    static final String REFRESH_CHATROOM = EVENT_PREFIX + "refresh_chatroom";
    static final String REFRESH_CHAT_IMAGE = EVENT_PREFIX + "refresh_chat_image";
    static final String DELETE_CHAT_IMAGE = EVENT_PREFIX + "delete_chat_image";
    static final String NEW_CHAT_MESSAGE = EVENT_PREFIX + "new_chat_message";
    static final String LOAD_USER_LAST_MESSAGE = EVENT_PREFIX + "load_user_last_message";
    static final String UPDATE_TAB_ORDER = EVENT_PREFIX + "update_tab_order";
    static final String REFRESH_BADGE = EVENT_PREFIX + "refresh_badge";
    /** ForumListLoader keeps each loaded forum in the CacheManager under this prefix and its id. */
    private static final String FORUM_CACHE_PREFIX = "forum_cache_";
    private static final String BADGE_NUMBER = "notification_badgenumber";

    private AppUtil() {
    }

    /** Called before these helpers are used; nothing needs setting up. */
    public static void initialize() {
    }

    // ---------------------------------------------------------------- posting events

    private static EventMessage event(String name) {
        return new EventMessage(name);
    }

    private static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }

    /** Posts an event that carries one value under "value" (for example a topic id). */
    public static void postEvent(String name, String value) {
        EventMessage message = event(name);
        message.put("value", value);
        post(message);
    }

    public static void notifyUpdate(String name, String value) {
        postEvent(name, value);
    }

    public static void trackEvent(String name, String value) {
        postEvent(name, value);
    }

    // ---------------------------------------------------------------- forums

    /** Callers drop the user's forums here; no list is kept, the forums are read where needed. */
    public static void setForumList(ArrayList<TapatalkForum> list) {
    }

    public static void setForums(ArrayList<TapatalkForum> list) {
        setForumList(list);
    }

    /** The forum list changed: tells the screens. */
    public static void onForumListChanged() {
        post(event(UPDATE_FORUM_LIST));
    }

    public static void refreshForums() {
        onForumListChanged();
    }

    public static void refreshForumCache() {
        onForumListChanged();
    }

    public static void refreshFollowedForums() {
        onForumListChanged();
        requestFeedRefresh();
    }

    /** One forum (or, for null, several) was saved or removed. */
    public static void onForumChanged(TapatalkForum forum) {
        if (forum != null) {
            removeForumCache(String.valueOf(forum.getId()));
        }
        onForumListChanged();
    }

    /** Forgets the copy of a forum that the forum loader keeps. */
    public static void removeForumCache(String forumId) {
        CacheManager.getInstance(TapatalkApp.getInstance()).remove(FORUM_CACHE_PREFIX + forumId);
    }

    /** Marks a forum's data as changed: the screens showing its subforums reload them. */
    public static void setForumUpdated(String forumId, boolean updated) {
        if (updated) {
            notifyForumUpdated(forumId);
        }
    }

    /** The forum's session changed (logged in, or login state changed). */
    public static void notifyLoginChanged(Object forumId) {
        EventMessage message = event(UPDATE_FORUM_LOGIN_STATUS);
        message.put("forumid", forumId);
        post(message);
    }

    public static void notifyLoggedIn(Object forumId) {
        notifyLoginChanged(forumId);
    }

    public static void onForumLogin(Object forumId) {
        notifyLoginChanged(forumId);
    }

    /** Remembers that the user logged in as a moderator on the forum. */
    public static void markModeratorLogin(int forumId) {
        PreferenceUtil.getPreferences(TapatalkApp.getInstance()).edit()
                .putBoolean("moderator_login_" + forumId, true).apply();
    }

    // ---------------------------------------------------------------- subforums

    /** A forum's subforums changed. */
    public static void notifyForumUpdated(Object forumId) {
        EventMessage message = event(UPDATE_SUBFORUM);
        message.put("forumid", forumId);
        post(message);
    }

    public static void updateForumSubscription(Object forumId) {
        notifyForumUpdated(forumId);
    }

    /** A subforum was subscribed (0), unsubscribed (1) or marked read (2). */
    public static void notifySubforumAction(String forumId, String subforumId, int action) {
        EventMessage message = event(UPDATE_SUBFORUM);
        message.put("forumid", forumId);
        message.put("subforumid", subforumId);
        message.put("action", action);
        post(message);
    }

    /** Stores a forum's subforums and tells the screens. */
    public static void saveSubforums(ArrayList<Subforum> subforums, Object forumId, boolean fromCache) {
        if (subforums != null && !subforums.isEmpty()) {
            DaoManager.getSubforumDao().insertOrReplaceInTx(subforums);
        }
        notifyForumUpdated(forumId);
    }

    public static void saveForumSubforums(TapatalkForum forum, ArrayList<Subforum> subforums) {
        saveSubforums(subforums, forum == null ? null : String.valueOf(forum.getId()), false);
    }

    /** Subforums (for example a search result) of a forum are ready to show. */
    public static void updateSubforums(TapatalkForum forum, ArrayList<Subforum> subforums) {
        EventMessage message = event(UPDATE_SUBFORUM);
        message.put("forumid", forum == null ? null : String.valueOf(forum.getId()));
        message.put("data_list", subforums);
        post(message);
    }

    public static void updateSubforums(ArrayList<Subforum> subforums) {
        updateSubforums(null, subforums);
    }

    /** The categories of a forum were read (from the cache or the forum). */
    public static void postCategoryList(ArrayList<Subforum> categories, Object forumId, boolean fromCache) {
        EventMessage message = event(GET_CATEGORY_SUBFORUM);
        message.put("tapatalk_forumid", forumId);
        message.put("data_list", categories);
        message.put("is_cache", fromCache);
        post(message);
    }

    // ---------------------------------------------------------------- feed, follows, profile

    public static void requestFeedRefresh() {
        post(event(REFRESH_FEEDLIST));
    }

    public static void onTopicSubscribed() {
        requestFeedRefresh();
    }

    public static void onTopicUnsubscribed() {
        requestFeedRefresh();
    }

    public static void notifyFollowChanged() {
        post(event(UPDATE_FOLLOW_USER));
    }

    public static void onFollowClicked() {
        notifyFollowChanged();
    }

    /** The user's profile data changed. */
    public static void save() {
        post(event(UPDATE_USER_PROFILE));
    }

    /** The order of a forum's tabs changed. */
    public static void notifyTabsChanged() {
        post(event(UPDATE_TAB_ORDER));
    }

    /** Remembers when the confirmation e-mail was last asked for. */
    public static void markConfirmEmailSent() {
        PreferenceUtil.getPreferences(TapatalkApp.getInstance()).edit()
                .putLong("confirm_email_sent_time", System.currentTimeMillis()).apply();
    }

    // ---------------------------------------------------------------- notifications and badge

    public static void postNotificationEvent(NotificationData data) {
        EventMessage message = event(UPDATE_NOTIFICATIONDATA);
        message.put("notification_data", data);
        post(message);
    }

    public static void updateNotification(NotificationData data) {
        postNotificationEvent(data);
    }

    /** Tells the screens the unread notification count stored in the preferences changed. */
    public static void refreshBadge() {
        EventMessage message = event(REFRESH_BADGE);
        message.put("badge_number",
                PreferenceUtil.getPreferences(TapatalkApp.getInstance()).getInt(BADGE_NUMBER, 0));
        post(message);
    }

    public static void updateAppBadge() {
        refreshBadge();
    }

    public static void resetBadge() {
        PreferenceUtil.getPreferences(TapatalkApp.getInstance()).edit().putInt(BADGE_NUMBER, 0).apply();
        refreshBadge();
    }

    // ---------------------------------------------------------------- inbox and chat

    /** A stored inbox row changed: type 0 removes it from the list, other types update it. */
    public static void postMessageEvent(ChatMessage chatMessage, int type) {
        EventMessage message = event(UPDATE_MESSAGE_LIST);
        message.put("message", chatMessage);
        message.put("message_list_update_type", type);
        post(message);
    }

    /** Chat rooms were deleted or left: drops their inbox rows and tells the screens. */
    public static void deleteChatRooms(String[] roomIds) {
        if (roomIds == null || roomIds.length == 0) {
            return;
        }
        MessageDao.deleteCached((Object[]) roomIds);
        EventMessage message = event(DELETE_CHATROOM);
        message.put("threadid", roomIds);
        post(message);
    }

    public static void onThreadsDeleted(String[] roomIds) {
        deleteChatRooms(roomIds);
    }

    /** A chat room's name or picture changed. */
    public static void refreshCache() {
        post(event(REFRESH_CHATROOM));
    }

    /** An image was posted in a chat room: its gallery reloads. */
    public static void onImageMessage() {
        post(event(REFRESH_CHAT_IMAGE));
    }

    /** An image message was deleted: the gallery drops it. */
    public static void deleteMessageFile(BMessage message) {
        if (message == null) {
            return;
        }
        EventMessage event = event(DELETE_CHAT_IMAGE);
        event.put("last_msgid", message.getEntityID());
        event.put("from", "ChatAdapter");
        post(event);
    }

    /** A message was added to a chat room (sent from this device). */
    public static void saveThreadMessage(Object roomId, BMessage message) {
        EventMessage event = event(NEW_CHAT_MESSAGE);
        event.put("bmessage", message);
        event.put("roomid", roomId == null ? null : roomId.toString());
        post(event);
    }

    /** The latest message of a chat room is known. */
    public static void updateLastMessage(String roomId, BMessage message) {
        EventMessage event = event(LOAD_USER_LAST_MESSAGE);
        event.put("bmessage", message);
        event.put("roomid", roomId);
        post(event);
    }

    // ---------------------------------------------------------------- screens

    /** Opens the app's home screen as a new task. */
    public static void openHome() {
        Context context = TapatalkApp.getInstance();
        Intent intent = new Intent(context, AccountEntryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- facts for the feedback mail

    public static int mixColors(int from, int to, float fraction) {
        return StringUtils.blendColors(from, to, fraction);
    }

    public static String getDeviceId(Context context) {
        return StringUtils.getDeviceId(context);
    }

    /** The device id as it may be shown to support: hashed. */
    public static String formatDeviceId(Object deviceId) {
        return StringUtils.hashString(deviceId);
    }

    public static String getAppVersionName(Context context) {
        return StringUtils.getAppVersion(context);
    }

    public static String getBuildVersion() {
        return StringUtils.getBuildVersion();
    }

    /** Which app this code base is built as: its package. */
    public static String getCodeBase() {
        return TapatalkApp.getInstance().getPackageName();
    }

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
