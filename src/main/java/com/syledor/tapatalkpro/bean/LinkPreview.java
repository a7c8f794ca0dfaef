/*
 * Holds one link's preview as the backend returned it, for display in place of the bare link. The
 * original address and the kind are fixed by the constructor and have no setters. Every other
 * field stays null until its setter is called, so readers must allow for a null title, content,
 * author, domain, target or preview info.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * What the backend found behind one link of a post (analyse_url): its kind, title, text, author
 * and target; "tk-self-analyse" marks a link the backend did not resolve.
 */
public class LinkPreview implements Serializable {
    private static final long serialVersionUID = 4301839202734412976L;

    private String originUrl;
    private String type;
    private String title;
    private String content;
    private String authorName;
    private String authorAvatar;
    private String authorUid;
    /**
     * Kept apart from originUrl; nothing here copies one into the other.
     */
    private String targetUrl;
    private String domain;
    /**
     * Null until setPreviewInfo is called.
     */
    private TopicPreviewInfoBean previewInfo;

    public LinkPreview(String originUrl, String type) {
        this.originUrl = originUrl;
        // The type is the backend's string; comparing it with the marker named on the class tells
        // an unresolved link apart.
        this.type = type;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getType() {
        return type;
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
        this.content = content;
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

    public String getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public TopicPreviewInfoBean getPreviewInfo() {
        return previewInfo;
    }

    public void setPreviewInfo(TopicPreviewInfoBean previewInfo) {
        this.previewInfo = previewInfo;
    }
}
