/*
 * Serializable value object for one blog article: text fields with getters and setters, a
 * transient processed-content slot and a lazily created tag list. All text fields start as empty
 * strings, so a getter returns null only after its setter was given null. Counts and ids are held
 * as text and never parsed here.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One blog article as read from the forum's CMS (BlogApi.parseBlog): its text, author, first
 * category, neighbours and tags; processedContent holds the content as BBCode elements.
 */
public class BlogDetail implements Serializable {
    /**
     * A fixed stream id; changing it makes earlier serialized articles unreadable.
     */
    private static final long serialVersionUID = -2372649012718403358L;

    private String blogId = "";
    private String title = "";
    private String content = "";
    private String timestamp = "";
    private String commentCount = "";
    private String permalink = "";
    private String link = "";
    private String next = "";
    private String nextTitle = "";
    private String prev = "";
    private String prevTitle = "";
    private String authorId = "";
    private String authorName = "";
    private String authorAvatar = "";
    private String categoryId = "";
    private String categoryName = "";
    /**
     * Held as text like commentCount; nothing here parses it.
     */
    private String categoryCount = "";
    private String categoryParent = "";
    /**
     * transient: left out of serialization, so it is null after an article is read back and must
     * be set again.
     */
    private transient Object processedContent;
    /**
     * Serialized with the article, so each InterestTag in it must be serializable too.
     */
    private ArrayList<InterestTag> tags;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Setters store their argument as given; null replaces the empty-string default.
        this.content = content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getNextTitle() {
        return nextTitle;
    }

    public void setNextTitle(String nextTitle) {
        this.nextTitle = nextTitle;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    public String getPrevTitle() {
        return prevTitle;
    }

    public void setPrevTitle(String prevTitle) {
        this.prevTitle = prevTitle;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public Object getProcessedContent() {
        return processedContent;
    }

    /**
     * Any object is accepted; its type is not checked here.
     */
    public void setProcessedContent(Object processedContent) {
        this.processedContent = processedContent;
    }

    /**
     * Null until a tag is added.
     */
    public ArrayList<InterestTag> getTags() {
        // The live list is returned, not a copy, so changes made by the caller show in this
        // article.
        return tags;
    }

    public void addTag(InterestTag tag) {
        // Null tags are skipped, so the list never holds null.
        if (tag == null) {
            return;
        }
        // Created on the first real tag; an article with no tags keeps tags null rather than
        // empty.
        if (tags == null) {
            tags = new ArrayList<InterestTag>();
        }
        tags.add(tag);
    }
}
