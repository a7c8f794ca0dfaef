/*
 * Holds one topic's data for forum lists, search results and feed cards, filled either by
 * createTopicBean from a forum map or field by field through the setters. String setters store
 * null as an empty string, and several getters derive a value when a field is unset: shown names
 * fall back along a chain, display counts fall back to the plain counts, the last reply time to
 * the seconds timestamp, the card type to whether an image URL exists, and the forum name and logo
 * to the attached TapatalkForum. Setting a Subforum or TapatalkForum copies its id and name into
 * the plain fields, so whichever setter runs last decides those values. Transient fields are not
 * serialized and come back null after deserialization.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AdapterLifecycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One topic, as a forum list entry, a search result or a feed card. Forum (XML-RPC) topic maps
 * are read by {@link #createTopicBean(HashMap, Context)} and TopicDataParser, backend JSON by
 * TopicParser. "forumId"/"forumName" are the subforum; the forum itself is the tapatalk forum.
 */
public class Topic implements Serializable {
    private static final long serialVersionUID = -4512379834160127581L;

    /** itemLongClickAction: the user asked to ignore the topic in the feed. */
    public static final int LONG_CLICK_IGNORE = 7;
    /** Feed view type of a card with a preview image. */
    static final int CARD_IMAGE = 106;
    /** Feed view type of a card without image. */
    static final int CARD_TEXT = 107;

    public boolean isShowMergeTopic;

    /**
     * All string fields start empty, and their setters turn null into an empty string, so values
     * written through those setters can be used without a null check.
     */
    private String id = "";
    private String postId = "";
    private String title = "";
    private String forumId = "";
    private String forumName = "";
    private String forumVersion = "";
    private String forumUrl = "";
    private String authorId = "";
    private String authorName = "";
    private String authorDisplayName = "";
    private String displayUsername = "";
    private String lastPosterName = "";
    private String lastPosterDisplayName = "";
    private String lastReplyAuthorName = "";
    private String lastReplyShortContent = "";
    private String iconUrl = "";
    private String shortContent = "";
    private String prefix = "";
    private String createTimestamp = "";
    private String topicImgUrl = "";
    private String feedType = "";
    private String tag = "";
    private String tagDisplay = "";
    private String keyword = "";
    private String followUserId = "";
    private String followUserName = "";
    private String followUserAvatar = "";
    private String tapatalkForumId = "";
    private String tapatalkForumName = "";
    private String forumLogoUrl = "";
    /**
     * Null means unset; the getters then return replyCount or viewCount as text, and any object
     * that was set is returned unchanged.
     */
    private Object displayReplyNumber;
    private Object displayViewNumber;
    /**
     * Stays null unless the source gave a Date; getLastReplyTime then derives one from timeStamp.
     */
    private Date lastReplyTime;
    private int replyCount;
    private int viewCount;
    private int timeStamp;
    /**
     * 0 means no type was set, and getCardType then picks one from topicImgUrl.
     */
    private int cardType;
    private int cardPosition;
    private int thumbType;
    private int thumbCount;
    private int ttAuid;
    private int jumpToPosition;

    private boolean newPost;
    private boolean subscribe;
    /**
     * Starts true, as do approved, canReply and canUpload: createTopicBean keeps true when
     * can_subscribe or both approval keys are missing, the Boolean setters turn null into true,
     * and canReply and canUpload are never read from the map.
     */
    private boolean canSubscribe = true;
    private boolean closed;
    private boolean sticked;
    private boolean ann;
    private boolean approved = true;
    private boolean deleted;
    private boolean ban;
    private boolean moved;
    private boolean merged;
    private boolean hasPoll;
    private boolean canStick;
    private boolean canDelete;
    private boolean canApprove;
    private boolean canRename;
    private boolean canClose;
    private boolean canBan;
    private boolean canMove;
    private boolean canMerge;
    private boolean canReply = true;
    private boolean canUpload = true;
    private boolean canReport;
    private boolean liteMode;
    private boolean homeCard;
    private boolean feedTopic;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;
    private boolean postSearchCard;
    private boolean searchTagCard;
    private boolean subForumCard;
    private boolean homeSubscribeTab;
    private boolean homeUnreadTab;

