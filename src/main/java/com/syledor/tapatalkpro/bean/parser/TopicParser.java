/*
 * Turns one JSON object or one forum topic map into a Topic bean. The JSON path reads every text
 * field through opt, which tries alternative keys in order and falls back to empty text. Numbers
 * and flags take the JSONObject defaults of 0 and false, except where a default is given. The
 * nested preview object and each entry of the replies array become their own beans, each reply
 * through parseReply. The map path lets Topic.createTopicBean build the bean, then attaches the
 * owning forum and the version from the given ForumStatus. All methods are static and share no
 * state.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds Topic beans from the backend's feed, trending and history JSON, and from forum (XML-RPC)
 * topic maps of a known forum.
 * <p>
 * JSON keys: topic_id (or tid), topic_title (or title), post_id, forum_id and forum_name (the
 * subforum), fid, fname, flogo, fversion, topic_author_id (or author_id / user_id),
 * topic_author_name (or author_name / username), topic_author_display_name, icon_url (or
 * author_avatar), short_content, prefix, reply_number, view_number, timestamp (or dateline),
 * new_post, is_subscribed, is_closed, is_sticky, is_approved, is_deleted, has_poll, topic_image,
 * preview (TopicPreviewInfoBean), feed_type, tag, tag_display, keyword, au_id, follow_user_id,
 * follow_user_name, follow_user_avatar, thumb_type, last_reply_author_name,
 * last_reply_short_content, replies[]{au_id, user_id, username, avatar, post_id, short_content,
 * tt_username, tt_avatar, timestamp, user_followed, user_can_follow}.
 */
public final class TopicParser {

    private TopicParser() {
    }

    /** Null for null input or a topic without id. */
    public static Topic parse(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.setId(opt(json, "topic_id", "tid"));
        // This works only because opt never returns null: a topic with neither topic_id nor tid
        // gets "" and is dropped here, before any other field is read.
        if (topic.getId().length() == 0) {
            return null;
        }
        topic.setTitle(opt(json, "topic_title", "title"));
        topic.setPostId(opt(json, "post_id"));
        topic.setForumId(opt(json, "forum_id"));
        topic.setForumName(opt(json, "forum_name"));
        topic.setTapatalkForumId(opt(json, "fid"));
        topic.setTapatalkForumName(opt(json, "fname"));
        topic.setForumLogoUrl(opt(json, "flogo"));
        topic.setForumVersion(opt(json, "fversion"));
        // Key order decides the winner: topic_author_id beats author_id, which beats user_id; for
        // example {"author_id":"7","user_id":"9"} gives author id "7".
        topic.setAuthorId(opt(json, "topic_author_id", "author_id", "user_id"));
        topic.setAuthorName(opt(json, "topic_author_name", "author_name", "username"));
        topic.setAuthorDisplayName(opt(json, "topic_author_display_name"));
        topic.setIconUrl(opt(json, "icon_url", "author_avatar"));
        topic.setShortContent(opt(json, "short_content"));
        topic.setPrefix(opt(json, "prefix"));
        topic.setTopicImgUrl(opt(json, "topic_image"));
        topic.setFeedType(opt(json, "feed_type"));
        topic.setTag(opt(json, "tag"));
        topic.setTagDisplay(opt(json, "tag_display"));
        topic.setKeyword(opt(json, "keyword"));
        topic.setFollowUserId(opt(json, "follow_user_id"));
        topic.setFollowUserName(opt(json, "follow_user_name"));
        topic.setFollowUserAvatar(opt(json, "follow_user_avatar"));
        topic.setLastReplyAuthorName(opt(json, "last_reply_author_name"));
        topic.setLastReplyShortContent(opt(json, "last_reply_short_content"));
        topic.setReplyCount(json.optInt("reply_number"));
        topic.setViewCount(json.optInt("view_number"));
        // The choice tests whether the key exists, not its value, so a timestamp of 0 still wins
        // over dateline; with neither key, optInt yields 0.
        topic.setTimeStamp(json.has("timestamp") ? json.optInt("timestamp") : json.optInt("dateline"));
        topic.setTtAuid(json.optInt("au_id"));
        topic.setThumbType(json.optInt("thumb_type"));
        topic.setNewPost(json.optBoolean("new_post"));
        topic.setSubscribe(json.optBoolean("is_subscribed"));
        topic.setClosed(json.optBoolean("is_closed"));
        topic.setSticked(json.optBoolean("is_sticky"));
        // Approval is the one flag here that defaults to true, so feeds that omit is_approved show
        // their topics as approved.
        topic.setApproved(json.optBoolean("is_approved", true));
        topic.setDeleted(json.optBoolean("is_deleted"));
        topic.setHasPoll(json.optBoolean("has_poll"));
        JSONObject preview = json.optJSONObject("preview");
        if (preview != null) {
            // The preview bean gets the id already validated above, so it is never empty.
            topic.setPreview(TopicPreviewInfoBean.parse(preview, topic.getId()));
        }
        JSONArray replies = json.optJSONArray("replies");
        if (replies != null) {
            ArrayList<TopicReplyInfoBean> list = new ArrayList<TopicReplyInfoBean>();
            for (int i = 0; i < replies.length(); i++) {
                // Array entries that aren't JSON objects (a string, a number, null) are skipped,
                // so the list can be shorter than replies.length().
                JSONObject reply = replies.optJSONObject(i);
                if (reply != null) {
                    list.add(parseReply(reply));
                }
            }
            // A present but empty replies array sets an empty list; with no replies key at all the
            // reply list is left untouched.
            topic.setReplyList(list);
        }
        return topic;
    }

