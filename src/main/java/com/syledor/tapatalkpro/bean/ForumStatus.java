/*
 * Holds the per-forum session state that screens and requests share: the forum record, cookies,
 * login and permission flags, transport switches and the loaded ForumConfig. initialForumStatus
 * builds one from the forum and its saved transport preferences. Later code sets the config, login
 * details and cookies as the forum answers. Capability getters read the config and fall back to
 * off when none is set, while user details and the version fall back from session values to the
 * forum record. Marks for new posts and read topics are kept in sets held by this object.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syledor.tapatalkpro.action.RebrandingConfigManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.userstatus.UserStatusHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The live session with one forum: the forum and account (tapatalkForum), the forum's cookies,
 * the login state and what the logged-in user may do, the transport settings that worked for the
 * forum, and the forum's capabilities from its config (a ForumConfig, loaded by get_config).
 * Without a config every capability reads as off.
 */
public class ForumStatus implements Serializable {
    private static final long serialVersionUID = -3411580372655017764L;

    /**
     * Fallback for getMaxJpgSize when neither a session limit nor a guest limit above 0 is set.
     */
    private static final int DEFAULT_MAX_JPG_SIZE = 4096;

    /**
     * Public and assigned directly by callers. Most getters check it for null and then answer 0,
     * "" or false.
     */
    public TapatalkForum tapatalkForum;
    /**
     * Public map of cookie name to value, turned into a header by getCookie. Callers may replace
     * it, even with null, which getCookies repairs.
     */
    public HashMap<String, String> cookies = new HashMap<String, String>();
    public boolean loginExpire;

    /**
     * Transient, so after deserialization it is null and getRebrandingConfig looks it up again.
     */
    private transient RebrandingConfig rebrandingConfig;

    /**
     * Null until setConfig is called; every config-based getter tests it first.
     */
    private ForumConfig config;
    private boolean exceptionConfig;
    private boolean isOpen;

    private boolean login;
    private String userId = "";
    private String currentUserName = "";
    private String userType = "";
    private String avatarUrl = "";
    private ArrayList<String> userGroupId = new ArrayList<String>();
    private ArrayList<String> ignoredUidList = new ArrayList<String>();
    /**
     * Per-user permissions that start true and only turn off when a setter clears them.
     */
    private boolean canSearch = true;
    private boolean canWhoOnline = true;
    private boolean canSendPm = true;
    private boolean canUploadAvatar = true;
    /**
     * 0 means unset; see getMaxJpgSize for the fallback order.
     */
    private int maxJpgSize;
    private String registerEmail = "";

    private boolean ttgBindUser;
    private boolean ttgUserLeft;
    private boolean ttgUserInactive;
    private boolean ttgUserBanned;

    /**
     * Transport switches restored per forum by initialForumStatus. Their initial values here match
     * the preference defaults used there.
     */
    private boolean agent;
    private boolean contentType = true;
    private boolean requestZip;
    private boolean useZip;

    private int avatarFailTimes;
    /**
     * Subforum ids with new posts and topic ids opened in this session, kept in sets on this
     * object only.
     */
    private HashSet<String> newPostForums = new HashSet<String>();
    private HashSet<String> readTopics = new HashSet<String>();

    /** A status without forum yet; the caller sets tapatalkForum. */
    public ForumStatus(Context context) {
    }

    /**
     * A status for a forum that is being opened: no login yet, the transport settings saved for
     * the forum ("<fid>|agent", "|content_type", "|request_zip", "|response_zip") and the email
     * to register with when the forum asks for one.
     */
    public static ForumStatus initialForumStatus(Context context, TapatalkForum forum, String registerEmail) {
        // tapatalkForum is assigned before getForumId runs, because with no forum the preference
        // keys would be built from "0".
        ForumStatus status = new ForumStatus(context);
        status.tapatalkForum = forum;
        status.registerEmail = registerEmail == null ? "" : registerEmail;
        // Without a context or a forum, the transport fields keep their initial values, which
        // match the preference defaults: only contentType is true.
        if (context != null && forum != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String fid = status.getForumId();
            status.agent = prefs.getBoolean(fid + "|agent", false);
            status.contentType = prefs.getBoolean(fid + "|content_type", true);
            status.requestZip = prefs.getBoolean(fid + "|request_zip", false);
            status.useZip = prefs.getBoolean(fid + "|response_zip", false);
        }
        return status;
    }

