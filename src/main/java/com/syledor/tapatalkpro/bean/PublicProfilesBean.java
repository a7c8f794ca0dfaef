/*
 * Carries an app account's public profile from its reply to the screens that show it. All fields
 * are plain values written through setters. The lists start empty rather than null, but a setter
 * stores whatever list it is given, null included. The chat room list has no setter, so it stays
 * the empty list created with the bean.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An app account's public profile (backend user/public_profile): names, avatar, counts, VIP,
 * follow and block state, and the forums, forum accounts and interest tags it shows.
 */
public class PublicProfilesBean implements Serializable {
    private static final long serialVersionUID = 4431675528113264918L;

    /**
     * These two are public and written directly by callers, unlike the other fields. Both start
     * false.
     */
    public boolean chatStatus;
    public boolean isChatable;

    /**
     * Text fields start as empty strings, never null, until a setter writes them. The setters do
     * not guard against null.
     */
    private String avatar = "";
    private String displayName = "";
    private String userName = "";
    /**
     * Defaults to "0", the no-VIP value, so a profile without VIP data reads as none.
     */
    private String vip = "0";
    private int followingCount;
    private int followerCount;
    private int postCount;
    /**
     * Profiles count as enabled until the reply turns them off.
     */
    private boolean publicProfilesEnable = true;
    private boolean following;
    private boolean blocked;
    private boolean blocking;
    /**
     * The getters hand these lists out by reference, so a caller that adds to one changes the
     * profile itself.
     */
    private List<PublicProfilesForum> publicProfilesForumses = new ArrayList<PublicProfilesForum>();
    private List<PublicProfilesForumAccount> publicProfilesForumAccounts = new ArrayList<PublicProfilesForumAccount>();
    private List<TapatalkForum> tapatalkForums = new ArrayList<TapatalkForum>();
    private List<InterestTag> interestTags = new ArrayList<InterestTag>();
    private List<?> chatRoomListBeen = new ArrayList<Object>();

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** VIP state as sent ("0" or a value ending in 0 means none). */
    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isPublicProfilesEnable() {
        return publicProfilesEnable;
    }

    public void setPublicProfilesEnable(boolean publicProfilesEnable) {
        this.publicProfilesEnable = publicProfilesEnable;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * The setter name differs from the getter isFollowing, but both use the same field.
     */
    public void setIsFollowing(boolean following) {
        this.following = following;
    }

    public void setIsBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setIsBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /**
     * A second name for setIsBlocking, so either setter name fills the same blocking field.
     */
    public void setBlocking(boolean blocking) {
        setIsBlocking(blocking);
    }

    public List<PublicProfilesForum> getPublicProfilesForumses() {
        return publicProfilesForumses;
    }

    public void setPublicProfilesForumses(List<PublicProfilesForum> publicProfilesForumses) {
        this.publicProfilesForumses = publicProfilesForumses;
    }

    public List<PublicProfilesForumAccount> getPublicProfilesForumAccounts() {
        return publicProfilesForumAccounts;
    }

    public void setPublicProfilesForumAccounts(List<PublicProfilesForumAccount> publicProfilesForumAccounts) {
        this.publicProfilesForumAccounts = publicProfilesForumAccounts;
    }

    public List<TapatalkForum> getTapatalkForums() {
        return tapatalkForums;
    }

    public void setTapatalkForums(List<TapatalkForum> tapatalkForums) {
        this.tapatalkForums = tapatalkForums;
    }

    public List<InterestTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(List<InterestTag> interestTags) {
        this.interestTags = interestTags;
    }

    /** The profile's chat rooms (none are sent with the profile). */
    public List<?> getChatRoomListBeen() {
        return chatRoomListBeen;
    }
}
