/*
 * Holds one entry of the follow check and passes part of it on to a UserBean through
 * copyProperties. Only the following, blocked and blocking flags, the app-account id and the VIP
 * level are copied; every other field stays on this bean. String fields start empty and vipStatus
 * starts as "0", so copyProperties never parses a null.
 */
package com.syledor.tapatalkpro.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The app-account side of a forum user, from the follow check: whether the forum user has an app
 * account (tid, target_au_id), whether the signed-in user follows or blocks them, and whether
 * they can be chatted with.
 */
public class ProfilesCheckFollowBean implements Serializable {
    private static final long serialVersionUID = -6025196302657119338L;

    private String uid = "";
    private String target_au_id = "";
    private String avatar = "";
    private String display_name = "";
    private String vipStatus = "0";
    private int followings;
    private int followers;
    private boolean is_following;
    private boolean tid;
    private boolean blocked;
    private boolean blocking;
    /**
     * Chat and the forum profile count as allowed until a setter turns them off.
     */
    private boolean canChat = true;
    private boolean forumProfileEnable = true;

    /** Copies the follow, block and VIP state onto the forum user it belongs to. */
    public void copyProperties(UserBean user) {
        if (user == null) {
            return;
        }
        user.setIsFollowing(is_following);
        user.setBlocked(blocked);
        user.setBlocking(blocking);
        // The app-account id is copied only when tid is set and the id text is not empty. The text
        // is trimmed first, so " 42 " gives 42. A non-numeric id leaves the user's auid as it was.
        if (tid && !TextUtils.isEmpty(target_au_id)) {
            try {
                user.setAuid(Integer.valueOf(target_au_id.trim()));
            } catch (NumberFormatException ignore) {
            }
        }
        // The VIP text is trimmed and parsed, so "1" sets level 1. Non-numeric text leaves the
        // user's VIP status unchanged.
        try {
            user.setVipStatus(Integer.parseInt(vipStatus.trim()));
        } catch (NumberFormatException ignore) {
        }
    }

    /** The forum user id the entry is about. */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTarget_au_id() {
        return target_au_id;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        // Null is stored as "0" so that copyProperties can always trim and parse the value.
        this.vipStatus = vipStatus == null ? "0" : vipStatus;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    /** The forum user has an app account. */
    public boolean isTid() {
        return tid;
    }

    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }
}
