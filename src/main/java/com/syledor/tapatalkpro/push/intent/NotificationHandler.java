/*
 * Turns one incoming push intent into a stored record and a system notification. dispatch reads
 * the "fid" extra and resolves the forum. It uses the default forum when fid is 0, calls
 * processNotification directly when the forum is already known, and otherwise starts
 * ForumListLoader with a ForumLoadListener built on this handler. processNotification checks the
 * per-forum push setting for the type and adds forum extras to the intent. It then cancels earlier
 * system notifications of the same family, saves a PushNotification record, and posts either a
 * grouped or summary notification or a single one through NotificationTool. The handler's fields
 * are shared state. processNotification and storeNotification set pushNotification and
 * notificationKey, and the intent builders read them later through getContentIntent and
 * getAlternateContentIntent, so forum must be set before processing and processing must finish
 * before those builders run.
 */
package com.syledor.tapatalkpro.push.intent;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PushNotification;
import com.syledor.tapatalkpro.cache.PushNotificationDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.IntentExtras;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class NotificationHandler {
    /**
     * The "like" family. cancelPreviousNotifications uses it to find the earlier notification to
     * cancel when a like, thank, quote, tag or chat photo-like push arrives.
     */
    ArrayList<String> likeTypes = new ArrayList<String>(Arrays.asList("like",
            "thank", "quote", "tag", "ttchat_like_PIC"));
    /**
     * Both topic push types are treated as one group. They share one cancel pass, one group count
     * in processNotification and one duplicate-title lookup in storeNotification.
     */
    ArrayList<String> topicTypes = new ArrayList<String>(Arrays.asList(
            "newtopic", "sub"));
    /**
     * Used only by cancelPreviousNotifications. These three types share the single "message_keyid"
     * notification id, so each new push of any of them cancels the one before. ttchat_like_PIC is
     * not in this list; it is in likeTypes.
     */
    ArrayList<String> chatTypes = new ArrayList<String>(Arrays.asList(
            "ttchat", "pm", "conv"));
    /**
     * Set by dispatch before processing. processNotification, storeNotification and every builder
     * except buildChatIntent call forum.getId(), getName() or getIconUrl() without a null check.
     */
    TapatalkForum forum;
    Context context;
    /**
     * notificationKey starts as "" and is replaced during processing, either by forum or room id +
     * did + pid + type, or by the shared "message_keyid". Its hashCode is the system notification
     * id and the push_notification_id or push_id extra. For example, forum 12, did "345", pid
     * "678" and type "quote" give "12345678quote"; a null pid becomes "null" in the concatenation.
     */
    String notificationType, notificationKey = "";
    /**
     * Holds the raw push payload. The builders re-target and add extras to this same object in
     * place, so the extras and class set by one builder remain visible to the next one that runs.
     */
    Intent intent;
    NotificationTool notificationTool;
    PushNotification pushNotification;
    /**
     * groupCount stays 1 in the code shown. It is what reaches the single-notification count; the
     * x_updates title counts the grouped topic pushes.
     */
    private int forumId, groupCount = 1;


    /**
     * Only stores its inputs; the forum is not resolved here. dispatch must be called to do any
     * work.
     */
    public NotificationHandler(final Context context, final String notificationType, final Intent i) {
        this.context = context;
        this.intent = i;
        notificationTool = new NotificationTool(this.context, notificationType);
        this.notificationType = notificationType;
    }

    /**
     * Posts one summary for several pm/conv or ttchat records. The title carries the total count.
     * The body names at most two distinct non-empty authors and appends the and_more text when a
     * third distinct author turns up.
     */
    private void showSummaryNotification(ArrayList<PushNotification> notifications) {
        // The count includes duplicates and authorless records. For example, authors [Ann, Ann,
        // Bob, "", Cy, Dee] give count 6 and the author text "Ann, Bob" followed by the and_more
        // string.
        int count = notifications.size();

        String title = context.getString(R.string.x_new_messages,count);
        ArrayList<String> authorList = new ArrayList<String>();

        StringBuilder authorStr = new StringBuilder();
        int authorCount = 0;
        for (PushNotification pushNotification:notifications) {
            String author = pushNotification.getAuthor();
            // Skips empty authors and repeats, so authorCount counts only distinct names in the
            // order they first appear.
            if (!StringUtils.isEmpty(author) && !authorList.contains(author)) {
                authorList.add(author);
                authorCount++;
                switch (authorCount) {
                    case 1:
                        authorStr.append(author);
                        break;
                    case 2:
                        authorStr.append(", ");
                        authorStr.append(author);
                        break;
                    case 3:
                        authorStr.append(context.getString(R.string.and_more));
                        break;
                }

                // Stops scanning once the third distinct author has added the and_more suffix.
                // Authors after that one never change the text.
                if (authorCount == 3)
                    break;
            }
        }

        String message;
        // With no usable author the no_fname strings are used. Both callers here pass lists of
        // more than one record, so the count <= 1 branches are not reached from them.
        if (authorCount == 0) {
            if (count  <= 1) {
                message = context.getString(R.string.you_have_1_message_no_fname, count);
            }else {
                message = context.getString(R.string.you_have_x_message_no_fname, count);
            }
        }else {
            if (count  <= 1) {
                message = new StringBuilder().append(context.getString(R.string.you_have_1_message,count)).append(authorStr.toString()).toString();
            }else {
                message = new StringBuilder().append(context.getString(R.string.you_have_x_message,count)).append(authorStr.toString()).toString();
            }
        }

        // No avatar and an empty room name are passed. The badge number is the full record count,
        // SummaryCallback is built on this handler, and the intent still carries whatever extras
        // processNotification has added so far.
        notificationTool.showNotification(null, title, message, "", count, new SummaryCallback(this), intent);
    }

    /**
     * The single-notification target. It is built lazily from the current fields, so it reflects
     * pushNotification and notificationKey as they stand when this is called.
     */
    final PendingIntent getContentIntent() { return buildNotificationIntent(); }

    /** The grouped target: the inbox, or the chat room for a chat push. */
    final PendingIntent getAlternateContentIntent() { return buildInboxIntent(); }

    /**
     * Builds the intent that opens the content of a single notification, by type.
     */
    final PendingIntent buildNotificationIntent() {
        // A switch on a String throws NullPointerException when notificationType is null. Types
        // with no case, such as "chat_mention" or "chat_summary", reach default and get no target.
        switch (notificationType) {
            // Opens ThreadActivity on the topic named by "did". The Topic is flagged as having a
            // new post and carries "pid" as its post id when one is present.
            case "newtopic": {
                String did = intent.getStringExtra("did");
                String pid = intent.getStringExtra("pid");
                String uid = intent.getExtras().getString("uid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(did);
                if (pid != null) {
                    topic.setPostId(pid);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 1);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", pid);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                // The amplitudeType from NotificationTool wins. Otherwise a push with no "uid"
                // counts as a guest new topic and one with a uid as a subscribed subforum push.
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else if (StringUtils.isEmpty(uid)) {
                    intent.putExtra("amplitudeType", "Push_GuestNewtopic");
                } else {
                    intent.putExtra("amplitudeType", "Push_SubscribedSF");
                }
                // "post_id" was already put above, possibly as null. Only a real pid adds
                // "getPost", which asks the thread screen to fetch that post.
                if (pid != null) {
                    intent.putExtra("post_id", pid);
                    intent.putExtra("getPost", true);
                }
                intent.putExtra("need_get_config", true);
                // The action makes this intent differ per forum and topic under
                // Intent.filterEquals. For example, forum 12 and did "345" give "viewsubscribe" +
                // "12345".hashCode().
                intent.setAction("viewsubscribe" + (forum.getId() + did).hashCode());
                // NEW_TASK is needed to start an activity from a non-activity context such as a
                // push receiver. CLEAR_TASK replaces any existing task, so Back does not return to
                // earlier screens of the app.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "subforum");
                // The request code mixes in the current time, so each call normally gets a
                // distinct PendingIntent instead of reusing and updating an earlier one. The flags
                // value 0 keeps the extras of a match if the hash ever collides.
                return PendingIntent.getActivity(context,
                        ("viewsubscribe" + did + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // Same thread target as newtopic. It has no guest branch for analytics, and openMode
            // "2" is added.
            case "sub": {
                String did = intent.getStringExtra("did");
                String pid = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(did);
                if (pid != null) {
                    topic.setPostId(pid);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 1);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", pid);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Sub");
                }
                intent.putExtra("openMode", "2");
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                if (pid != null) {
                    intent.putExtra("post_id", pid);
                    intent.putExtra("getPost", true);
                }
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                intent.putExtra("need_get_config", true);
                intent.setAction("viewsubscribe" + (forum.getId() + did).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "subsTopic");
                return PendingIntent.getActivity(context,
                        ("viewsubscribe" + did + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // Rebuilds a PrivateMessage from the push extras: "did" as message id, author and uid
            // as sender, title as subject, state 0 and inbox true, so PMContentActivity can open
            // it without a list.
            case "pm": {
                intent.setClass(context, PMContentActivity.class);
                String author = intent.getExtras().getString("author");
                String title = intent.getExtras().getString("title");
                String msgId = intent.getExtras().getString("did");
                String uid = intent.getExtras().getString("uid");
                intent.putExtra("pushnotification", pushNotification);
                PrivateMessage message = new PrivateMessage();
                message.setMsgid(msgId);
                message.setMsgState(0);
                message.setInbox(true);
                message.setMsgFrom(author);
                message.setMsgFromId(uid);
                message.setMsgSubject(title);
                intent.putExtra("pm", message);
                intent.putExtra("viewpm", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 5);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_PrivateMessage");
                }
                String msg = context.getString(R.string.pm_notification_1);
                intent.putExtra("msg", msg);
                // The user name is part of the hashed action, so the same message id pushed for
                // two accounts on one forum yields different intents.
                intent.setAction("viewprivatemessage" + (forum.getId() + forum.getUserName() + msgId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "pm");
                return PendingIntent.getActivity(context,
                        ("viewprivatemessage" + msgId + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // The conversation screen reads its arguments from a single HashMap extra, which
            // putExtra accepts because HashMap is Serializable. The map carries the conversation,
            // its id, the push flag and the config flag.
            case "conv": {
                intent.setClass(context, TkConversationActivity.class);
                String convId = intent.getStringExtra("did");
                Conversation conversation = new Conversation();
                conversation.setConv_id(convId);
                HashMap map = new HashMap<>();
                map.put("conversation", conversation);
                map.put("conv_id", conversation.getConv_id());
                map.put("isFromPush", true);
                map.put("need_get_config", true);
                intent.putExtra("hashmap", map);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 5);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Conv");
                }
                intent.setAction("viewconv" + (forum.getId() + convId).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "conv");
                return PendingIntent.getActivity(context,
                        ("viewconv" + convId + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // Both chat types go to buildChatIntent, which builds a fresh intent instead of
            // re-targeting the push intent.
            case "ttchat":
            case "ttchat_like_PIC":
                return buildChatIntent();
            // Tag, quote and like pushes open tab 0 of the thread screen, while subscription
            // pushes open tab 1. Tags share the "tagquote" action prefix, and quotes use
            // "viewquote".
            case "tag": {
                String did = intent.getStringExtra("did");
                String pid = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(did);
                if (pid != null) {
                    topic.setPostId(pid);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", pid);
                intent.putExtra("viewsubscribe", true);
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Tag");
                }
                if (pid != null) {
                    intent.putExtra("post_id", pid);
                    intent.putExtra("getPost", true);
                }
                intent.putExtra("need_get_config", true);
                intent.setAction("tagquote" + (forum.getId() + did).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "tag");
                return PendingIntent.getActivity(context,
                        ("tagquote" + did + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // Unlike the topic cases, a quote always asks for the post ("getPost") even when pid
            // is null, and flags the screen with viewQuote.
            case "quote": {
                String did = intent.getStringExtra("did");
                String pid = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(did);
                if (pid != null) {
                    topic.setPostId(pid);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", pid);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("viewQuote", true);
                intent.putExtra("getPost", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_Quote");
                }
                intent.setAction("viewquote" + (forum.getId() + did).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "quote");
                return PendingIntent.getActivity(context,
                        ("viewquote" + did + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            // Likes and thanks share one target flagged viewlike. The action prefix "viewlike"
            // keeps them apart from quote and tag intents for the same topic.
            case "like":
            case "thank": {
                String did = intent.getStringExtra("did");
                String pid = intent.getStringExtra("pid");
                Topic topic = new Topic();
                topic.setNewPost(true);
                topic.setId(did);
                if (pid != null) {
                    topic.setPostId(pid);
                }
                intent.setClass(context, ThreadActivity.class);
                intent.putExtra("notificationtab", 0);
                intent.putExtra("topic", topic);
                intent.putExtra("post_id", pid);
                intent.putExtra("pushnotification", pushNotification);
                intent.putExtra("viewlike", true);
                intent.putExtra("need_get_config", true);
                intent.putExtra("getPost", true);
                intent.putExtra("origin", StringUtils.getOrigin(true, "push"));
                intent.putExtra("intent_from", 3);
                intent.putExtra("intent_backto", 16);
                String amplitudeType = NotificationTool.getAmplitudeType(intent);
                if (!StringUtils.isEmpty(amplitudeType)) {
                    intent.putExtra("amplitudeType", amplitudeType);
                } else {
                    intent.putExtra("amplitudeType", "Push_ViewLike");
                }
                intent.setAction("viewlike" + (forum.getId() + did).hashCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Logger.log("track_notification", "like");
                return PendingIntent.getActivity(context,
                        ("viewlike" + did + System.currentTimeMillis()).hashCode(), intent, 0);
            }
            default:
                return null;
        }
    }

    /**
     * @Description: process the certain type of notification
     */
    final void processNotification() {
        // needNotification stays false unless a setting enables it, so any type without a case
        // below, and any forumId of 0, ends processing at the early return. On dispatch's fid-0
        // path, forumId has already been replaced by the default forum's id.
        boolean needNotification = false;
        if (forumId != 0) {//if this is a forum notification, check the settings.
            switch (notificationType) {//judge if the user has enabled push notification for such forum and event
                case "like":
                case "thank":
                case "ttchat_like_PIC":
                    // Setting keys are the forum id followed by a suffix, for example
                    // "12pushsetting_like". The chat photo-like push shares the forum's like
                    // setting.
                    needNotification = ThemeSettings.isPushEnabled(context, forumId
                            + "pushsetting_like");//pushsetting_like
                    break;
                case "newtopic":
                    needNotification = ThemeSettings.isPushEnabled(context, forumId
                            + "pushsetting_newtopic");
                    break;
                case "quote":
                    needNotification = ThemeSettings
                            .isPushEnabled(context,
                                    forumId + "pushsetting_quote");//pushsetting_quote
                    break;
                case "sub":
                    needNotification = ThemeSettings
                            .isPushEnabled(context,
                                    forumId + "pushsetting_subscribed");//pushsetting_subscribed
                    break;
                case "tag":
                    needNotification = ThemeSettings
                            .isPushEnabled(context,
                                    forumId + "pushsetting_metion");//pushsetting_metion
                    break;
                case "pm":
                case "conv":
                case "ttchat":
                    // Private messages, conversations and chat messages share the forum's pm
                    // setting. Chat then passes through the room checks below.
                    needNotification = ThemeSettings.isPushEnabled(context, forumId + "pushsetting_pm");
                    if (needNotification && "ttchat".equals(notificationType)) {
                        // A chat push is also suppressed when the room is muted through
                        // "mute_room_<roomId>", or when that room is open right now. The empty
                        // default means a push without room_id is compared against the current
                        // room id as "".
                        String roomId = new IntentExtras(intent).getString("room_id", "");
                        needNotification = !PreferenceUtil.getPreferences(context).getBoolean("mute_room_" + roomId, false) && !ChatManager.getCurrentRoomId().equals(roomId);
                    }
                    break;

            }
        }
        if (!needNotification) {
            return;
        }
        // Stored twice, as a String under "forumId" and as an int under "tapatalk_forum_id".
        // Negative ids are not stored.
        if (forumId > 0) {
            intent.putExtra("forumId", String.valueOf(forumId));
            intent.putExtra("tapatalk_forum_id", forumId);
        }
        if (forum != null) {
            intent.putExtra("tapatalkforum", forum);
            intent.putExtra("forum", forum);
        }
        intent.putExtra("isFromPush", true);
        // Runs before the new record is saved, so it sees only records left by earlier pushes and
        // cancels their system notifications before this one is posted.
        cancelPreviousNotifications();
        switch (notificationType) {
            case "sub":
            // storeNotification sets both pushNotification and notificationKey, which the grouping
            // step and the builders read afterwards.
            case "newtopic": {//group newtopic
                storeNotification();
                break;
            }
            case "like":
            case "thank":
            case "tag":
            case "quote": {
                pushNotification = new PushNotification();
                pushNotification.setType(notificationType);
                // The forum id becomes a String so the key below is built the same way as the one
                // cancelPreviousNotifications computes for like-family records.
                pushNotification.setForum_chat_id(forum.getId() + "");
                pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000));
                pushNotification.setDid(intent.getStringExtra("did"));
                pushNotification.setPid(intent.getStringExtra("pid"));
                pushNotification.setAuthor(intent.getStringExtra("author"));
                pushNotification.setUid(intent.getStringExtra("uid"));
                pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));

                if (forum != null) {
                    pushNotification.setRoom_name(forum.getName());
                }

                // The event text is appended to the author name. For example, a "like" from Ann
                // becomes "Ann" followed by the notificationme_likeyourpost string, and the topic
                // title becomes the body.
                String event = "";
                if ("like".equals(notificationType))
                    event = context.getResources().getString(R.string.notificationme_likeyourpost);
                else if ("thank".equals(notificationType))
                    event = context.getResources().getString(R.string.notificationme_thankedyourpost);
                else if ("quote".equals(notificationType))
                    event = context.getString(R.string.notificationme_quotedyoupost);
                else if ("tag".equals(notificationType))
                    event = context.getString(R.string.notificationme_mentionedyou);

                String author_event = intent.getStringExtra("author") + event;

                pushNotification.setTitle(author_event);
                pushNotification.setContent(intent.getStringExtra("title"));
                DaoManager.getPushNotificationDao().saveNotification(pushNotification);

                // This key has the same form cancelPreviousNotifications uses for the first stored
                // like-family record. That lets the next like-family push cancel this notification
                // by id.
                notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPid() + pushNotification.getType();
                break;
            }
            case "pm":
            case "conv": {
                PushNotificationDao pushNotificationDao = DaoManager.getPushNotificationDao();
                pushNotification = new PushNotification();
                pushNotification.setType(notificationType);
                // Unlike the like family, the record's forum or chat id comes from the raw "fid"
                // extra, not from forum.getId().
                pushNotification.setForum_chat_id(intent.getExtras().getString("fid"));
                pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000));
                pushNotification.setDid(intent.getStringExtra("did"));
                pushNotification.setPid(intent.getStringExtra("pid"));
                pushNotification.setAuthor(intent.getStringExtra("author"));
                pushNotification.setUid(intent.getStringExtra("uid"));
                // A push without its own avatar falls back to the forum icon.
                if (!StringUtils.isEmpty(intent.getExtras().getString("author_avatar")))
                    pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
                else
                    pushNotification.setAuthor_avatar(forum.getIconUrl());

                pushNotification.setRoom_name(forum.getName());
                if ("pm".equals(notificationType) || "conv".equals(notificationType)) {
                    String pm_event;
                    // Only an "invite" extra of exactly "1" selects the invitation wording. Every
                    // other value, including none, uses the plain message wording.
                    if ("1".equals(intent.getStringExtra("invite")))
                        pm_event = context.getResources().getString(R.string.pm_notification_invite);
                    else
                        pm_event = context.getResources().getString(R.string.pm_notification_no_name);
                    String author_event = intent.getStringExtra("author") + pm_event;
                    pushNotification.setTitle(author_event);
                }
                pushNotification.setContent(intent.getStringExtra("content"));
                pushNotificationDao.saveNotification(pushNotification);

                // putString replaces the stored value, so the preference holds only the latest
                // forum, for example "12,".
                PreferenceUtil.getPreferences(context).edit().putString(PreferenceUtil.PM_PUSH_FORUM_IDS, forumId + ",").apply();
                // Every pm, conv and ttchat notification shares this key and therefore one system
                // notification id. That is why cancelPreviousNotifications cancels "message_keyid"
                // for the chat family.
                notificationKey = "message_keyid";
                break;
            }
            case "ttchat_like_PIC":
            case "ttchat": {
                PushNotificationDao pushNotificationDao = DaoManager.getPushNotificationDao();
                pushNotification = new PushNotification();
                pushNotification.setType(notificationType);
                // For chat the record's forum or chat id holds the room id, and the message id
                // takes the place of did.
                pushNotification.setForum_chat_id(intent.getExtras().getString("room_id"));
                pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000));

                pushNotification.setDid(intent.getStringExtra("msg_id"));
                pushNotification.setUid(intent.getStringExtra("au_id"));
                pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
                pushNotification.setRoom_type(intent.getStringExtra("room_type"));
                pushNotification.setSub_type(intent.getStringExtra("sub_type"));
                pushNotification.setRoom_name(intent.getStringExtra("room_name"));
                pushNotification.setEvent(intent.getStringExtra("event"));
                pushNotification.setAlert(intent.getStringExtra("alert"));

                String author = "";
                String content = "";
                // Splits on every colon: the text before the first colon is the author and only
                // the piece before the second colon is the content. For example, "Ann: hi: there"
                // gives author "Ann" and content " hi". Text without a colon leaves both empty.
                String msg = intent.getExtras().getString("msg");
                if (!StringUtils.isEmpty(msg)) {
                    String[] array = msg.split(":");
                    if (array.length > 1) {
                        author = array[0];
                        content = array[1];
                    }
                }
                pushNotification.setAuthor(author);
                // Bundle.getInt returns 0 when "msg_type" is absent. Only 2 selects the
                // liked_photo wording below.
                int msg_type = intent.getExtras().getInt("msg_type");
                intent.getExtras().getString("msg_time");

                if ("ttchat".equals(notificationType)) {
                    String pm_event;
                    // A named group room gives "<author><pm_notification_1><room name>". A 1to1
                    // room, or a room with an empty name, gives just
                    // "<author><pm_notification_no_name>".
                    if (!"1to1".equals(intent.getStringExtra("room_type")) && !StringUtils.isEmpty((pushNotification.getRoom_name()))) {
                        pm_event = context.getResources().getString(R.string.pm_notification_1);
                        pm_event = author + pm_event + intent.getStringExtra("room_name");
                    } else {
                        pm_event = context.getResources().getString(R.string.pm_notification_no_name);
                        pm_event = author + pm_event;
                    }
                    pushNotification.setTitle(pm_event);
                    pushNotification.setContent(content);
                    notificationKey = "message_keyid";
                } else if ("ttchat_like_PIC".equals(notificationType)) {
                    String pm_event;
                    if (msg_type == 2) {
                        pm_event = context.getString(R.string.liked_photo);
                        pm_event = author + pm_event;
                    } else {
                        pm_event = context.getString(R.string.notificationme_likeyourpost);
                        pm_event = author + pm_event;
                    }

                    // For a photo like the title is only the author and the event text moves into
                    // the body.
                    pushNotification.setTitle(author);
                    pushNotification.setContent(pm_event);

                    // Photo likes get their own key built from room id, message id, pid and type,
                    // so they are not folded into the shared "message_keyid" notification.
                    notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPid() + pushNotification.getType();

                } else if ("chat_mention".equals(notificationType)) {
                    String pm_event = context.getString(R.string.notificationme_mentionedyou);
                    String author_event = intent.getStringExtra("author") + pm_event;

                    pushNotification.setTitle(author_event);
                    pushNotification.setContent(intent.getStringExtra("title"));
                    notificationKey = "message_keyid";
                }
                // Saved for every chat subtype, so the ttchat count below includes this push.
                pushNotificationDao.saveNotification(pushNotification);
                break;
            }
            case "chat_summary": {
                break;
            }
        }

        // Grouping step. Each family counts its stored records, and when there is more than one it
        // posts a grouped notification in place of the single one below.
        PushNotificationDao pushNotificationDao = DaoManager.getPushNotificationDao();
        //get the group count for chat and pm, by type.
        int count;
        ArrayList<PushNotification> ar;
        ArrayList<String> shouldGroupeNotifTypes = new ArrayList<>();
        // Newtopic and sub records are counted together. cancelPreviousNotifications has already
        // cancelled every earlier topic notification, so the group notification posted here under
        // this push's key is the only topic notification left.
        if (topicTypes.contains(notificationType)) {
            ArrayList<PushNotification> notifications = pushNotificationDao.getNotificationsByTypes(topicTypes);
            count = notifications.size();
            if (count > 1) {
                String title = context.getString(R.string.x_updates, count);
                ArrayList<String> bodyTexts = new ArrayList<String>();
                bodyTexts.add(context.getString(R.string.you_have_x_message_no_fname, notifications.size()));
                NotificationCompat.Builder mBuilder = notificationTool.buildGroupNotification(title, forum.getName(), bodyTexts);
                // The group opens the forum inside SlidingMenuActivity on page_type 13, not any
                // single thread.
                intent.setClass(context, SlidingMenuActivity.class);
                intent.putExtra("forum", forum);
                intent.putExtra("page_type", 13);
                intent.putExtra("is_notification_push", true);
                intent.putExtra("push_notification_id", notificationKey.hashCode());
                intent.putExtra("need_get_config", true);
                Logger.log("track_notification", "GroupEveryThing");

                // As in the builders, the current time in the request code gives each group tap
                // target its own PendingIntent.
                mBuilder.setContentIntent(PendingIntent.getActivity(context, ("view_notification_action" + System.currentTimeMillis()).hashCode(),
                        intent,
                        0));
                notificationTool.postNotification(notificationKey.hashCode(), mBuilder.build());
            }
        } else if (notificationType.equals("ttchat")) {
            shouldGroupeNotifTypes.add("ttchat");
            ar = pushNotificationDao.getNotificationsByTypes(shouldGroupeNotifTypes);
            count = ar.size();
            if (count >1) {
                showSummaryNotification(ar);
            }
        } else if (notificationType.equals("pm") || notificationType.equals("conv")) {
            shouldGroupeNotifTypes.add("pm");
            shouldGroupeNotifTypes.add("conv");
            ar = pushNotificationDao.getNotificationsByTypes(shouldGroupeNotifTypes);
            count = ar.size();
            if (count > 1) {
                showSummaryNotification(ar);
            }
        }else {
            // Like, thank, tag, quote and chat photo-like pushes always count as 1 and always show
            // a single notification.
            count = 1;
        }

        if (count <= 1) {//no need to group notification
            // pushNotification was set by one of the type branches above or by storeNotification.
            // Each type that gets past the settings check goes through one of them.
            String author_avatar = pushNotification.getAuthor_avatar();
            String title = pushNotification.getTitle();
            String content = pushNotification.getContent();
            String room_name = pushNotification.getRoom_name();
            String topic_image = pushNotification.getTopic_image();
            // An empty avatar falls back to the forum icon.
            if (StringUtils.isEmpty(author_avatar))
                author_avatar = forum.getIconUrl();
            NotificationCallback notificationCallback = new NotificationCallback(this);
            // A record with a topic_image uses the image-style notification. That call takes no
            // intent, so its target comes from the NotificationCallback built on this handler.
            if (StringUtils.isEmpty(topic_image)) {
                notificationTool.showNotification(author_avatar, title, content, room_name, groupCount, notificationCallback, intent);
            } else {
                notificationTool.showTopicImageNotification(author_avatar, topic_image, title, content, room_name, notificationCallback);
            }
        }
    }


    /**
     * Cancels by id, so the keys computed here must match the keys processNotification and
     * storeNotification posted under. Each id is the hashCode of forum or chat id + did + pid +
     * type, or of "message_keyid".
     */
    private void cancelPreviousNotifications() {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PushNotificationDao pushNotificationDao = DaoManager.getPushNotificationDao();
        // Remove previous notification with the same forumID:D/did:P/pid:type
        // when we recv the same notification multi-times.
        if (likeTypes.contains(notificationType)) {
            // cancel-previous-group
            ArrayList<PushNotification> notificationArrayList = pushNotificationDao
                    .getNotificationsByTypes(likeTypes);
            // Only the first stored like-family record's id is cancelled. All like, thank, tag and
            // quote records are then deleted, so the next push of this family finds only what was
            // stored since.
            if (!StringUtils.isEmptyCollection(notificationArrayList)) {
                PushNotification pushNotification = notificationArrayList.get(0);
                notificationManager
                        .cancel((pushNotification.getForum_chat_id()
                                + pushNotification.getDid()
                                + pushNotification.getPid() + pushNotification
                                .getType()).hashCode());

                ArrayList<String> searchKeyList = new ArrayList<String>();
                searchKeyList.add("like");
                searchKeyList.add("thank");
                searchKeyList.add("tag");
                searchKeyList.add("quote");
                // greenDAO bulk delete run straight in the database. Entities already loaded in
                // memory are not detached from the session.
                pushNotificationDao.queryBuilder().where(PushNotificationDao.Properties.Type.in(searchKeyList)).buildDelete().executeDeleteWithoutDetachingEntities();
            }

        } else if (topicTypes.contains(notificationType)) {

            // Every stored topic record's id is cancelled, but the records themselves are kept.
            // That way the group count in processNotification keeps growing until
            // storeNotification removes same-title duplicates.
            ArrayList<PushNotification> notificationArrayList = pushNotificationDao
                    .getNotificationsByTypes(topicTypes);
            for (int i = 0; i < notificationArrayList.size(); i++) {
                PushNotification pushNotification = notificationArrayList.get(i);
                String messageId = pushNotification.getForum_chat_id()
                        + pushNotification.getDid()
                        + pushNotification.getPid()
                        + pushNotification.getType();
                notificationManager.cancel(messageId.hashCode());
            }

        } else if (chatTypes.contains(notificationType)) {
            // pm, conv and ttchat all post under this one key, so a single cancel clears the
            // earlier notification of all three.
            String messageId = "message_keyid";
            notificationManager.cancel(messageId.hashCode());
        }
    }

    /**
     * @Description: store notification to db,
     */
    private synchronized void storeNotification() {

        // In the code here only the sub/newtopic case of processNotification calls this, so the
        // else branch below is the one taken from there.
        PushNotificationDao pushNotificationDao = DaoManager.getPushNotificationDao();

        pushNotification = new PushNotification();

        pushNotification.setType(notificationType);
        pushNotification.setForum_chat_id(intent.getExtras().getString("fid"));
        pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000));
        // Only the topic types keep "did". Any other type would leave did unset and its key would
        // contain whatever getDid returns.
        if ("newtopic".equals(notificationType) || "sub".equalsIgnoreCase(notificationType))
            pushNotification.setDid(intent.getStringExtra("did"));

        if ("chat_summary".equalsIgnoreCase(notificationType)) {
            pushNotification.setType(notificationType);
            pushNotification.setForum_chat_id(intent.getExtras().getString("room_id"));
            pushNotification.setTimestamp(new Date(System.currentTimeMillis() / 1000));
            pushNotification.setUid(intent.getStringExtra("au_id"));
            pushNotification.setRoom_name(intent.getStringExtra("room_name"));
            pushNotification.setRoom_type(intent.getStringExtra("room_type"));
            pushNotification.setEvent(intent.getStringExtra("event"));
            pushNotification.setTitle(intent.getStringExtra("room_name"));
            pushNotification.setContent(intent.getStringExtra("msg"));
            pushNotification.setAuthor_avatar(intent.getExtras().getString("room_logo"));
        } else {
            pushNotification.setPid(intent.getStringExtra("pid"));
            pushNotification.setAuthor(intent.getStringExtra("author"));
            pushNotification.setUid(intent.getStringExtra("uid"));
            if (!StringUtils.isEmpty(intent.getExtras().getString("author_avatar")))
                pushNotification.setAuthor_avatar(intent.getExtras().getString("author_avatar"));
            else
                pushNotification.setAuthor_avatar(forum.getIconUrl());
            pushNotification.setTitle(intent.getStringExtra("title"));
            // Content is "author: content", with " - subforum" added when sfname is present. For
            // example, author Ann, content "hello" and sfname "News" give "Ann: hello - News".
            // When content is empty, no content is set.
            if (!StringUtils.isEmpty(intent.getStringExtra("content"))) {
                String sfname = intent.getStringExtra("sfname");
                if (StringUtils.isEmpty(sfname))
                    pushNotification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content"));
                else
                    pushNotification.setContent(intent.getStringExtra("author") + ": " + intent.getStringExtra("content") + " - " + sfname);
            }
            pushNotification.setSubfid(intent.getExtras().getString("subfid"));
            pushNotification.setTopic_image(intent.getStringExtra("topic_image"));
            String sfname = intent.getStringExtra("sfname");
            // Topic pushes with a subforum name show "Forum - Subforum" as the room name.
            // Otherwise just the forum name is used.
            if (!StringUtils.isEmpty(sfname) && ("sub".equals(notificationType) || "newtopic".equals(notificationType)))
                pushNotification.setRoom_name(forum.getName() + " - " + sfname);
            else
                pushNotification.setRoom_name(forum.getName());
        }

        // Same key formula that cancelPreviousNotifications rebuilds from stored topic records, so
        // this notification can be cancelled by the next topic push.
        notificationKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPid() + pushNotification.getType();


        // Earlier topic records with the same forum or chat id and title are deleted before
        // saving. A repeated push for one topic therefore leaves one record, and the group count
        // does not count it twice.
        ArrayList<PushNotification> notificationArrayList = pushNotificationDao.getNotificationsByTitle(topicTypes, pushNotification.getForum_chat_id(), pushNotification.getTitle());
        if (!StringUtils.isEmptyCollection(notificationArrayList)) {
            for (PushNotification pn : notificationArrayList) {
                pushNotificationDao.delete(pn);
            }

        }
        pushNotificationDao.saveNotification(pushNotification);


        // Blocks the calling thread for about one second while still holding this instance's lock,
        // so dispatch on this handler cannot run again during the pause. An interruption is
        // swallowed and the method simply returns early.
        try {
            Thread.sleep(1000);
        } catch (Exception ignored) {
        }
    }

    final PendingIntent buildChatIntent() {
        // The room id comes from the push extras. The BThread for it is obtained from DaoCore.a,
        // marked in-room, passed to DaoCore.c, and attached as the "bthread" extra.
        String room_id = intent.getExtras().getString("room_id");

        BThread r = DaoCore.a(BThread.class, room_id);
        r.setInRoom(true);
        DaoCore.c(r);
        Intent newClientIntent = new Intent();
        newClientIntent.setClass(context, ChatRoomChatActivity.class);
        newClientIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // The key hash lets ChatRoomChatActivity know which system notification opened it. It is
        // "message_keyid" for ttchat, or the room, message and type key for photo likes.
        newClientIntent.putExtra("push_id", notificationKey.hashCode());

        newClientIntent.putExtra("bthread", r);

        newClientIntent.putExtra("pushnotification", pushNotification);

        //need to set the extra when from notification
        newClientIntent.putExtra("isFromPush", true);
        newClientIntent.putExtra("intent_from", 3);
        newClientIntent.putExtra("intent_backto", 16);
        // For the chat_like subtype the liked message's id is passed as chatMsgId.
        if (intent.hasExtra("sub_type") && "chat_like".equalsIgnoreCase(intent.getStringExtra("sub_type"))) {
            newClientIntent.putExtra("chatMsgId", intent.getStringExtra("msg_id"));
        }
        Logger.log("track_notification", "chat");
        // The key plus the current time gives each chat tap target its own request code.
        return PendingIntent.getActivity(context, (notificationKey + System.currentTimeMillis()).hashCode(), newClientIntent, 0);
    }

    /**
     * Builds the intent that opens the inbox for grouped notifications.
     */
    final PendingIntent buildInboxIntent() {
        // A chat push opens its room, not the inbox, even when grouped.
        if ("ttchat".equals(notificationType)) {
            return buildChatIntent();
        }
        intent.setClass(context, SlidingMenuActivity.class);
        intent.putExtra("forum", forum);
        intent.putExtra("push_notification_id", notificationKey.hashCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("need_get_config", true);
        // pm and conv pushes are flagged is_pm_push, and every other type is flagged
        // is_notification_push, so SlidingMenuActivity can tell which inbox to show.
        if (!"pm".equals(notificationType) && !"conv".equals(notificationType)) {
            intent.putExtra("is_notification_push", true);
        } else {
            intent.putExtra("is_pm_push", true);
        }
        Logger.log("track_notification", "multiInbox");
        // The current time in the request code keeps each inbox target distinct from earlier ones.
        return PendingIntent.getActivity(context, ("view_inbox_action" + System.currentTimeMillis()).hashCode(), intent, 0);
    }

    public final synchronized void dispatch() {
        // the notification which it refer to forum, it has to have a forumId. forumId 0 means it is a chat-notification.
        StringUtils.prepare();
        // IntentExtras.getInt reads the forum id from the push. The value 0 is the chat case
        // described below.
        forumId = new IntentExtras(intent).getInt("fid");
        ForumManager forumDataManager = new ForumManager();
        // A forum already held by ForumRepository is processed at once.
        forum = ForumRepository.getForum(forumId);
        if (forum == null) {
            if (forumId == 0) {
                //it is chat notification, the forum will not be used, it fills with a fake value.
                StringUtils.prepare();
                forum = forumDataManager.getDefaultForum(context);
                // forumId takes the default forum's id, so the settings check in
                // processNotification uses that forum's push settings.
                forumId = forum.getId();
                processNotification();
            } else {
                // An unknown forum id is loaded asynchronously. This method returns without
                // processing, and ForumLoadListener receives this handler.
                ForumListLoader forumListLoader = new ForumListLoader(context);
                forumListLoader.loadForum(String.valueOf(forumId), new ForumLoadListener(this));
            }
        } else {
            processNotification();
        }

    }
}
