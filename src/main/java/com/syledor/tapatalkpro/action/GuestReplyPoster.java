/*
 * Sends reply posts to a forum through a TapatalkEngine built once in the constructor. Its results
 * reach the given ForumCallback, after HashMapResponseParser passes HashMap responses through.
 * Both methods convert emoji first when the forum supports them, turn title and body into bytes,
 * and build a positional parameter list whose shape follows the forum's capabilities. Guest
 * replies use a fixed method name, while member replies take the method from ForumStatus and
 * switch layout on the API level.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

public final class GuestReplyPoster {

    private ForumStatus forumStatus;
    private Context context;
    private TapatalkEngine engine;

    public GuestReplyPoster(Context context, ForumStatus forumStatus, ForumCallback callback) {
        this.context = context;
        this.forumStatus = forumStatus;
        engine = new TapatalkEngine(callback, this.forumStatus, context, new HashMapResponseParser());
    }

    public final void replyAsGuest(String topicId, String postTitle, String biuldPostContent, String guestNameEnc) {
        if (this.forumStatus.isSupportEmoji()) {
            biuldPostContent = ContentFormatter.convertEmoji(this.forumStatus, biuldPostContent);
        }

        // Name and body are sent as byte arrays, in the order topic, title, body, name.
        byte[] guestName = StringUtils.toBytes(guestNameEnc);
        byte[] postContent = StringUtils.toBytes(biuldPostContent);
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(postTitle);
        params.add(postContent);
        params.add(guestName);
        // The BBCode flag is appended only for no-refresh-post forums, so the list has four or
        // five entries.
        if (this.forumStatus.isNoRefreshPost()) {
            params.add(this.forumStatus.isSupportBBCode());
        }

        this.engine.call("guest_reply_post", params);
    }

    public final void replyToPost(String topicId, String postTitle, String customContent, String postId, ArrayList<String> attachmentIdList, String groupId, String overrideForumId) {
        String content;
        content = customContent;
        byte[] postName, postContent;
        if (this.forumStatus.isSupportEmoji()) {
            content = ContentFormatter.convertEmoji(this.forumStatus, customContent);
        }

        // API level 3 and above takes topic, post id, title and body, then optional attachment,
        // group and BBCode entries. Older levels use a different order.
        if (this.forumStatus.getApiLevel() >= 3) {
            postName = StringUtils.toBytes(postTitle);
            postContent = StringUtils.toBytes(content);
            ArrayList params = new ArrayList();
            params.add(topicId);
            params.add(postId);
            params.add(postName);
            params.add(postContent);
            // With attachments, the ids go as a String array followed by the group id or an empty
            // string. Without attachments, a no-refresh forum still gets an empty array and an
            // empty group, so the BBCode flag keeps the same position.
            if (attachmentIdList.size() != 0) {
                String[] attachmentIds = new String[attachmentIdList.size()];
                params.add(attachmentIdList.toArray(attachmentIds));
                if (groupId != null) {
                    params.add(groupId);
                } else {
                    params.add("");
                }
            } else if (this.forumStatus.isNoRefreshPost()) {
                params.add(new String[0]);
                params.add("");
            }

            if (this.forumStatus.isNoRefreshPost()) {
                Boolean supportBBCode;
                if (this.forumStatus.isSupportBBCode()) {
                    supportBBCode = true;
                } else {
                    supportBBCode = false;
                }

                params.add(supportBBCode);
            }

            engine.call(this.forumStatus.getReplyPostFunction(), params);
        } else {
            // Older APIs expect post id, an empty byte array, body and title, plus the forum id
            // only when one is given.
            postName = StringUtils.toBytes(postTitle);
            postContent = StringUtils.toBytes(content);
            ArrayList params = new ArrayList();
            params.add(postId);
            byte[] emptyBytes = new byte[0];
            params.add(emptyBytes);
            params.add(postContent);
            params.add(postName);
            if (overrideForumId != null) {
                params.add(overrideForumId);
            }

            engine.call(this.forumStatus.getReplyPostFunction(), params);
        }

    }
}
