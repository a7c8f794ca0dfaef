/*
 * Holds the target of a redirect: a forum, its config, a feed item for link opening and an
 * explicit URL. It resolves which URL to open.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;

public final class RedirectBean {

    private TapatalkForum forum;

    private FeedItem linkOpenMode;

    private ForumConfig forumConfig;

    private String url;

    public void setForumConfig(ForumConfig forumConfig) {
        this.forumConfig = forumConfig;
    }

    public void setForum(TapatalkForum forum) {
        this.forum = forum;
    }

    public void setLinkOpenMode(FeedItem linkOpenMode) {
        this.linkOpenMode = linkOpenMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public TapatalkForum getForum() {
        return this.forum;
    }

    public FeedItem getLinkOpenMode() {
        return this.linkOpenMode;
    }

    /**
     * Returns the first non-empty value among the explicit url, the feed item's url and its
     * original url, else an empty string. E.g. an empty url and an empty feed url with an original
     * url set return the original.
     */
    public String getRedirectUrl() {
        if (!StringUtils.isEmpty(url)) {
            return url;
        }
        FeedItem linkOpenMode = this.linkOpenMode;
        if (linkOpenMode != null) {
            if (!StringUtils.isEmpty(linkOpenMode.getUrl())) {
                return linkOpenMode.getUrl();
            } else if (!StringUtils.isEmpty(linkOpenMode.getOriginalUrl())) {
                return linkOpenMode.getOriginalUrl();
            }
        }
        return "";
    }

    /**
     * Gives the resolved redirect URL, not the raw field.
     */
    public String getUrl() { return getRedirectUrl(); }

    /**
     * Prints the raw url field, which can be empty while getUrl returns a feed URL.
     */
    public String toString() {
        return "RedirectBean{" +
                "mUrl='" + url + '\'' +
                "mTapatalkForumId=" + (forum != null ? forum.getId() : "not forum fund") +
                ", mLinkOpenModeBean=" + (linkOpenMode) + '}';
    }
}
