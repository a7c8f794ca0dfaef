/*
 * Holds one user's identity across a forum account and a Tapatalk account, plus display,
 * invitation and relationship flags, and builds instances from JSON in three layouts. The static
 * factories read keys through JsonReader or JSONObject and fill the bean only through its setters.
 * Most getters then turn null strings into "" and null or non-positive ids into 0, so 0 and ""
 * mean "absent" everywhere else in the class. Identity is decided by equals (auid, then the
 * fid/fuid pair, then email). copyProperty merges another bean into this one, and compareTo orders
 * beans by Tapatalk username ignoring case.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AvatarLoader;
import com.syledor.tools.net.net.JsonReader;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class UserBean implements Serializable, Cloneable, Comparable<UserBean> {

    private static final long serialVersionUID = -8986654746702150268L;
    /**
     * The three ids are boxed so a setter can store null; getAuid, getFid and getFuid map null and
     * any value at or below zero to 0.
     */
    private Integer auid = 0;
    private Integer fid = 0;
    private Integer fuid = 0;
    private String forumName;
    private String forumUsername;
    private String forumAvatarUrl;
    private String tapaUsername;
    private String forumUserDisplayName;
    private String tapaAvatarUrl;
    private boolean isChecked;
    private boolean isInvited;
    private int isSendInviteEmail;
    private String userName;
    private String email;
    private int vipStatus;
    private String lastActivity;
    private long lastActivityTimestamp;
    private Date lastActivityTime;
    /**
     * Starts true; getFollowUser overwrites it from forum_profile_enabled, while the group
     * factories leave the default.
     */
    private boolean forumProfileEnable = true;
    /**
     * getUserIdentity also returns "normal" if a caller later sets this to null.
     */
    private String userIdentity = "normal";
    private boolean isFollowing;
    private boolean isShowInTapatalk = false;
    private boolean isBlocked;
    private boolean blocking;
    private boolean isOnline;
    private boolean isApproved;

    public UserBean() {

    }

    /**
     * Stores the ids as given, null or negative included; the getters do the clamping.
     */
    public UserBean(Integer auid, Integer fid, Integer fuid) {
        this.auid = auid;
        this.fid = fid;
        this.fuid = fuid;
    }

    /**
     * Uses isTapaFollow false, so display_name and avatar land in the forum fields.
     */
    public static UserBean getFollowUser(JSONObject jsonObject) {
        return getFollowUser(jsonObject, false);
    }

    /**
     * Returns null for null input. The forum username comes from the first present key of
     * forum_user_name and username. display_name is read only when neither exists; it goes to the
     * Tapatalk username when isTapaFollow is true and to the forum display name otherwise.
     */
    public static UserBean getFollowUser(JSONObject jsonObject, boolean isTapaFollow) {
        if (jsonObject == null) return null;
        UserBean userBean = new UserBean();
        JsonReader resultReader = new JsonReader(jsonObject);
        userBean.setAuid(resultReader.optInteger("au_id"));
        userBean.setFid(resultReader.optInteger("fid"));
        userBean.setFuid(resultReader.optInteger("uid"));
        userBean.setForumName(resultReader.optString("forum_name", ""));
        if (resultReader.has("forum_user_name")) {
            userBean.setForumUsername(resultReader.optString("forum_user_name", ""));
        } else if (resultReader.has("username")) {
            userBean.setForumUsername(resultReader.optString("username", ""));
        } else if (resultReader.has("display_name")) {
            if (isTapaFollow) {
                userBean.setTapaUsername(resultReader.optString("display_name", ""));
            } else {
                userBean.setForumUserDisplayName(resultReader.optString("display_name", ""));
            }
        }
        // Runs after the display_name branch, so with isTapaFollow true a present tt_display_name
        // or tt_username replaces a Tapatalk username taken from display_name.
        if (resultReader.has("tt_display_name")) {
            userBean.setTapaUsername(resultReader.optString("tt_display_name", ""));
        } else if (resultReader.has("tt_username")) {
            userBean.setTapaUsername(resultReader.optString("tt_username", ""));
        }
        userBean.setTapaAvatarUrl(resultReader.optString("tt_avatar", ""));
        // When isTapaFollow is true, avatar replaces the tt_avatar value stored just above,
        // because setTapaAvatarUrl is called a second time; otherwise avatar goes to the forum
        // avatar and tt_avatar is kept.
        if (isTapaFollow) {
            userBean.setTapaAvatarUrl(resultReader.optString("avatar", ""));
        } else {
            userBean.setForumAvatarUrl(resultReader.optString("avatar", ""));
        }
        userBean.setIsFollowing(resultReader.getBoolean("is_following"));
        userBean.setVipStatus(resultReader.optInteger("tt_vip_status"));
        userBean.setForumProfileEnable(resultReader.getBoolean("forum_profile_enabled"));
        userBean.setBlocked(resultReader.optBoolean("is_blocked", false));
        userBean.setBlocking(resultReader.optBoolean("blocking", false));
        return userBean;
    }

    /**
     * Returns null for null input. fid and forum name come from the arguments, not the JSON. The
     * org.json opt calls give "" for a missing string key and 0 or false for a missing number or
     * flag. The block flags are read through JsonReader, like the other factories.
     */
    public static UserBean optUserBeanFromGroupForum(int forumId, String forumName,
                                                     JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            JsonReader jsonReader = new JsonReader(jsonObject);
            UserBean userBean = new UserBean();
            userBean.setFid(forumId);
            userBean.setForumName(forumName);
            userBean.setForumUsername(jsonObject.optString("forum_username"));
            userBean.setFuid(jsonObject.optInt("uid"));
            userBean.setForumAvatarUrl(jsonObject.optString("forum_avatar"));
            userBean.setAuid(jsonObject.optInt("au_id", 0));
            userBean.setEmail(jsonObject.optString("tt_email"));
            userBean.setTapaAvatarUrl(jsonObject.optString("tt_avatar"));
            userBean.setTapaUsername(jsonObject.optString("tt_username"));
            userBean.setVipStatus(jsonObject.optInt("tt_vip_status", 0));
            userBean.setIsFollowing(jsonObject.optBoolean("is_following", false));
            userBean.setBlocked(jsonReader.optBoolean("is_blocked", false));
            userBean.setBlocking(jsonReader.optBoolean("blocking", false));
            return userBean;
        }
    }

    /**
     * Reads the same member keys as optUserBeanFromGroupForum, but fid and forum_name come from
     * the JSON itself, and tt_username is read through JsonReader with "" as default.
     */
    public static UserBean optUserBeanFromGroupTapatalk(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            JsonReader jsonReader = new JsonReader(jsonObject);
            UserBean userBean = new UserBean();
            userBean.setTapaUsername(jsonReader.optString("tt_username", ""));
            userBean.setAuid(jsonObject.optInt("au_id", 0));
            userBean.setFid(jsonObject.optInt("fid", 0));
            userBean.setForumName(jsonObject.optString("forum_name"));
            userBean.setForumUsername(jsonObject.optString("forum_username"));
            userBean.setEmail(jsonObject.optString("tt_email"));
            userBean.setTapaAvatarUrl(jsonObject.optString("tt_avatar"));
            userBean.setVipStatus(jsonObject.optInt("tt_vip_status", 0));
            userBean.setForumAvatarUrl(jsonObject.optString("forum_avatar"));
            userBean.setFuid(jsonObject.optInt("uid", 0));
            userBean.setIsFollowing(jsonObject.optBoolean("is_following", false));
            userBean.setBlocked(jsonReader.optBoolean("is_blocked", false));
            userBean.setBlocking(jsonReader.optBoolean("blocking", false));
            return userBean;
        }
    }

    /**
     * Example: a stored fid of -3 or null returns 0, and 12 returns 12.
     */
    public int getFid() {
        if (this.fid == null) {
            return 0;
        }
        return this.fid > 0 ? this.fid : 0;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public String getForumName() {
        return this.forumName != null ? this.forumName : "";
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getTapaUsername() {
        return this.tapaUsername != null ? this.tapaUsername : "";
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getForumAvatarUrl() {
        return this.forumAvatarUrl != null ? this.forumAvatarUrl : "";
    }

    /**
     * When no forum avatar is stored and forumId is not 0, the URL is built by AvatarLoader from
     * that forum's status and this user's fuid. If ConversationManager has no status for the id,
     * or forumId is 0, it falls back to the stored value or "".
     */
    public String getForumAvatarUrl(int forumId) {
        if (StringUtils.isEmpty(this.forumAvatarUrl) && forumId != 0) {
            ForumStatus fs = ConversationManager.getInstance().getForumStatus(forumId);
            if (fs != null) {
                return AvatarLoader.getAvatarUrl(fs, String.valueOf(this.getFuid()));
            }
        }
        return this.getForumAvatarUrl();
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    /**
     * Unlike the other string getters, this returns the stored value, null included.
     */
    public String getTapaAvatarUrl() {
        return this.tapaAvatarUrl;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isInvited() {
        return this.isInvited;
    }

    public void setInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }

    public int getIsSendInviteEmail() {
        return this.isSendInviteEmail;
    }

    public void setIsSendInviteEmail(int isSendInviteEmail) {
        this.isSendInviteEmail = isSendInviteEmail;
    }

    /**
     * Checks run in order. If both beans have an auid, only the auids are compared. Otherwise, if
     * this bean has both fid and fuid, the pair must match. Otherwise the emails are compared,
     * with null read as "". Example: A with auid 7, fid 2, fuid 9 and B with auid 0, fid 2, fuid 9
     * skip the auid step and are equal by the pair. Two beans with no ids and no email compare ""
     * to "" and are equal.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof UserBean)) {
            return false;
        }

        if (this.getAuid() != 0 && ((UserBean) o).getAuid() != 0) {
            return this.getAuid() == ((UserBean) o).getAuid();
        }
		if (this.getFid() != 0 && this.getFuid() != 0) {
			return (this.getFid() == ((UserBean) o).getFid())
					&& (this.getFuid() == ((UserBean) o).getFuid());
		} else {
            return this.getEmail().equals(((UserBean) o).getEmail());
        }
    }

    /**
     * Returns 0 for every bean, since equals can match a bean with an auid to one without.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Same clamping as getFid: null or non-positive gives 0.
     */
    public int getAuid() {
        if (auid == null) {
            return 0;
        }
        return auid > 0 ? auid : 0;
    }

    public void setAuid(Integer auid) {
        this.auid = auid;
    }

    /**
     * Same clamping as getFid: null or non-positive gives 0.
     */
    public int getFuid() {
        if (fuid == null) {
            return 0;
        }
        return fuid > 0 ? fuid : 0;
    }

    public void setFuid(Integer fuid) {
        this.fuid = fuid;
    }


    /**
     * Object.clone makes a shallow copy, so the clone shares the same Date instance for
     * lastActivityTime.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return this;
        }
    }

    /**
     * Raw value, may be null.
     */
    public String getForumUserDisplayName() {
        return forumUserDisplayName;
    }

    /**
     * Falls back to the raw forumUsername field, which may be null, not "".
     */
    public String getForumUserDisplayNameOrUserName() {
        if (!StringUtils.isEmpty(forumUserDisplayName)) {
            return forumUserDisplayName;
        } else {
            return forumUsername;
        }
    }

    /**
     * Three-step fallback: display name, then forum username, then Tapatalk username (or "").
     * Example: display name "" and forum username "bob" give "bob".
     */
    public String getForumUsernameOrTapaUserName() {
        if (StringUtils.isEmpty(getForumUserDisplayNameOrUserName())) {
            return getTapaUsername();
        } else {
            return getForumUserDisplayNameOrUserName();
        }
    }

    public void setForumUserDisplayName(String forumUserDisplayName) {
        this.forumUserDisplayName = forumUserDisplayName;
    }

    public String getForumUsername() {
        return this.forumUsername != null ? this.forumUsername : "";
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getUserIdentity() {
        if (userIdentity == null) {
            return "normal";
        }
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    /**
     * Prefers the Tapatalk username, then the forum username, else "". getUsernameOrTTUserName
     * uses the reverse order.
     */
    public String getTTUserNameOrUserName() {
        return !StringUtils.isEmpty(this.tapaUsername) ? this.tapaUsername
                : !StringUtils.isEmpty(this.forumUsername) ? this.forumUsername : "";
    }

    public String getUserName() {
        return this.userName != null ? this.userName : "";
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return this.email != null ? this.email : "";
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns vipStatus; copyProperty reads the VIP level through this getter.
     */
    public int getViewStatus() {
        return this.vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getLastActivity() {
        return this.lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public long getLastActivityTimestamp() {
        return this.lastActivityTimestamp;
    }

    public void setLastActivityTimestamp(long lastActivityTimestamp) {
        this.lastActivityTimestamp = lastActivityTimestamp;
    }

    /**
     * True only for an auid above zero after clamping, so null or negative auids give false.
     */
    public boolean isTapaUser() {
        return this.getAuid() > 0;
    }

    public String getUsernameOrTTUserName() {
        return !StringUtils.isEmpty(this.forumUsername) ? this.forumUsername
                : !StringUtils.isEmpty(this.tapaUsername) ? this.tapaUsername : "";
    }

    /**
     * getTapaUsername turns null into "", which sorts before any non-empty name. Lowercasing makes
     * "Bob" and "bob" compare as 0.
     */
    public int compareTo(UserBean o) {
        return this.getTapaUsername().toLowerCase().compareTo(o.getTapaUsername().toLowerCase());
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    /**
     * Any positive vipStatus counts.
     */
    public boolean isVip() {
        return this.vipStatus > 0;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isShowInTapatalk() {
        return isShowInTapatalk;
    }

    public void setShowInTapatalk(boolean isShowInTapatalk) {
        this.isShowInTapatalk = isShowInTapatalk;
    }

    public Date getLastActivityTime() {
        return lastActivityTime;
    }

    public void setLastActivityTime(Date lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    /**
     * A null source is ignored. Ids, forum name, usernames, avatars, lastActivity and its
     * timestamp are copied only when the source holds a positive or non-empty value, so missing
     * data in the source never erases what this bean has. Example: a source with auid 0 and
     * forumUsername "bob" keeps this bean's auid and sets its forum username to "bob".
     */
    public void copyProperty(UserBean userBean) {
        if (userBean == null) return;
        if (userBean.getAuid() > 0) this.setAuid(userBean.getAuid());
        if (userBean.getFid() > 0) this.setFid(userBean.getFid());
        if (userBean.getFuid() > 0) this.setFuid(userBean.getFuid());
        if (StringUtils.isNotEmpty(userBean.getForumName()))
            this.setForumName(userBean.getForumName());
        if (StringUtils.isNotEmpty(userBean.getForumUsername()))
            this.setForumUsername(userBean.getForumUsername());
        if (StringUtils.isNotEmpty(userBean.getTapaUsername()))
            this.setTapaUsername(userBean.getTapaUsername());
        if (StringUtils.isNotEmpty(userBean.getForumAvatarUrl()))
            this.setForumAvatarUrl(userBean.getForumAvatarUrl());
        if (StringUtils.isNotEmpty(userBean.getTapaAvatarUrl()))
            this.setTapaAvatarUrl(userBean.getTapaAvatarUrl());
        if (StringUtils.isNotEmpty(userBean.getLastActivity()))
            this.setLastActivity(userBean.getLastActivity());
        if (userBean.getLastActivityTimestamp() > 0)
            this.setLastActivityTimestamp(userBean.getLastActivityTimestamp());
        // From here every field is overwritten without a check, even with empty values. userName
        // and email arrive through getters, so a null there becomes "" here.
        this.setVipStatus(userBean.getViewStatus());
        this.setIsFollowing(userBean.isFollowing());
        this.setForumProfileEnable(userBean.isForumProfileEnable());
        this.setForumUserDisplayName(userBean.getForumUserDisplayName());
        this.setUserIdentity(userBean.getUserIdentity());
        this.setUserName(userBean.getUserName());
        this.setEmail(userBean.getEmail());
        this.setBlocked(userBean.isBlocked);
        this.setBlocking(userBean.isBlocking());
        this.setOnline(userBean.isOnline);
        this.setApproved(userBean.isApproved());
        this.setLastActivityTime(userBean.getLastActivityTime());
    }


}
