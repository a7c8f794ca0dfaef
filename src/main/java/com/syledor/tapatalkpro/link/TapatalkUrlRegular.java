/*
 * Parses a forum link into ids with a series of regular expressions and fills a FeedItem from
 * them. The constructor runs each pattern against the whole URL, and every match overwrites the
 * ids and type, so a later pattern wins; handle then picks the link type from the fields that were
 * set and marks whether the forum is already stored locally.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TapatalkUrlRegular implements UrlInfoSink {
    private String url;
    private String topicId;
    private String postId;
    private String blogId;
    private String userId;
    private TapatalkUrlRegular.Type type;

    /**
     * All ids start empty and the type None, so a URL that matches nothing leaves handle with link
     * type 65536.
     */
    TapatalkUrlRegular(String url) {
        this.url = url;
        this.topicId = "";
        this.postId = "";
        this.blogId = "";
        this.userId = "";
        this.type = TapatalkUrlRegular.Type.None;

        try {
            // Slug-and-post form, e.g. ".../topic/123-some-title/456-reply" gives topic 123 and
            // post 456.
            Pattern topicPattern = Pattern.compile("(.*/topic/)(\\d+)(-(\\w|-)+)?\\/(\\d+)(-(\\w|-)+)?", Pattern.CASE_INSENSITIVE);
            Matcher topicMatcher = topicPattern.matcher(this.url);
            if (topicMatcher.matches()) {
                this.topicId = topicMatcher.group(2);
                this.postId = topicMatcher.group(5);
                this.type = TapatalkUrlRegular.Type.Topic;
            }

            // Here the second number is the topic, e.g. ".../topic/12-345" gives topic 345 and
            // post 12.
            Pattern topicIdPattern = Pattern.compile("(.*/topic/)(\\d+)-(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
            Matcher topicIdMatcher = topicIdPattern.matcher(this.url);
            if (topicIdMatcher.matches()) {
                this.topicId = topicIdMatcher.group(3);
                this.postId = topicIdMatcher.group(2);
                this.type = TapatalkUrlRegular.Type.Topic;
            }

            // A 32-character word id before the dash is a blog id, e.g. ".../topic/<32 chars>-77"
            // gives that blog id and topic 77.
            Pattern blogPattern = Pattern.compile("(.*/topic/)(\\w{32})-(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
            Matcher blogMatcher = blogPattern.matcher(this.url);
            if (blogMatcher.matches()) {
                this.topicId = blogMatcher.group(3);
                this.blogId = blogMatcher.group(2);
                this.type = TapatalkUrlRegular.Type.Blog;
            }

            Pattern blogIdPattern = Pattern.compile("(.*/topic/)(\\d+)-(\\w|-)+\\/(\\w{32})-(\\w|-)+", Pattern.CASE_INSENSITIVE);
            Matcher blogIdMatcher = blogIdPattern.matcher(this.url);
            if (blogIdMatcher.matches()) {
                this.topicId = blogIdMatcher.group(2);
                this.blogId = blogIdMatcher.group(4);
                this.type = TapatalkUrlRegular.Type.Blog;
            }

            // Forum ids are stored in topicId, e.g. ".../forum/9-news" sets topicId 9 and type
            // Forum.
            Pattern forumIdPattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
            Matcher forumIdMatcher = forumIdPattern.matcher(this.url);
            if (forumIdMatcher.matches()) {
                this.topicId = forumIdMatcher.group(2);
                this.type = TapatalkUrlRegular.Type.Forum;
            }

            forumIdPattern = Pattern.compile("(.*/forum/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
            forumIdPattern.matcher(this.url);
            if (forumIdMatcher.matches()) {
                this.topicId = forumIdMatcher.group(2);
                this.type = TapatalkUrlRegular.Type.Forum;
            }

            // Checked last, so a user path overrides any earlier match.
            Pattern userIdPattern = Pattern.compile("(.*/user/)(\\d+)(.*)", Pattern.CASE_INSENSITIVE);
            Matcher userIdMatcher = userIdPattern.matcher(this.url);
            if (userIdMatcher.matches()) {
                this.userId = userIdMatcher.group(2);
                this.type = TapatalkUrlRegular.Type.User;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Link type starts at 65536, becomes 18 when topicId holds any id, and is then narrowed by
     * type: a Topic with a post id gives 17, so topic 123 with post 456 ends at 17; a Blog with a
     * blog id gives 19; a User with a user id gives 16.
     */
    @Override
    public final void handle(FeedItem info) {
        info.setUrl(this.url);
        info.setOriginalUrl(this.url);
        info.setInternal(false);
        info.setLinkType(65536);
        if (!StringUtils.isEmpty(this.topicId)) {
            info.setId(this.topicId);
            info.setLinkType(18);
        }

        if (this.type == TapatalkUrlRegular.Type.Topic) {
            if (!StringUtils.isEmpty(this.postId)) {
                info.setPostId(this.postId);
                info.setLinkType(17);
            }
        } else if (this.type == TapatalkUrlRegular.Type.Blog) {
            if (!StringUtils.isEmpty(this.blogId)) {
                info.setBlogId(this.blogId);
                info.setLinkType(19);
            }
        } else if (this.type == TapatalkUrlRegular.Type.User && !StringUtils.isEmpty(this.userId)) {
            info.setUserId(this.userId);
            info.setLinkType(16);
        }

        // Status is 16 when ForumManager already holds a forum for the normalized URL, else 1; an
        // empty URL skips the lookup.
        if (!StringUtils.isEmpty(info.getUrl())) {
            ForumManager forumManager = new ForumManager();
            boolean isDbExist = forumManager.hasForum(TapatalkApp.getInstance(), StringUtils.normalizeUrl(info.getUrl()));
            info.setStatus(isDbExist ? 16 : 1);
        } else {
            info.setStatus(1);
        }
    }

    private static enum Type {
        None,
        Forum,
        Topic,
        Blog,
        User;

        private Type() {
        }
    }
}
