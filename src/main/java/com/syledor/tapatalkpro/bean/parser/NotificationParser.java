/*
 * Turns a JSON notification payload into a Notification carrying unread and badge counters plus a
 * list of NotificationData items. parseNotification reads the counters and passes each entry of
 * the notifications array to parseNotificationData, keeping only non-null results.
 * parseNotificationData copies fields with defaults, collects authors and display items, and
 * attaches the matching TapatalkForum looked up by fid. It returns null for chat-type items, for
 * items rejected by isSupportByo, and on JSON errors.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TextDecoder;
import com.syledor.tools.net.net.JsonReader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationParser {
    /**
     * Notification types that parseNotificationData drops by returning null.
     */
    private static String[] CHAT_TYPES ={
            "chat_like", "chat_invite", "chat_promote",
            "chat_mention"};

    /**
     * Returns null only for a null item; otherwise a Notification is always returned.
     */
    public static Notification parseNotification(Context context, JSONObject item) {
        if (item == null)
            return null;
        JsonReader reader = new JsonReader(item);
        Notification notification = new Notification();
        // A JSONException part way through stops reading but still returns the counts and items
        // gathered so far.
        try {
            notification.setUnreadSubCount(reader.getInt("unread_sub_count"));
            notification.setUnreadMeCount(reader.getInt("unread_me_count"));
            notification.setUnreadMsgCount(reader.getInt("unread_msg_count"));
            notification.setUnreadTotalCount(reader.getInt("unread_total_count"));
            notification.setCountSinceLastvisit(reader.getInt("count_since_last_visit"));
            notification.setTotalBadgeNumber(reader.getInt("group_badge_total"));
            notification.setSubBadgeNumber(reader.getInt("group_badge_sub"));
            notification.setYouBadgeNumber(reader.getInt("group_badge_me"));
            PreferenceUtil.getPreferences(context).getBoolean("SelfNotification", true);
            if (item.has("notifications")) {
                JSONArray notificationArray = item.getJSONArray("notifications");
                for (int i = 0; i < notificationArray.length(); i++) {
                    NotificationData notificationData = parseNotificationData(context, notificationArray.getJSONObject(i));
                    // Chat, unsupported and malformed entries come back null and are left out of
                    // the list.
                    if (notificationData != null) {
                        notification.getNotificationDatas().add(notificationData);
                    }
                }
            }

        } catch (JSONException e) {

        }
        return notification;
    }

    /**
     * Builds one item from a notification object. String fields default to empty, and group and
     * author_count default to 1 when missing.
     */
    public static NotificationData parseNotificationData(Context context, JSONObject notificationItem) {
        try {
            JsonReader reader = new JsonReader(notificationItem);
            String type = reader.getString("type", "");
            List CHAT_TYPES_LIST = Arrays.asList(CHAT_TYPES);
            // Chat notifications are dropped before any other parsing work.
            if (CHAT_TYPES_LIST.contains(type)){
                return null;
            }

            NotificationData notificationData = new NotificationData();
            notificationData.setTitle(TextDecoder.decode(reader.getString("title", "")));
            notificationData.setTime(reader.getInt("dateline"));
            notificationData.setNotificationType(reader.getString("type", ""));
            notificationData.setForumName(reader.getString("name", ""));
            notificationData.setForumIconUrl(reader.getString("flogo", ""));
            notificationData.setSubForumName(reader.getString("sub_forum_name", ""));
            notificationData.setUnread(reader.getBoolean("unread"));
            notificationData.setForumId(reader.getString("fid", ""));
            notificationData.setFeedId(reader.getString("feed_id", ""));
            notificationData.setSubForumId(reader.getString("subfid", ""));
            notificationData.setGroup(reader.getInteger("group", 1));
            notificationData.setContent(reader.getString("content", ""));
            notificationData.setId(reader.getString("id", ""));
            notificationData.setPostId(reader.getString("subid", ""));
            notificationData.setNotificationImageUrl(reader.getString("topic_image", ""));

            notificationData.setLastAuthorAvtar(reader.getString("last_author_avatar", ""));

            notificationData.setLastAuthorName(reader.getString("last_author", ""));
            notificationData.setLastAuthorId(reader.getString("last_author_id", ""));

            notificationData.setAuthorCount(reader.getInteger("author_count", 1));
            notificationData.setMsg(reader.getString("msg", ""));
            notificationData.setDisplayAuthorName(reader.getString("lastest_author_name", ""));
            notificationData.setUserName(reader.getString("username", ""));
            notificationData.setFuid(reader.getString("uid", ""));

            // The badge is shown exactly when the item is unread.
            if (notificationData.isUnread()) {
                notificationData.setShowBadgeNumber(true);
            } else {
                notificationData.setShowBadgeNumber(false);
            }
            // Looks up the forum matching fid; when none is found the item keeps no TapatalkForum.
            TapatalkForum tapatalkForum = new ForumManager().getForumById(context, notificationData.getForumId());

            if (tapatalkForum != null) {
                notificationData.setTapatalkForum(tapatalkForum);
            }
            if (notificationItem.has("authors")) {
                JSONArray authorsInfo = notificationItem.getJSONArray("authors");
                int notiseCount = authorsInfo.length();
                for (int j = 0; j < notiseCount; j++) {
                    JSONObject userInfo = authorsInfo.getJSONObject(j);
                    JsonReader info = new JsonReader(userInfo);
                    UserInfo user = new UserInfo();
                    // Each author key has a fallback: author_name before tt_username,
                    // author_avatar before tt_avatar, and author_auid before au_id. When neither
                    // key is present the field is left unset.
                    if (info.has("author_name")) {
                        user.setUsername(info.getString("author_name", ""));
                    } else if (info.has("tt_username")) {
                        user.setUsername(info.getString("tt_username", ""));
                    }
                    if (info.has("author_avatar")) {
                        user.setUserAvatarUrl(info.getString("author_avatar", ""));
                    } else if (info.has("tt_avatar")) {
                        user.setUserAvatarUrl(info.getString("tt_avatar", ""));
                    }
                    user.setUserid(info.getString("author_id", ""));
                    if (info.has("author_auid")) {
                        user.setUserAuid(info.getInteger("author_auid", 0));
                    } else if (info.has("au_id")) {
                        user.setUserAuid(info.getInteger("au_id", 0));
                    }
                    notificationData.getUserList().add(user);
                }
                // Reversed after the loop, so the last author in the JSON array comes first; for
                // authors A, B, C the list becomes C, B, A.
                Collections.reverse(notificationData.getUserList());
            }

            notificationData.setIsNewItem(false);

            // Each display item becomes a SubforumDisplayItemBean, with its topic title decoded in
            // the same way as the item title.
            if (notificationItem.has("display_items")) {
                JSONArray displayItems = reader.getJSONArray("display_items");
                int displayNum = displayItems.length();
                for (int j = 0; j < displayNum; j++) {
                    JSONObject displayObject = displayItems.getJSONObject(j);
                    JsonReader itemInfo = new JsonReader(displayObject);
                    SubforumDisplayItemBean entity = new SubforumDisplayItemBean();
                    entity.setTimeStamp(itemInfo.getInt("dateline"));
                    entity.setTopicId(itemInfo.getString("topic_id", ""));
                    entity.setTopicTitle(TextDecoder.decode(itemInfo.getString("topic_title", "")));
                    entity.setTopicUrl(itemInfo.getString("topic_url", ""));
                    entity.setAuthorId(itemInfo.getString("author_id", ""));
                    entity.setAuthorName(itemInfo.getString("author_name", ""));
                    entity.setAuthorAvatar(itemInfo.getString("author_avatar", ""));
                    notificationData.getDisplayItemList().add(entity);
                }
            }

            notificationData.setMuteStatus(reader.getBoolean("mute"));

            // A new topic or blog notification with exactly one display item takes that topic's id
            // as its own id. For example, id n1 with a single item for topic 42 becomes 42. With
            // zero or several items the id stays as read.
            if ("newtopic".equals(notificationData.getNotificationType()) || "blog".equals(notificationData.getNotificationType())) {
                if (notificationData.getDisplayItemList().size() == 1) {
                    SubforumDisplayItemBean entity = notificationData.getDisplayItemList().get(0);
                    notificationData.setId(entity.getTopicId());
                }
            }

            StringUtils.init();
            // Items for which isSupportByo is false are dropped.
            if (!notificationData.isSupportByo()) {
                return null;
            }
            return notificationData;
        } catch (JSONException e) {
            return null;
        }
    }
}
