/*
 * Reports a reply or topic post to a remote logging endpoint. Both public methods take the forum
 * id, user id and URL-encoded user name from the forum status, and the ids and title from the
 * topic. They pass these to one builder with zero attachments and no media ids. The builder
 * appends the fields to the base URL and sends the result through UrlRequester.
 */
package com.syledor.tapatalkpro.action.tracking;

import android.content.Context;

import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;

public final class PostLogger {
    private Context context;

    public PostLogger(Context context) {
        this.context = context;
    }

    /**
     * Forum, search forum, topic and post ids, the attachment count and the new-topic flag (1 or
     * 0) are always appended, even when empty. Media ids, title, author and author id are appended
     * only when non-empty.
     */
    private void sendPostLog(boolean isNewTopic, String forumId, String topicId, String postId, String authorId, String author, String topicTitle, int attach, String dynamoImage, String image, String dynamoVideo, String video, String searchFid) {
        String url = UrlBuilder.buildUrl(this.context, "http://apis.forumapp.example/api/log/post");
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&fid=");
        sb.append(forumId);
        sb.append("&sfid=");
        sb.append(searchFid);
        sb.append("&tid=");
        sb.append(topicId);
        sb.append("&pid=");
        sb.append(postId);
        sb.append("&attach=");
        sb.append(attach);
        sb.append("&new_topic=");
        sb.append(isNewTopic ? "1" : "0");
        if (!StringUtils.isEmpty(dynamoImage)) {
            sb.append("&dynamo_image_ids=");
            sb.append(dynamoImage);
        }
        if (!StringUtils.isEmpty(image)) {
            sb.append("&image_ids=");
            sb.append(image);
        }
        if (!StringUtils.isEmpty(dynamoVideo)) {
            sb.append("&dynamo_video_ids=");
            sb.append(dynamoVideo);
        }
        if (!StringUtils.isEmpty(video)) {
            sb.append("&video_ids=");
            sb.append(video);
        }
        if (!StringUtils.isEmpty(topicTitle)) {
            sb.append("&title=");
            sb.append(topicTitle);
        }
        if (!StringUtils.isEmpty(author)) {
            sb.append("&author=");
            sb.append(author);
        }
        if (!StringUtils.isEmpty(authorId)) {
            sb.append("&author_id=");
            sb.append(authorId);
        }
        UrlRequester.request(this.context, sb.toString());
    }

    /**
     * Does nothing unless both the forum status and the topic are present. Replies are always
     * logged with new_topic=0.
     */
    public final void logReply(ForumStatus fs, Topic t, String searchFid) {
        if (fs != null) {
            if (t != null) {
                sendPostLog(false, fs.getForumId(), t.getId(), t.getPostId(), fs.tapatalkForum.getUserId(), StringUtils.encode(fs.tapatalkForum.getUserNameOrDisplayName()), t.getTitle(), 0, "", "", "", "", searchFid);
            }
        }
    }

    /**
     * Only the forum status is checked for null, so t must be non-null here.
     */
    public final void logTopicPost(ForumStatus fs, Topic t, String searchFid, boolean isNewTopic) {
        if (fs != null) {
            sendPostLog(isNewTopic, fs.getForumId(), t.getId(), t.getPostId(), fs.tapatalkForum.getUserId(), StringUtils.encode(fs.tapatalkForum.getUserNameOrDisplayName()), t.getTitle(), 0, "", "", "", "", searchFid);
        }
    }
}
