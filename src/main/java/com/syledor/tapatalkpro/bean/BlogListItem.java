/*
 * Holds one blog article card or one blog category entry as a serializable set of fields, most of
 * them strings that start as "" rather than null. openBlog(Context, boolean) finds the forum: it
 * uses the held TapatalkForum first, and otherwise loads one by parsing tapatalkForumId. It then
 * hands off to openBlog(Context, TapatalkForum, boolean), which builds the BlogActivity intent
 * from blogId and whichever forum data it has. setTapatalkForum keeps tapatalkForumId in step with
 * the forum object, and setForumFeedTopic also drives homeCard. The card view type depends only on
 * whether previewImage is set, and the header title is transient.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;

import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forumlist.ForumRepository;

import java.io.Serializable;

/**
 * A blog article card (filled by BlogParser from the backend's blog JSON), or a blog category
 * entry of the category list (isCatagory).
 */
public class BlogListItem implements Serializable {
    /**
     * Fixed so that serialized instances stay readable; changing it makes objects written under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6873160947120463217L;

    /**
     * The strings start as "" so that TextUtils.isEmpty checks and string use work before any
     * setter runs; a setter given null still stores null.
     */
    private String blogId = "";
    private String blogTitle = "";
    private String blogName = "";
    private String previewImage = "";
    private String password = "";
    private String status = "";
    private String contentPreview = "";
    private String content = "";
    private String timeStamp = "";
    private String commentCount = "";
    private String feedType = "";
    private String tapatalkForumId = "";
    private String forumName = "";
    private String forumLogo = "";
    private String forumVersion = "";
    private String sharedLink = "";
    private String cmsUrl = "";
    private String tag = "";
    private String tagDisplay = "";
    private String keyword = "";
    private String ttUserName = "";
    private String ttUserAvatar = "";
    private String avatar = "";
    private String userId = "";
    private String userName = "";
    private String categoryId = "";
    private String categoryName = "";
    private String categoryCount = "";
    private String categoryParent = "";
    /**
     * auid and dateline are primitives, and their boxed setters turn null into 0 instead of
     * throwing on unboxing.
     */
    private int auid;
    private long dateline;
    private boolean forumFollowed;
    private boolean forumCanFollow;
    private boolean userFollowed;
    private boolean userCanFollow;
    private boolean recommendTag;
    private boolean isCatagory;
    private boolean homeCard;
    private boolean feedTopic;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;
    /**
     * These non-transient references are written out with the item when it is serialized, so their
     * runtime types must be serializable too.
     */
    private TopicPreviewInfoBean previewInfoBean;
    private TapatalkForum tapatalkForum;
    /**
     * Transient, so after deserialization this is null and has to be set again before it is shown.
     */
    private transient Spanned headerTitle;

    /** Opens the article in the blog screen of its forum (looked up by forum id). */
    public void openBlog(Context context, boolean tracked) {
        // The held forum wins; the repository is asked only when there is none and the id text is
        // non-empty.
        TapatalkForum forum = tapatalkForum;
        if (forum == null && !TextUtils.isEmpty(tapatalkForumId)) {
            try {
                // The id is trimmed so " 12" parses as 12; text such as "abc" throws
                // NumberFormatException, which is swallowed and leaves forum null, so the next
                // call falls back to the raw id string for "fid".
                forum = ForumRepository.loadForum(Integer.parseInt(tapatalkForumId.trim()));
            } catch (NumberFormatException ignore) {
            }
        }
        openBlog(context, forum, tracked);
    }

    /**
     * Opens the article in the blog screen (extras blogId, tapatalkforum, fid, need_get_config,
     * tracked).
     */
    public void openBlog(Context context, TapatalkForum forum, boolean tracked) {
        // A null context makes this a no-op instead of throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BlogActivity.class);
        intent.putExtra("blogId", blogId);
        intent.putExtra("need_get_config", true);
        intent.putExtra("tracked", tracked);
        // A forum's own id takes precedence over tapatalkForumId; with neither a forum nor an id,
        // no "fid" extra is added at all.
        if (forum != null) {
            intent.putExtra("tapatalkforum", forum);
            intent.putExtra("fid", forum.getId());
        } else if (!TextUtils.isEmpty(tapatalkForumId)) {
            intent.putExtra("fid", tapatalkForumId);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application context, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The feed view type: an image card (106) with a preview image, else a text card (107). */
    public int getCardType() {
        // A null or "" previewImage gives the text card, and any other string gives the image
        // card, even whitespace such as " ".
        return TextUtils.isEmpty(previewImage) ? Topic.CARD_TEXT : Topic.CARD_IMAGE;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        // A non-empty timeStamp always wins. When it is empty and dateline is 1500, the result is
        // "1500"; when dateline is 0, timeStamp itself is returned, which may be "" or null.
        if (TextUtils.isEmpty(timeStamp) && dateline > 0) {
            return String.valueOf(dateline);
        }
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Time of a history entry (seconds); stands in for the timestamp when there is none. */
    public void setDateline(Long dateline) {
        // A null dateline becomes 0, which getTimeStamp treats as having no dateline.
        this.dateline = dateline == null ? 0 : dateline;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
        // Passing null clears the forum but keeps the old tapatalkForumId, so openBlog(Context,
        // boolean) will still reload a forum by that id.
        if (tapatalkForum != null) {
            tapatalkForumId = String.valueOf(tapatalkForum.getId());
        }
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(Integer auid) {
        // A null auid becomes 0 instead of failing on unboxing.
        this.auid = auid == null ? 0 : auid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setForumFollowed(boolean forumFollowed) {
        this.forumFollowed = forumFollowed;
    }

    public void setForumCanFollow(boolean forumCanFollow) {
        this.forumCanFollow = forumCanFollow;
    }

    public void setUserFollowed(boolean userFollowed) {
        this.userFollowed = userFollowed;
    }

    public void setUserCanFollow(boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public void setIsRecommendTag(Boolean recommendTag) {
        // A null flag counts as false.
        this.recommendTag = recommendTag != null && recommendTag;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) {
        this.previewInfoBean = previewInfoBean;
    }

    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
        // This is the only place homeCard is assigned, so isHomeCard always reports the value of
        // the last setForumFeedTopic call.
        this.homeCard = forumFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }
}
