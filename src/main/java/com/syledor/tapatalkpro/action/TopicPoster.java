/*
 * Builds positional argument lists for new-topic calls and runs them through a forum engine that
 * uses HashMapParser for the reply, with results going to the shared ForumCallback. Text fields
 * are converted to byte arrays before sending. Guest posts always call "guest_new_topic". Member
 * posts use the forum's new-topic function and pick one of two argument layouts by API level.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicPoster {

    private Context context;
    private ForumStatus forumStatus;
    private ForumCallback callback;

    public TopicPoster(Context context, ForumStatus forumStatus, ForumCallback callback) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callback = callback;
    }

    /**
     * Arguments go in this order: forum id, subject, body, guest name.
     */
    public final void postGuestTopic(String id, String title, String text, String name) {
        byte[] subject = StringUtils.toBytes(title);
        byte[] body = StringUtils.toBytes(text);
        byte[] guestName = StringUtils.toBytes(name);

        ArrayList<Object> target = new ArrayList<Object>();
        target.add(id);
        target.add(subject);
        target.add(body);
        target.add(guestName);
        TapatalkEngine tapatalkEngine = new TapatalkEngine(callback, forumStatus, context, new HashMapParser());
        tapatalkEngine.execute("guest_new_topic", target);
    }

    /**
     * Emoji formatting runs first when the forum supports it. From API level 3, the layout is id,
     * subject, body, prefix, attachments, md5, then an optional meta map and poll URI.
     * attachmentIdArray and metaMap must be non-null on that path, because their size and
     * emptiness are read.
     */
    public final void postTopic(String id, String title, String text, String prefixId, ArrayList<String> attachmentIdArray, String attachmentMd5, String pollId, ArrayList<HashMap<String, Object>> pollItems, HashMap metaMap, String pollUri) {
        if (forumStatus.isSupportEmoji()) {
            title = ContentFormatter.format(forumStatus, title);
            text = ContentFormatter.format(forumStatus, text);
        }
        if (forumStatus.getApiLevel() >= 3) {
            byte[] subject = StringUtils.toBytes(title);
            byte[] body = StringUtils.toBytes(text);

            ArrayList<Object> postList = new ArrayList<Object>();
            postList.add(id);
            postList.add(subject);
            postList.add(body);
            // A missing prefix is sent as an empty string so that later arguments keep their
            // positions.
            if (prefixId != null) {
                postList.add(prefixId);
            } else {
                postList.add("");
            }
            // With no attachments, an empty array and an empty md5 fill the same two slots.
            if (attachmentIdArray.size() != 0) {
                postList.add(attachmentIdArray.toArray(new String[attachmentIdArray.size()]));
                postList.add(attachmentMd5);
            } else {
                postList.add(new String[0]);
                postList.add("");
            }
            if (!metaMap.isEmpty()) {
                postList.add(metaMap);
            }
            // The poll URI is added only for a non-empty URI when the user is not logged in, and
            // after the meta map when one is present.
            if (StringUtils.isNotEmpty(pollUri) && !forumStatus.isLogin()) {
                postList.add(pollUri);
            }
            TapatalkEngine tapatalkEngine = new TapatalkEngine(callback, forumStatus, context, new HashMapParser());
            tapatalkEngine.execute(forumStatus.getNewTopicFunction(), postList);
        } else {
            //supported prefixId
            byte[] subject = StringUtils.toBytes(title);
            // Older layout: id, subject, an empty byte array, body, then the poll fields;
            // attachments, meta map and poll URI are not sent. Example: pollId null, two poll
            // items and prefix "5" give [id, subject, empty, body, "", "5"]. With pollId null and
            // no poll items, the prefix is not sent at all.
            byte[] body = StringUtils.toBytes(text);
            ArrayList<Object> postList = new ArrayList<Object>();
            postList.add(id);
            postList.add(subject);
            postList.add(new byte[0]);
            postList.add(body);
            if (pollId != null) {
                postList.add(pollId);
                if (prefixId != null) {
                    postList.add(prefixId);
                }
            } else {
                if (pollItems != null && pollItems.size() > 0) {
                    postList.add("");
                    if (prefixId != null) {
                        postList.add(prefixId);
                    }
                }
            }
            TapatalkEngine tapatalkEngine = new TapatalkEngine(callback, forumStatus, context, new HashMapParser());
            tapatalkEngine.execute(forumStatus.getNewTopicFunction(), postList);
        }
    }
}