    // ------------------------------------------------------------------ forum

    public Integer getId() {
        // A missing forum reads as id 0, so getForumId returns "0".
        return tapatalkForum == null ? Integer.valueOf(0) : tapatalkForum.getId();
    }

    public String getForumId() {
        return String.valueOf(getId());
    }

    public String getUrl() {
        return tapatalkForum == null ? "" : tapatalkForum.getUrl();
    }

    /** The forum address with a scheme; the mobiquo endpoint lies below it. */
    public String getPluginUrl() {
        String url = getUrl();
        // An empty address comes back unchanged, and null stays null; getPrefectUrl later turns
        // null into "".
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }

    /** The forum address ending with "/". */
    public String getPrefectUrl() {
        String url = getPluginUrl();
        if (url == null) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The plugin's upload endpoint (attachments and avatars). */
    public String getFullUploadUrl() {
        // Joins the slash-terminated forum address with the forum's plugin folder. For example,
        // folder "mobiquo" gives ".../mobiquo/upload.php".
        return getPrefectUrl() + tapatalkForum.getFolder() + "/upload.php";
    }

    public String getCmsUrl(Context context) {
        return tapatalkForum == null ? "" : tapatalkForum.getCms_url();
    }

    /** The plugin version, from the config when loaded, else from the forum record. */
    public String getVersion() {
        // An empty config version falls through to the forum record, so the platform checks below
        // still answer before a config is set.
        if (config != null && !TextUtils.isEmpty(config.getVersion())) {
            return config.getVersion();
        }
        return tapatalkForum == null ? "" : tapatalkForum.getVersion();
    }

    public int getApiLevel() {
        // Unlike getVersion, any loaded config wins here, even if its level is 0.
        if (config != null) {
            return config.getApiLevel();
        }
        return tapatalkForum == null ? 0 : tapatalkForum.getApiLevel();
    }

    /** The branded app's config (cached after the licence check), or null. */
    public RebrandingConfig getRebrandingConfig() {
        if (rebrandingConfig == null) {
            // If the cached config is still null, the lookup repeats on every call.
            rebrandingConfig = new RebrandingConfigManager().getCachedConfig();
        }
        return rebrandingConfig;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    // ------------------------------------------------------------------ config

    public void setConfig(ForumConfig config) {
        this.config = config;
    }

    /** Set when the last get_config failed; the forum then runs with the config it had. */
    public void setExceptionConfig(boolean exceptionConfig) {
        this.exceptionConfig = exceptionConfig;
    }

    /**
     * Each capability getter from here on returns false without a config and otherwise passes the
     * config's flag through unchanged.
     */
    public boolean isAdvanceDelete() {
        return config != null && config.isAdvanceDelete();
    }

    public boolean isAdvancedOnlineUsers() {
        return config != null && config.isAdvancedOnlineUsers();
    }

    public boolean isAdvancedSearch() {
        return config != null && config.isAdvancedSearch();
    }

    public boolean isBanExpires() {
        return config != null && config.isBanExpires();
    }

    public boolean isDeleteReason() {
        return config != null && config.isDeleteReason();
    }

    public boolean isGetIdByUrl() {
        return config != null && config.isGetIdByUrl();
    }

    public boolean isGetUrlById() {
        return config != null && config.isGetUrlById();
    }

    /** get_forum takes the "return description" argument. */
    public boolean getForum() {
        return config != null && config.isGetForum();
    }

    public boolean isGuestOkay() {
        return config != null && config.isGuestOkay();
    }

    public boolean isGuestSearch() {
        return config != null && config.isGuestSearch();
    }

    public boolean isGuestWhosOnline() {
        return config != null && config.isGuestWhosOnline();
    }

    public boolean isIdToRedirect() {
        return config != null && config.isIdToRedirect();
    }

    public boolean isNoRefreshPost() {
        return config != null && config.isNoRefreshPost();
    }

    public boolean isSearchIDEnabled() {
        return config != null && config.isSearchIDEnabled();
    }

    public boolean isRegister() {
        return config != null && config.isRegister();
    }

    public boolean isSsoLogin() {
        return config != null && config.isSsoLogin();
    }

    public boolean isSsoSign() {
        return config != null && config.isSsoSign();
    }

    public boolean isSsoRegister() {
        return config != null && config.isSsoRegister();
    }

    public boolean isSubscribeForum() {
        return config != null && config.isSubscribeForum();
    }

    public boolean isSubscribeLoad() {
        return config != null && config.isSubscribeLoad();
    }

    public boolean isSupportBBCode() {
        // This flag is inverted: BBCode counts as supported without a config and is off only when
        // the config disables it.
        return config == null || !config.isDisableBBCode();
    }

    public boolean isSupportEmoji() {
        return config != null && config.isSupportEmoji();
    }

    public boolean isSupportGetInactiveUsers() {
        return config != null && config.isSupportGetInactiveUsers();
    }

    public boolean isSupportGetMemberList() {
        return config != null && config.isSupportGetMemberList();
    }

    public boolean isSupportIgnoreUser() {
        return config != null && config.isSupportIgnoreUser();
    }

    public boolean isSupportUserId() {
        return config != null && config.isSupportUserId();
    }

    /** Copied onto the forum from the config (conversation flag of get_config). */
    public boolean isSupportConversation() {
        // Reads the forum record rather than the config, so it answers even before setConfig.
        return tapatalkForum != null && tapatalkForum.isSupportConve();
    }

    public boolean isPmEnable() {
        // Needs the config's PM flag. A forum record can turn it off, but a missing forum does not
        // block it.
        return config != null && config.isPmLoad() && (tapatalkForum == null || tapatalkForum.isPMEnable());
    }

    public boolean isSupportUploadAvatar() {
        // The config's avatar support and the user's canUploadAvatar permission must both allow
        // the upload.
        return config != null && config.isSupportAvatar() && canUploadAvatar;
    }

    public int getMaxPollOptions() {
        // Without a config, these value getters return 0 or "" instead of reading the config.
        return config == null ? 0 : config.getMaxPollOptions();
    }

    public String getLoginWebviewUrl() {
        return config == null ? "" : config.getLoginWebviewUrl();
    }

    public String getAdsDisabledGroup() {
        return config == null ? "" : config.getAdsDisabledGroup();
    }

    public String getGuestGroupId() {
        return config == null ? "" : config.getGuestGroupId();
    }

    public boolean isLiteMode() {
        return config != null && config.isLiteMode();
    }

    /** 0 when the forum is not in lite mode. */
    public int getLiteSubforumId() {
        return config == null ? 0 : StringUtils.toInt(config.getLiteSubforumId());
    }

    public String getReplyPostFunction() {
        // Fixed names of the plugin API methods used for replying, starting a topic and
        // authorizing a user.
        return "reply_post";
    }

    public String getNewTopicFunction() {
        return "new_topic";
    }

    public String getAuthroizeUserFunction() {
        return "authorize_user";
    }

    /** Ads show unless the logged-in user is in one of the forum's ad-free groups. */
    public boolean isAdShow() {
        String disabled = getAdsDisabledGroup();
        // Guests and forums without ad-free groups always see ads.
        if (!login || TextUtils.isEmpty(disabled)) {
            return true;
        }
        // The group list is split on commas and each entry is trimmed. For example, "3, 7" against
        // user groups [7] hides ads. The user's own group ids are compared as stored, without
        // trimming.
        for (String group : disabled.split(",")) {
            if (userGroupId.contains(group.trim())) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ platform of the forum

    private boolean versionStarts(String prefix) {
        // Versions are compared lowercased by prefix. For example, "vB4_2" makes both isVB and
        // isVB4 true.
        String version = getVersion();
        return version != null && version.toLowerCase(Locale.US).startsWith(prefix);
    }

    public boolean isVB() {
        return versionStarts("vb");
    }

    public boolean isVB3() {
        return versionStarts("vb3");
    }

    public boolean isVB4() {
        return versionStarts("vb4");
    }

    public boolean isIP() {
        return versionStarts("ip");
    }

    public boolean isPB() {
        // A "pbs" version also starts with "pb", so it is excluded here and reported only by
        // isPBS.
        return versionStarts("pb") && !isPBS();
    }

    public boolean isPBS() {
        return versionStarts("pbs");
    }

    public boolean isSMF() {
        // Matches every "sm" version, including those isSMF1 and isSMF2 recognise with or without
        // a dash.
        return versionStarts("sm");
    }

    public boolean isSMF1() {
        return versionStarts("sm1") || versionStarts("sm-1");
    }

    public boolean isSMF2() {
        return versionStarts("sm2") || versionStarts("sm-2");
    }

    public boolean isXF() {
        return versionStarts("xf");
    }

    public boolean isMB() {
        return versionStarts("mb");
    }

    public boolean isBB() {
        return versionStarts("bb");
    }

    public boolean isKN1() {
        return versionStarts("kn1");
    }

    public boolean isKN2() {
        return versionStarts("kn2");
    }

    public boolean isKN3() {
        return versionStarts("kn3");
    }

    public boolean isKN4() {
        return versionStarts("kn4");
    }

    public boolean isYUKU() {
        return versionStarts("yuku");
    }

    // ------------------------------------------------------------------ transport

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isContentType() {
        return contentType;
    }

    public void setContentType(boolean contentType) {
        this.contentType = contentType;
    }

    public boolean isRequestZip() {
        return requestZip;
    }

    public boolean getUseZip() {
        return useZip;
    }

    /** The forum's cookies; never null. */
    public HashMap<String, String> getCookies() {
        // The public field may have been set to null, so an empty map is recreated here and
        // callers can always add to it.
        if (cookies == null) {
            cookies = new HashMap<String, String>();
        }
        return cookies;
    }

    /** The cookies as a Cookie header ("a=1; b=2"), or null when there are none. */
    public String getCookie() {
        // Returns null, not an empty string, when no cookies are held.
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> cookie = iterator.next();
            if (header.length() > 0) {
                header.append("; ");
            }
            // Names are trimmed but values are not. Order follows HashMap iteration, not
            // insertion, so {sid=ab, uid=5} may give "uid=5; sid=ab".
            header.append(cookie.getKey().trim()).append('=').append(cookie.getValue());
        }
        return header.toString();
    }

    public void increaseAvatarFailTimes() {
        avatarFailTimes++;
    }

    // ------------------------------------------------------------------ login

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
        // Logging in clears an earlier loginExpire; logging out leaves loginExpire as it was.
        if (login) {
            loginExpire = false;
        }
    }

    /** Logged in with an account in good standing (not banned, unapproved, inactive...). */
    public boolean isNormalLoginUser() {
        // getUserType never returns null here. The lowercased type is looked up in
        // UserStatusHelper.statusList, so only lowercase entries there can match.
        return login && !UserStatusHelper.statusList.contains(getUserType().toLowerCase(Locale.US));
    }

    /** The forum user id of the logged-in user, else the stored account's. */
    public String getUserId() {
        // setUserId stores null as "", so clearing the session id makes this fall back to the
        // forum account's id.
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        return tapatalkForum == null ? "" : tapatalkForum.getUserId();
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    /** The user name of the logged-in user, else the stored account's. */
    public String getCurrentUserName() {
        // Same fallback as getUserId: an empty session name defers to the forum account.
        if (!TextUtils.isEmpty(currentUserName)) {
            return currentUserName;
        }
        return tapatalkForum == null ? "" : tapatalkForum.getUserName();
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName == null ? "" : currentUserName;
    }

    public String getUser() {
        return getCurrentUserName();
    }

    public String getUserType() {
        // setUserType stores null as given; it is mapped to "" only when read.
        return userType == null ? "" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setAvatarUrl(String avatarUrl) {
        // The avatar is also written to the forum's account record, so the stored account shows
        // the same icon.
        this.avatarUrl = avatarUrl == null ? "" : avatarUrl;
        if (tapatalkForum != null) {
            tapatalkForum.getForumAccount().setUserIconUrl(this.avatarUrl);
        }
    }

    public ArrayList<String> getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(ArrayList<String> userGroupId) {
        // Null becomes an empty list, so isAdShow can always call contains.
        this.userGroupId = userGroupId == null ? new ArrayList<String>() : userGroupId;
    }

    public ArrayList<String> getIgnoredUidList() {
        return ignoredUidList;
    }

    public void setIgnoredUidList(ArrayList<String> ignoredUidList) {
        this.ignoredUidList = ignoredUidList == null ? new ArrayList<String>() : ignoredUidList;
    }

    public boolean isCanSearch() {
        // The user permission and the config's disable-search flag must both allow search. Without
        // a config, only the permission counts.
        return canSearch && (config == null || !config.isDisableSearch());
    }

    public void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    public boolean isCanWhoOnline() {
        return canWhoOnline;
    }

    public void setCanWhoOnline(boolean canWhoOnline) {
        this.canWhoOnline = canWhoOnline;
    }

    public boolean isCanSendPm() {
        return canSendPm;
    }

    public void setCanSendPm(boolean canSendPm) {
        this.canSendPm = canSendPm;
    }

    public void setCanUploadAvatar(boolean canUploadAvatar) {
        this.canUploadAvatar = canUploadAvatar;
    }

    /** Largest image upload allowed for the user; guests get the config's guest limit. */
    public int getMaxJpgSize() {
        // Order of precedence: a positive session limit, then the guest limit for logged-out users
        // when the config gives one above 0, then DEFAULT_MAX_JPG_SIZE. A logged-in user without a
        // session limit therefore gets the default.
        if (maxJpgSize > 0) {
            return maxJpgSize;
        }
        if (!login && config != null && config.getMaxJpegSizeGuestCanUpload() > 0) {
            return config.getMaxJpegSizeGuestCanUpload();
        }
        return DEFAULT_MAX_JPG_SIZE;
    }

    public void setMaxJpgSize(int maxJpgSize) {
        this.maxJpgSize = maxJpgSize;
    }

    public String getRegisterEmail() {
        return registerEmail;
    }

    /** After a sign-in without password (through the app account): keeps the account stored. */
    public void setSignInForumUser(Context context) {
        // The session is marked logged in, which also clears loginExpire, before the account is
        // saved.
        setLogin(true);
        if (tapatalkForum != null) {
            ForumManager.saveAccount(tapatalkForum);
        }
    }

    // ------------------------------------------------------------------ app-account binding (SSO)

    /** The forum's accounts go through the app account. */
    public boolean isSsoStageEnable() {
        return tapatalkForum != null && tapatalkForum.isTtg();
    }

    public boolean isTtgStage1() {
        // Stage 1 is any forum with SSO enabled that has not reached stage 2.
        return isSsoStageEnable() && !isTtgStage2();
    }

    public boolean isTtgStage2() {
        return tapatalkForum != null && tapatalkForum.isTtgStage2();
    }

    /** Inviting forum users to the app makes sense while they are not all app users already. */
    public boolean isTtInvite() {
        // Needs only a login and a forum not at stage 2; isTtgStage2 is false when no forum is
        // set.
        return login && !isTtgStage2();
    }

    public boolean isHasBindTid() {
        return ttgBindUser;
    }

    public void setTtgBindUser(boolean ttgBindUser) {
        this.ttgBindUser = ttgBindUser;
    }

    public void setTtgUserLeft(boolean ttgUserLeft) {
        this.ttgUserLeft = ttgUserLeft;
    }

    public void setTtgUserInactive(boolean ttgUserInactive) {
        this.ttgUserInactive = ttgUserInactive;
    }

    public void setTtgUserBanned(boolean ttgUserBanned) {
        this.ttgUserBanned = ttgUserBanned;
    }

    // ------------------------------------------------------------------ new posts and read marks

    public boolean checkNewPost(String subforumId) {
        // Null ids are never stored, so a null id answers false without touching the set.
        return subforumId != null && newPostForums.contains(subforumId);
    }

    public void addNewPostForForum(String subforumId) {
        if (subforumId != null) {
            newPostForums.add(subforumId);
        }
    }

    public void removeNewpost(String subforumId) {
        newPostForums.remove(subforumId);
    }

    public void cleanNewPost() {
        newPostForums.clear();
    }

    public void addReadTopicMark(String topicId) {
        if (topicId != null) {
            readTopics.add(topicId);
        }
    }

    /** The topic was opened in this session. */
    public boolean checkReadTopicMark(String topicId) {
        return topicId != null && readTopics.contains(topicId);
    }

    /** The subforum is among the forum's subscribed subforums. */
    public boolean checkLocalSubscribeForum(String subforumId) {
        // Delegates to the forum's subscribed-subforum lookup; any non-null match counts as
        // subscribed.
        return tapatalkForum != null && tapatalkForum.getSubscrebeSubForumBySFid(subforumId) != null;
    }
}
