/*
 * Dispatches one push by its type string: two special types go to their own notification classes,
 * and every other type goes to NotificationHandler. For pm and conv pushes it also starts a
 * background fetch of the message itself, through a queue holding that one task. Nothing happens
 * when the context, the intent or the type is missing.
 */
package com.syledor.tapatalkpro.push;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.net.MessageFetchListener;
import com.syledor.tapatalkpro.net.PmFetchTask;
import com.syledor.tapatalkpro.push.intent.NotificationHandler;
import com.syledor.tapatalkpro.push.notification.ConfirmEmailNotification;
import com.syledor.tapatalkpro.push.notification.ViewTopicNotification;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Hands one received push (its data as string extras) to the notification of its kind, by the
 * "type" extra: the daily pick topic, the "confirm your email" reminder, or a forum or chat event
 * (like, thank, quote, tag, newtopic, sub, pm, conv, ttchat...), which NotificationHandler shows
 * as the per-forum settings allow.
 */
public final class PushNotifier {

    /** Push type of the daily pick topic. */
    static final String TYPE_DAILY_PICK = ViewTopicNotification.viewTopicKey;
    /** Push type of the reminder to confirm the account's email address. */
    static final String TYPE_CONFIRM_EMAIL = "confirm_email";

    /** A push without a type is dropped. */
    public void handlePush(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if (StringUtils.isEmpty(type)) {
            return;
        }
        if (TYPE_DAILY_PICK.equals(type)) {
            new ViewTopicNotification(context, intent).handleIntent();
        } else if (TYPE_CONFIRM_EMAIL.equals(type)) {
            new ConfirmEmailNotification().show(context, intent);
        } else {
            // The handler changes the intent in place, so the message is read off it first.
            String fid = intent.getStringExtra("fid");
            String did = intent.getStringExtra("did");
            new NotificationHandler(context, type, intent).dispatch();
            // Only pm and conv fetch; type conv gives TYPE_CONVERSATION, type pm gives
            // TYPE_PRIVATE_MESSAGE.
            if ("pm".equals(type) || "conv".equals(type)) {
                fetchMessage(context, "pm".equals(type) ? ChatMessage.TYPE_PRIVATE_MESSAGE : ChatMessage.TYPE_CONVERSATION, fid, did);
            }
        }
    }

    /**
     * Loads the private message or conversation of a shown PM push in the background, signed in to
     * its forum (PmFetchTask), for a stored forum whose message pushes are on.
     */
    private void fetchMessage(Context context, int messageType, String fid, String messageId) {
        TapatalkForum forum;
        try {
            // fid comes from the push; Integer.parseInt throws NumberFormatException for both null
            // and non-numeric text, so either ends the fetch here.
            forum = ForumRepository.getForum(Integer.parseInt(fid));
        } catch (NumberFormatException e) {
            return;
        }
        // The key is fid followed by pushsetting_pm, e.g. 42pushsetting_pm, the switch the push
        // settings screen writes.
        if (forum == null || StringUtils.isEmpty(messageId) || !ThemeSettings.isPushEnabled(context, fid + "pushsetting_pm")) {
            return;
        }
        ChatMessage request = new ChatMessage();
        request.setType(messageType);
        request.setForumId(fid);
        request.setMessageId(messageId);
        // The target is the user id stored with the forum.
        request.setTargetId(forum.getUserId());
        // A new queue for each push, holding only this one task.
        MessageFetchListener queue = new MessageFetchListener();
        queue.addTask(new PmFetchTask(context, ForumStatus.initialForumStatus(context, forum, null), request));
        queue.start();
    }
}