    private TopicPreviewInfoBean preview;
    /**
     * Never null: it starts empty and setReplyList replaces null with a new empty list; the getter
     * hands out this same list, so changes made by callers show here.
     */
    private ArrayList<TopicReplyInfoBean> replyList = new ArrayList<TopicReplyInfoBean>();
    private TapatalkForum tapatalkForum;
    private Subforum subforum;
    private Poll poll;
    /**
     * Transient, like the two Spanned fields below: none of them is serialized, so after a Topic
     * passes through serialization they are null and must be set again.
     */
    private transient ArrayList<PostData> postDatas;
    private transient Spanned headerTitle;
    private transient Spanned textSpanned;

    public Topic() {
    }

    /**
     * A topic of a forum topic list or search result (XML-RPC map: topic_id, topic_title,
     * forum_id, forum_name, topic_author_id, topic_author_name / post_author_name,
     * topic_author_display_name, icon_url, short_content, prefix, reply_number, view_number,
     * last_reply_time, timestamp, new_post, is_subscribed, can_subscribe, is_closed, is_sticky,
     * is_approved, is_deleted, is_ban, is_moved, is_merged, has_poll, can_* moderation flags; a
     * post result also has post_id, post_author_*, post_time). Null for a null map.
     */
    public static Topic createTopicBean(HashMap map, Context context) {
        // A null map gives null, so a caller building a list from several maps has to skip or
        // check null results.
        if (map == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.id = StringUtil.toText(map.get("topic_id"));
        topic.title = StringUtil.toText(map.get("topic_title"));
        topic.forumId = StringUtil.toText(map.get("forum_id"));
        topic.forumName = StringUtil.toText(map.get("forum_name"));
        topic.prefix = StringUtil.toText(map.get("prefix"));
        topic.shortContent = StringUtil.toText(map.get("short_content"));
        topic.iconUrl = StringUtil.toText(map.get("icon_url"));
        // Each author field takes the topic_author_* key when that key exists, even if its value
        // is null, and otherwise the post_author_* key; the three fields decide separately, so one
        // topic can take its id and its name from different keys.
        topic.authorId = StringUtil.toText(map.get(map.containsKey("topic_author_id")
                ? "topic_author_id" : "post_author_id"));
        topic.authorName = StringUtil.toText(map.get(map.containsKey("topic_author_name")
                ? "topic_author_name" : "post_author_name"));
        topic.authorDisplayName = StringUtil.toText(map.get(map.containsKey("topic_author_display_name")
                ? "topic_author_display_name" : "post_author_display_name"));
        topic.lastPosterName = StringUtil.toText(map.get("last_reply_author_name"));
        topic.lastPosterDisplayName = StringUtil.toText(map.get("last_reply_author_display_name"));
        // Only the presence of post_id, not its value, marks the topic as a post search card,
        // which isPostSearchCard later reports.
        if (map.containsKey("post_id")) {
            topic.postId = StringUtil.toText(map.get("post_id"));
            topic.postSearchCard = true;
        }
        // Counts and the timestamp go through number(), so a missing or unreadable value becomes 0
        // and the rest of the topic is still built.
        topic.replyCount = number(map.get("reply_number"));
        topic.viewCount = number(map.get("view_number"));
        topic.timeStamp = number(map.get("timestamp"));
        // last_reply_time wins whenever its key exists; post_time is read only when it is absent.
        // A value that is not a Date leaves lastReplyTime null: a String under last_reply_time
        // keeps it null and post_time is not tried, so getLastReplyTime falls back to timeStamp.
        Object time = map.containsKey("last_reply_time") ? map.get("last_reply_time") : map.get("post_time");
        if (time instanceof Date) {
            topic.lastReplyTime = (Date) time;
        }
        topic.newPost = flag(map.get("new_post"), false);
        topic.subscribe = flag(map.get("is_subscribed"), false);
        // The second argument is what a missing key means: can_subscribe defaults to true, while
        // state flags and moderation rights default to false.
        topic.canSubscribe = flag(map.get("can_subscribe"), true);
        topic.closed = flag(map.get("is_closed"), false);
        topic.sticked = flag(map.get("is_sticky"), false);
        // Approval is read from is_approved, else from is_approve, and the topic counts as
        // approved when both keys are missing.
        topic.approved = flag(map.containsKey("is_approved") ? map.get("is_approved") : map.get("is_approve"), true);
        topic.deleted = flag(map.get("is_deleted"), false);
        topic.ban = flag(map.get("is_ban"), false);
        topic.moved = flag(map.get("is_moved"), false);
        topic.merged = flag(map.get("is_merged"), false);
        topic.hasPoll = flag(map.get("has_poll"), false);
        // Both keys are read; a true under either one grants the stick right.
        topic.canStick = flag(map.get("can_stick"), false) || flag(map.get("can_sticky"), false);
        topic.canDelete = flag(map.get("can_delete"), false);
        topic.canApprove = flag(map.get("can_approve"), false);
        topic.canRename = flag(map.get("can_rename"), false);
        topic.canClose = flag(map.get("can_close"), false);
        topic.canBan = flag(map.get("can_ban"), false);
        topic.canMove = flag(map.get("can_move"), false);
        topic.canMerge = flag(map.get("can_merge"), false);
        topic.canReport = flag(map.get("can_report"), false);
        // ann and all feed fields are not read from the map and keep their defaults until a setter
        // changes them.
        return topic;
    }

    /**
     * Turns a map value into an int. A Number is cut by intValue, so 3.9 gives 3 and a Long above
     * the int range wraps; anything else is read as trimmed text, so " 42 " gives 42, while "4.2"
     * or "abc" throws NumberFormatException and gives 0, as null does.
     */
    private static int number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(StringUtil.toText(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Only a null value uses the fallback; a value that is present is always decided by
     * StringUtils.isTrue, even if it is not recognised as true.
     */
    private static boolean flag(Object value, boolean fallback) {
        if (value == null) {
            return fallback;
        }
        // Text may come as bytes (UTF-8).
        return StringUtils.isTrue(value instanceof byte[] ? StringUtil.toText(value) : value);
    }

    /**
     * Long-press actions of a feed card. Ignoring (LONG_CLICK_IGNORE) takes the topic out of the
     * list shown by the adapter.
     */
    public void itemLongClickAction(Activity activity, Object view, Topic topic, AdapterLifecycle adapter, int action) {
        // Only the ignore action is handled; any other action code, or a null adapter or topic,
        // returns with nothing changed.
        if (action != LONG_CLICK_IGNORE || adapter == null || topic == null) {
            return;
        }
        // indexOf compares with equals, which Topic does not override, so only this very object is
        // found; a copy with the same fields gives -1 and nothing is removed. Only the first
        // occurrence is removed.
        int index = adapter.getData().indexOf(topic);
        if (index >= 0) {
            adapter.removeAt(index);
        }
    }

    // ------------------------------------------------------------------ identity

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId == null ? "" : postId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any CharSequence is kept only as its toString text, so the styling of a Spanned title is
     * dropped.
     */
    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title.toString();
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId == null ? "" : forumId;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName == null ? "" : forumName;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl == null ? "" : forumUrl;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion == null ? "" : forumVersion;
    }

    /**
     * Copies the subforum's id and name over forumId and forumName; a later setForumId or
     * setForumName overrides them, and a null subforum clears only the reference, leaving the
     * copied id and name in place.
     */
    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
        if (subforum != null) {
            forumId = subforum.getSubforumId();
            forumName = subforum.getName();
        }
    }

    /** The subforum's name, else the forum's. */
    public String getSubforumNameOrTapatalkForumName() {
        // An empty or null forumName falls through to getTapatalkForumName, which may itself fall
        // back to the attached forum's name.
        if (!TextUtils.isEmpty(forumName)) {
            return forumName;
        }
        return getTapatalkForumName();
    }

    /** The subforum label is left out on cards inside a subforum, in lite mode or without a name. */
    public boolean shouldHideSubforum() {
        // The name test goes through the same fallback, so a topic with no subforum name still
        // shows the label when a tapatalk forum name exists.
        return subForumCard || liteMode || TextUtils.isEmpty(getSubforumNameOrTapatalkForumName());
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    /**
     * Copies the forum's id as text, via String.valueOf, and its name; passing null drops the
     * reference but keeps the copied id and name.
     */
    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
        if (tapatalkForum != null) {
            tapatalkForumId = String.valueOf(tapatalkForum.getId());
            tapatalkForumName = tapatalkForum.getName();
        }
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId == null ? "" : tapatalkForumId;
    }

    public String getTapatalkForumName() {
        // The stored name wins; the attached forum's name is used only when the stored one is
        // empty, for example after setTapatalkForumName(null).
        if (TextUtils.isEmpty(tapatalkForumName) && tapatalkForum != null) {
            return tapatalkForum.getName();
        }
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName == null ? "" : tapatalkForumName;
    }

    public String getForumLogoUrl() {
        // An empty stored logo URL falls back to the attached forum's icon URL; with no forum
        // attached, the empty value is returned.
        if (TextUtils.isEmpty(forumLogoUrl) && tapatalkForum != null) {
            return tapatalkForum.getIconUrl();
        }
        return forumLogoUrl;
    }

    public void setForumLogoUrl(String forumLogoUrl) {
        this.forumLogoUrl = forumLogoUrl == null ? "" : forumLogoUrl;
    }

    // ------------------------------------------------------------------ author and posts

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId == null ? "" : authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    /** Returns whether a name was given. */
    public boolean setAuthorName(String authorName) {
        // Stores null as an empty string and returns true only for a non-empty name, so one call
        // both sets the author and tells whether one is known.
        this.authorName = authorName == null ? "" : authorName;
        return this.authorName.length() > 0;
    }

    /** The author's login name (moderation acts on it). */
    public String getRealName() {
        // Reads the same field as getAuthorName, never the display name.
        return authorName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName == null ? "" : authorDisplayName;
    }

    public String getAuthorDisplayNameOrUserName() {
        // A null or empty display name falls back to the login name.
        return TextUtils.isEmpty(authorDisplayName) ? authorName : authorDisplayName;
    }

    /** The name shown for the topic's user; falls back to the author's shown name. */
    public String getDisplayUsername() {
        // Falls back in order: displayUsername, then authorDisplayName, then authorName; with the
        // first two empty and authorName set, the login name is returned.
        return TextUtils.isEmpty(displayUsername) ? getAuthorDisplayNameOrUserName() : displayUsername;
    }

    public void setDisplayUsername(String displayUsername) {
        this.displayUsername = displayUsername == null ? "" : displayUsername;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName == null ? "" : lastPosterName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public void setLastPosterDisplayName(String lastPosterDisplayName) {
        this.lastPosterDisplayName = lastPosterDisplayName == null ? "" : lastPosterDisplayName;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public void setLastReplyAuthorName(String lastReplyAuthorName) {
        this.lastReplyAuthorName = lastReplyAuthorName == null ? "" : lastReplyAuthorName;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public void setLastReplyShortContent(String lastReplyShortContent) {
        this.lastReplyShortContent = lastReplyShortContent == null ? "" : lastReplyShortContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl == null ? "" : iconUrl;
    }

    public int getTtAuid() {
        return ttAuid;
    }

    public void setTtAuid(int ttAuid) {
        this.ttAuid = ttAuid;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId == null ? "" : followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName == null ? "" : followUserName;
    }

    public String getFollowUserAvatar() {
        return followUserAvatar;
    }

    public void setFollowUserAvatar(String followUserAvatar) {
        this.followUserAvatar = followUserAvatar == null ? "" : followUserAvatar;
    }

    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) {
        this.replyList = replyList == null ? new ArrayList<TopicReplyInfoBean>() : replyList;
    }

    public ArrayList<PostData> getPostDatas() {
        return postDatas;
    }

    public void setPostDatas(ArrayList<PostData> postDatas) {
        this.postDatas = postDatas;
    }

    public Poll getPoll() {
        return poll;
    }

    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    // ------------------------------------------------------------------ content and counts

    public String getShortContent() {
        return shortContent;
    }

    /**
     * Accepts any object and stores its toString text, so a Spanned loses its styling; null
     * becomes an empty string.
     */
    public void setShortContent(Object shortContent) {
        this.shortContent = shortContent == null ? "" : shortContent.toString();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp == null ? "" : createTimestamp;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl == null ? "" : topicImgUrl;
    }

    public TopicPreviewInfoBean getPreview() {
        return preview;
    }

    public void setPreview(TopicPreviewInfoBean preview) {
        this.preview = preview;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public Object getDisplayReplyNumber() {
        // With no display value set, the count is returned as text, so a replyCount of 12 gives
        // "12"; a value that was set is returned unchanged, whatever its type.
        return displayReplyNumber == null ? String.valueOf(replyCount) : displayReplyNumber;
    }

    public void setDisplayReplyNumber(Object displayReplyNumber) {
        this.displayReplyNumber = displayReplyNumber;
    }

    public Object getDisplayViewNumber() {
        // Same fallback as getDisplayReplyNumber, based on viewCount.
        return displayViewNumber == null ? String.valueOf(viewCount) : displayViewNumber;
    }

    public void setDisplayViewNumber(Object displayViewNumber) {
        this.displayViewNumber = displayViewNumber;
    }

    /** Time of the last reply (or of the feed entry) in seconds. */
    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Time of a history entry (seconds); stands in for the topic time when there is none. */
    public void setDateLine(int dateLine) {
        // Fills timeStamp only while it is still 0, so a time already read or set is never
        // replaced: timeStamp 0 with dateLine 1700 gives 1700, while a timeStamp of 1500 stays
        // 1500.
        if (timeStamp == 0) {
            timeStamp = dateLine;
        }
    }

    public void setThumbCount(Integer thumbCount) {
        // A null Integer counts as 0 rather than failing on unboxing.
        this.thumbCount = thumbCount == null ? 0 : thumbCount;
    }

    public Date getLastReplyTime() {
        // When no Date was stored, one is built from the seconds timestamp. The 1000L makes the
        // multiplication use long, because 1,500,000,000 × 1000 would overflow an int. A new Date
        // is made on every call, and a timeStamp of 0 or less with no stored Date returns null.
        if (lastReplyTime == null && timeStamp > 0) {
            return new Date(timeStamp * 1000L);
        }
        return lastReplyTime;
    }

    public void setLastReplyTime(Date lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    public Spanned getTextSpanned() {
        return textSpanned;
    }

    public void setTextSpanned(Spanned textSpanned) {
        this.textSpanned = textSpanned;
    }

    // ------------------------------------------------------------------ feed

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType == null ? "" : feedType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay == null ? "" : tagDisplay;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    /**
     * The feed view type (FeedAdapter.isDetailType): the type set, else an image card (106) for a
     * topic with a preview image and a text card (107) otherwise.
     */
    public int getCardType() {
        // 0 counts as unset, so a type of 0 can never be forced. The fallback only checks
        // topicImgUrl, not the preview bean.
        if (cardType != 0) {
            return cardType;
        }
        return TextUtils.isEmpty(topicImgUrl) ? CARD_TEXT : CARD_IMAGE;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    /** 2 marks a feed entry without a displayable topic (left out of the feed). */
    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    /** Built from a post search result (the card shows a post, not unread state). */
    public boolean isPostSearchCard() {
        return postSearchCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public void setSubForumCard(boolean subForumCard) {
        this.subForumCard = subForumCard;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        this.homeSubscribeTab = homeSubscribeTab;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    // ------------------------------------------------------------------ state

    public boolean getNewPost() {
        return newPost;
    }

    /** Unread, unless opened in this session of the forum. */
    public boolean getNewPost(ForumStatus forumStatus) {
        // Unread only if the server flag is set and the topic id is not marked read in the given
        // ForumStatus: newPost true with checkReadTopicMark(id) true gives false. A null
        // forumStatus returns the plain flag.
        return newPost && (forumStatus == null || !forumStatus.checkReadTopicMark(id));
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        // A null Boolean keeps the default true; only an explicit false turns subscribing off.
        this.canSubscribe = canSubscribe == null || canSubscribe;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /** A moved topic leaves a redirect in its old place. */
    public boolean isRedirect() {
        // Reads only the moved flag; a merged topic does not count as a redirect.
        return moved;
    }

    public boolean isHasPoll() {
        return hasPoll;
    }

    public void setHasPoll(boolean hasPoll) {
        this.hasPoll = hasPoll;
    }

    public int getJumpToPosition() {
        return jumpToPosition;
    }

    /**
     * Stores the position as given, with no range check.
     */
    public void setJumpToposition(int jumpToPosition) {
        this.jumpToPosition = jumpToPosition;
    }

    // ------------------------------------------------------------------ moderation rights

    public boolean isCanStick() {
        return canStick;
    }

    public void setCanStick(boolean canStick) {
        this.canStick = canStick;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isCanMerge() {
        return canMerge;
    }

    public void setCanMerge(boolean canMerge) {
        this.canMerge = canMerge;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public void setCanUpload(Boolean canUpload) {
        // Null means allowed, as in setCanSubscribe.
        this.canUpload = canUpload == null || canUpload;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(Boolean canReport) {
        // The opposite default: null means not allowed, matching createTopicBean's false fallback
        // for can_report.
        this.canReport = canReport != null && canReport;
    }
}
