/*
 * Holds one forum account of a public profile as plain values written by setters. String fields
 * start empty except userIdentity, which starts as "normal". An account whose role was never set
 * therefore reads as an ordinary member rather than as staff. Only fid, uid, username and avatar
 * have getters here; the rest are kept with the entry.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum account shown on an app account's public profile.
 */
public class PublicProfilesForumAccount implements Serializable {
    private static final long serialVersionUID = -3390561288123469185L;

    private String fid = "";
    private String uid = "";
    private String auid = "";
    private String username = "";
    private String displayName = "";
    private String avatar = "";
    private String forumName = "";
    private String userIdentity = "normal";

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    /** "mod" or "admin" for forum staff, else "normal". */
    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }
}