    /**
     * Same result as the two-argument parse, including null for a topic without id.
     */
    public static Topic parseTopic(Context context, JSONObject json) {
        return parse(context, json);
    }

    /**
     * A topic of a forum list (see Topic.createTopicBean), placed in the given forum or, when it
     * is null, in the status's forum.
     */
    public static Topic parse(HashMap<?, ?> map, TapatalkForum forum, Context context, ForumStatus forumStatus) {
        // A null from createTopicBean is passed through unchanged.
        Topic topic = Topic.createTopicBean(map, context);
        if (topic == null) {
            return null;
        }
        // The explicit forum wins over the status's forum. For example, forum null and a status
        // holding forum F puts the topic in F; with both null, the forum is left as
        // createTopicBean set it.
        TapatalkForum owner = forum != null ? forum : forumStatus == null ? null : forumStatus.tapatalkForum;
        if (owner != null) {
            topic.setTapatalkForum(owner);
        }
        if (forumStatus != null) {
            // The status's version overrides any version from the map, even when the forum
            // argument differs from the status's forum.
            topic.setForumVersion(forumStatus.getVersion());
        }
        return topic;
    }

    private static TopicReplyInfoBean parseReply(JSONObject json) {
        TopicReplyInfoBean reply = new TopicReplyInfoBean();
        reply.setAuId(json.optInt("au_id"));
        reply.setUserId(opt(json, "user_id"));
        reply.setUserName(opt(json, "username"));
        reply.setUserIconUrl(opt(json, "avatar"));
        reply.setPostId(opt(json, "post_id"));
        reply.setShortContent(opt(json, "short_content"));
        reply.setTtUsername(opt(json, "tt_username"));
        reply.setTtUserIconUrl(opt(json, "tt_avatar"));
        // A missing timestamp gives reply time 0; unlike parse, there is no dateline fallback
        // here.
        reply.setReplyTime(json.optInt("timestamp"));
        reply.setUserFollowed(json.optBoolean("user_followed"));
        // Following defaults to allowed, while user_followed defaults to false.
        reply.setUserCanFollow(json.optBoolean("user_can_follow", true));
        return reply;
    }

    /** First present key as text, else "". */
    private static String opt(JSONObject json, String... keys) {
        return TapatalkForum.optString(json, "", keys);
    }
}
