/*
 * Wraps the stored forum record, the user's account on that forum and the forum's ad list, so that
 * screens, lists and storage share one object. Most getters and setters forward to TkForum or
 * ForumAccount; the class itself holds only the subscribed and recommended subforums, the
 * local-created flag and a cached view. Backend JSON comes in through getForum and
 * setTapatalkForumFromJson, which fill the record in place. The subscribed subforums travel inside
 * TkForum as a Gson string: the constructor restores them, and every getTkForum call writes them
 * back. The forum id is the identity: setId, setForumAccount and copyProperties keep the account's
 * forum id equal to it, and equals and hashCode use it alone.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syledor.tapatalkpro.cache.CacheEntry;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.ForumAccount;
import com.syledor.tapatalkpro.cache.SubscribeTopicDao;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.cache.TkForumAd;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A forum together with the user's account on it: the stored forum record (TkForum), the stored
 * account (ForumAccount) and the forum's ad slots, plus the subscribed subforums. Passed between
 * screens as the intent extra "tapatalkforum" / "forum".
 * <p>
 * Backend forum JSON read by {@link #getForum(JSONObject)}: id (or fid / forum_id), name (or
 * forum_name), description, url, logo (or icon_url / logo_url), mobiquo_dir (default "mobiquo"),
 * ext (default "php"), version, api_level, type, site_type, total_threads, followers, header_img_url
 * (or header_img), cms_url, ga, channel, tag, user_agent, ignore_str, product_url, push, deleted,
 * unpublished, chat_option, color, sso_type, lite_forum_id, welcome_message,
 * welcome_message_enable, is_owner, adult, byo_store_url, app_android_id, images[],
 * sub_forums[] (recommended subforums, read by Subforum.getSubForum).
 */
public class TapatalkForum implements ForumListItem, Serializable {
    private static final long serialVersionUID = 3121504622498771306L;

    /** Site type of a blog (a forum with only a CMS front). */
    private static final int SITE_TYPE_BLOG = 3;
    /** forumSsoType value of a forum whose accounts are fully bound to the app account. */
    private static final int SSO_TYPE_STAGE2 = 2;

    /**
     * Never null: the constructor swaps a null record for an empty one, so the forwarding getters
     * call it directly.
     */
    private TkForum tkForum;
    /**
     * Non-null after construction, setForumAccount or copyProperties, and its forum id is kept
     * equal to the record's id.
     */
    private ForumAccount forumAccount;
    private List<TkForumAd> forumAdList = new ArrayList<TkForumAd>();
    /**
     * Held here as a live list and inside tkForum as a Gson string; only getTkForum refreshes that
     * string.
     */
    private ArrayList<Subforum> subscribeSubForums = new ArrayList<Subforum>();
    /**
     * Filled only from the sub_forums array of backend JSON, and never written into tkForum.
     */
    private List<Subforum> recommendSubforums = new ArrayList<Subforum>();
    /**
     * A local flag that only copyProperties and its setter change.
     */
    private boolean localCreatedForum;
    private transient View recommenedSubforumTagViews;

    public TapatalkForum() {
        // Starts from an empty record; the chained constructor then creates an account and keeps
        // the empty ad list.
        this(new TkForum(), null, null);
    }

    public TapatalkForum(TkForum tkForum, ForumAccount forumAccount, List<TkForumAd> forumAdList) {
        this.tkForum = tkForum == null ? new TkForum() : tkForum;
        this.forumAccount = forumAccount;
        // A new account gets the record's forum id at once, so the two agree even before any id is
        // parsed.
        if (this.forumAccount == null) {
            this.forumAccount = new ForumAccount();
            this.forumAccount.setForumId(this.tkForum.getId());
        }
        if (forumAdList != null) {
            this.forumAdList = forumAdList;
        }
        // Restores the subscribed subforums that getTkForum last wrote into the record. If Gson
        // yields null, for example from the text "null", the setter turns it into an empty list.
        if (this.tkForum.getSubscribeSubForumsJSONArrayString() != null) {
            setSubscribeSubForums(new Gson().<ArrayList<Subforum>>fromJson(this.tkForum.getSubscribeSubForumsJSONArrayString(),
                    new TypeToken<ArrayList<Subforum>>() {}.getType()));
        }
    }

    // ------------------------------------------------------------------ parsing

    public static TapatalkForum getForum(String json) {
        // Null or empty text, and text that is not a JSON object, both give null, so callers never
        // see a JSON exception.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getForum(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Builds a forum from backend JSON; null for null input. */
    public static TapatalkForum getForum(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Starts from a blank forum, so every field the JSON lacks keeps the record's own default.
        // Only folder and ext fall back to mobiquo and php.
        TapatalkForum forum = new TapatalkForum();
        setTapatalkForumFromJson(forum, json);
        return forum;
    }

    /**
     * The branded app's forum from the branding info reply: the "forum" object when there is one,
     * otherwise the reply itself.
     */
    public static TapatalkForum getByoForum(JSONObject data) {
        if (data == null) {
            return null;
        }
        // The nested object is used only when forum holds a JSON object; any other value falls
        // back to parsing the whole reply.
        JSONObject forumJson = data.optJSONObject("forum");
        return getForum(forumJson != null ? forumJson : data);
    }

    /** Fills the forum fields present in the JSON; fields the JSON lacks keep their value. */
    public static void setTapatalkForumFromJson(TapatalkForum forum, JSONObject json) {
        if (forum == null || json == null) {
            return;
        }
        // Writes straight into the forum's record, so the caller's object changes in place.
        TkForum tk = forum.tkForum;
        // The id is read first because the subforums and ads below use it. Keys are tried in
        // order, so {"id": null, "fid": 42} yields "42".
        String id = optString(json, null, "id", "fid", "forum_id");
        if (id != null) {
            // Trimmed before parsing. A non-numeric id leaves the old record id and account forum
            // id untouched instead of failing the whole parse.
            try {
                tk.setId(Long.valueOf(id.trim()));
                forum.forumAccount.setForumId(tk.getId());
            } catch (NumberFormatException ignore) {
            }
        }
        String value;
        // Each text field is set only when one of its keys holds a non-null value. An empty string
        // still counts and overwrites; a missing key or JSON null keeps the current value.
        if ((value = optString(json, null, "name", "forum_name")) != null) tk.setName(value);
        if ((value = optString(json, null, "description")) != null) tk.setDescription(value);
        if ((value = optString(json, null, "url")) != null) tk.setUrl(value);
        if ((value = optString(json, null, "logo", "icon_url", "logo_url")) != null) tk.setIconUrl(value);
        if ((value = optString(json, null, "mobiquo_dir")) != null) tk.setFolder(value);
        if ((value = optString(json, null, "ext")) != null) tk.setExt(value);
        if ((value = optString(json, null, "version")) != null) tk.setVersion(value);
        if ((value = optString(json, null, "type")) != null) tk.setType(value);
        if ((value = optString(json, null, "header_img_url", "header_img")) != null) tk.setHeaderImgUrl(value);
        if ((value = optString(json, null, "cms_url")) != null) tk.setCmsUrl(value);
        if ((value = optString(json, null, "ga")) != null) tk.setGa(value);
        if ((value = optString(json, null, "channel")) != null) tk.setChannel(value);
        if ((value = optString(json, null, "tag")) != null) tk.setForumTag(value);
        if ((value = optString(json, null, "user_agent")) != null) tk.setUserAgent(value);
        if ((value = optString(json, null, "ignore_str")) != null) tk.setIgnoreStr(value);
        if ((value = optString(json, null, "product_url")) != null) tk.setProductUrl(value);
        if ((value = optString(json, null, "color")) != null) tk.setColor(value);
        if ((value = optString(json, null, "welcome_message")) != null) tk.setWelcomeMessage(value);
        if ((value = optString(json, null, "byo_store_url")) != null) tk.setByoStoreUrl(value);
        if ((value = optString(json, null, "app_android_id")) != null) tk.setAppAndroidId(value);
        // Numeric keys are checked only for presence. optInt then turns "3" into 3 and writes 0
        // for any value it cannot read.
        if (json.has("api_level")) tk.setApiLevel(json.optInt("api_level"));
        if (json.has("site_type")) tk.setSiteType(json.optInt("site_type"));
        if (json.has("total_threads")) tk.setTotalThreads(json.optInt("total_threads"));
        if (json.has("followers")) tk.setTapatalkUserCount(json.optInt("followers"));
        if (json.has("chat_option")) tk.setChatOption(json.optInt("chat_option"));
        if (json.has("sso_type")) tk.setForumSsoType(json.optInt("sso_type"));
        if (json.has("lite_forum_id")) tk.setLiteForumId(json.optInt("lite_forum_id"));
        // Flags use the class's own optBoolean rather than JSONObject's, so numeric flags count
        // too.
        if (json.has("push")) tk.setIsPush(optBoolean(json, "push"));
        if (json.has("deleted")) tk.setIsDeleted(optBoolean(json, "deleted"));
        if (json.has("unpublished")) tk.setIsUnpublished(optBoolean(json, "unpublished"));
        if (json.has("welcome_message_enable")) tk.setEnableWelcomeMessage(optBoolean(json, "welcome_message_enable"));
        if (json.has("is_owner")) tk.setOwner(optBoolean(json, "is_owner"));
        if (json.has("adult")) tk.setAdultForum(optBoolean(json, "adult"));
        JSONArray images = json.optJSONArray("images");
        // Images are kept in the record as their raw JSON text, not parsed here.
        if (images != null) {
            tk.setImagesJSONArrayString(images.toString());
        }
        JSONArray subforums = json.optJSONArray("sub_forums");
        // When the array is present, it replaces the recommended list entirely, even when empty.
        // Entries for which Subforum.getSubForum returns null are dropped.
        if (subforums != null) {
            List<Subforum> list = new ArrayList<Subforum>();
            for (int i = 0; i < subforums.length(); i++) {
                Subforum subforum = Subforum.getSubForum(subforums.optJSONObject(i));
                if (subforum != null) {
                    // Subforums without their own forum id inherit this forum's id, which is why
                    // the id is parsed first.
                    if (TextUtils.isEmpty(subforum.getTapatalkForumId())) {
                        subforum.setTapatalkForumId(String.valueOf(tk.getId()));
                    }
                    list.add(subforum);
                }
            }
            forum.recommendSubforums = list;
        }
        // The forum's ad campaigns and their placements (topic_list, topic_detail, ...).
        if (json.has("campaigns")) {
            // The whole JSON goes to TkForumAd.parse together with the forum id as an int, or 0
            // when the record has no id. setForumAdList turns a null result into an empty list.
            forum.setForumAdList(TkForumAd.parse(json, tk.getId() == null ? 0 : tk.getId().intValue()));
        }
        // The defaults come last, so they also cover empty values in the JSON: mobiquo_dir "" ends
        // up as mobiquo, and ext "" as php.
        if (tk.getFolder().length() == 0) {
            tk.setFolder("mobiquo");
        }
        if (tk.getExt().length() == 0) {
            tk.setExt("php");
        }
    }

    /** First non-null value among the keys, as a string; numbers are turned into text. */
    public static String optString(JSONObject json, String fallback, String... keys) {
        // Numbers become text through String.valueOf, so 42 gives "42". JSON null is skipped like
        // a missing key, and the next key is tried.
        for (String key : keys) {
            if (json.has(key) && !json.isNull(key)) {
                return String.valueOf(json.opt(key));
            }
        }
        return fallback;
    }

    /** true, 1 and "1"/"true" count as true. */
    private static boolean optBoolean(JSONObject json, String key) {
        return StringUtils.isTrue(json.opt(key));
    }

    /** The stored copy of the forum (with the user's account) when there is one, else the forum. */
    public static TapatalkForum getForumFromAccount(Context context, TapatalkForum forum) {
        if (forum == null) {
            return null;
        }
        // Looks up the stored copy by id. When none exists, the given forum comes back as it is,
        // not a copy.
        TapatalkForum stored = ForumRepository.loadForum(forum.getId());
        return stored != null ? stored : forum;
    }

    /**
     * Takes over the local state of the stored copy of this forum: the user's account, the ad
     * slots, the subscribed subforums and the visit and order data.
     */
    public void copyProperties(TapatalkForum other) {
        if (other == null) {
            return;
        }
        // The other forum's account, ad list and subscribed list are taken by reference, so both
        // forums share these objects afterwards. The shared account's forum id is then reset to
        // this forum's id.
        this.forumAccount = other.forumAccount;
        this.forumAccount.setForumId(getId());
        this.forumAdList = other.forumAdList;
        this.subscribeSubForums = other.subscribeSubForums;
        this.localCreatedForum = other.localCreatedForum;
        // Only favorite, visit count, last visit and channel come from the other record. Name, url
        // and every other backend field stay as this forum has them.
        tkForum.setIsFavoriteForum(other.isFavorite());
        tkForum.setVisitCounts(other.getVisitCounts());
        tkForum.setLastVisitTimestamp(other.getLastVisitTimestamp());
        tkForum.setChannel(other.getChannel());
    }

    // ------------------------------------------------------------------ opening

    public void openTapatalkForum(Activity activity) {
        openTapatalkForum(activity, null, -1, 0);
    }

    public void openTapatalkForum(Activity activity, Bundle extras) {
        openTapatalkForum(activity, extras, -1, 0);
    }

    /**
     * Opens the forum's main screen; a tab id above 0 asks it to show that tab first (extras
     * "tab_position" and "tab_id").
     */
    public void openTapatalkForum(Activity activity, int tabPosition, int tabId) {
        openTapatalkForum(activity, null, tabPosition, tabId);
    }

    private void openTapatalkForum(Activity activity, Bundle extras, int tabPosition, int tabId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        // Caller extras go in first, so the forum keys below overwrite any caller extra with the
        // same name.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The same forum goes under both "forum" and "tapatalkforum". Serialized, it carries its
        // account and subforums, while the transient tag view is left out.
        intent.putExtra("forum", this);
        intent.putExtra("tapatalkforum", this);
        intent.putExtra("forumId", String.valueOf(getId()));
        intent.putExtra("tapatalk_forum_id", getId());
        intent.putExtra("forumName", getName());
        intent.putExtra("need_get_config", true);
        // The public overloads pass -1 and 0 when no tab is wanted, so tab extras are added only
        // for a positive tab id; a tab position alone selects nothing.
        if (tabId > 0) {
            intent.putExtra("tab_position", tabPosition);
            intent.putExtra("tab_id", tabId);
        }
        activity.startActivity(intent);
    }

    // ------------------------------------------------------------------ stored pieces

    /** The stored form of the forum, which carries the subscribed subforums. */
    public TkForum getTkForum() {
        // Writes the subscribed subforums into the record on every call, so a record saved from
        // here matches the live list; the constructor reads the same string back.
        tkForum.setSubscribeSubForumsJSONArrayString(new Gson().toJson(subscribeSubForums));
        return tkForum;
    }

    public ForumAccount getForumAccount() {
        return forumAccount;
    }

    public void setForumAccount(ForumAccount forumAccount) {
        // A null account is replaced by a fresh one, and whichever account is kept is tied to this
        // forum's id.
        this.forumAccount = forumAccount == null ? new ForumAccount() : forumAccount;
        this.forumAccount.setForumId(getId());
    }

    public List<TkForumAd> getForumAdList() {
        return forumAdList;
    }

    public void setForumAdList(List<TkForumAd> forumAdList) {
        // Null is stored as an empty list, so ad code can always iterate it.
        this.forumAdList = forumAdList == null ? new ArrayList<TkForumAd>() : forumAdList;
    }

    // ------------------------------------------------------------------ forum record

    public Integer getId() {
        // The record keeps the id as a long; it is narrowed to int here, and equals and hashCode
        // build on this value.
        return tkForum.getId().intValue();
    }

    public void setId(int id) {
        tkForum.setId((long) id);
        // Updates the account as well, so its forum id keeps matching the record.
        forumAccount.setForumId(id);
    }

    public String getName() {
        return tkForum.getName();
    }

    public void setName(String name) {
        tkForum.setName(name);
    }

    public String getDescription() {
        return tkForum.getDescription();
    }

    public void setDescription(String description) {
        tkForum.setDescription(description);
    }

    public String getUrl() {
        return tkForum.getUrl();
    }

    public void setUrl(String url) {
        tkForum.setUrl(url);
    }

    /** The url without scheme, "www." and trailing slash, for display. */
    public String getShortUrl() {
        String url = getUrl();
        if (url == null) {
            return "";
        }
        String shortUrl = url.trim();
        int scheme = shortUrl.indexOf("://");
        if (scheme >= 0) {
            shortUrl = shortUrl.substring(scheme + 3);
        }
        if (shortUrl.toLowerCase(Locale.US).startsWith("www.")) {
            shortUrl = shortUrl.substring(4);
        }
        while (shortUrl.endsWith("/")) {
            shortUrl = shortUrl.substring(0, shortUrl.length() - 1);
        }
        return shortUrl;
    }

    public String getIconUrl() {
        return tkForum.getIconUrl();
    }

    public void setIconUrl(String iconUrl) {
        tkForum.setIconUrl(iconUrl);
    }

    /** True while the forum has no logo of its own. */
    public boolean isDefaultIcon() {
        return TextUtils.isEmpty(getIconUrl());
    }

    public String getHeaderImgUrl() {
        return tkForum.getHeaderImgUrl();
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        tkForum.setHeaderImgUrl(headerImgUrl);
    }

    public String getColor() {
        return tkForum.getColor();
    }

    public void setColor(String color) {
        tkForum.setColor(color);
    }

    public String getExt() {
        return tkForum.getExt();
    }

    public void setExt(String ext) {
        tkForum.setExt(ext);
    }

    public String getFolder() {
        return tkForum.getFolder();
    }

    public void setFolder(String folder) {
        tkForum.setFolder(folder);
    }

    public String getVersion() {
        return tkForum.getVersion();
    }

    public void setVersion(String version) {
        tkForum.setVersion(version);
    }

    public int getApiLevel() {
        return tkForum.getApiLevel();
    }

    public void setApiLevel(int apiLevel) {
        tkForum.setApiLevel(apiLevel);
    }

    public String getType() {
        return tkForum.getType();
    }

    public void setType(String type) {
        tkForum.setType(type);
    }

    public int getSiteType() {
        return tkForum.getSiteType();
    }

    public boolean isBlogOnly() {
        return getSiteType() == SITE_TYPE_BLOG;
    }

    public String getCms_url() {
        return tkForum.getCmsUrl();
    }

    public void setCms_url(String cmsUrl) {
        tkForum.setCmsUrl(cmsUrl);
    }

    public String getGa() {
        return tkForum.getGa();
    }

    public String getChannel() {
        return tkForum.getChannel();
    }

    public void setChannel(String channel) {
        tkForum.setChannel(channel);
    }

    public String getFromByoAccountChannel() {
        return tkForum.getIsFromByoAccountChannel();
    }

    public String getIgnoreStr() {
        return tkForum.getIgnoreStr();
    }

    public boolean isPush() {
        return tkForum.getIsPush();
    }

    public void setPush(boolean push) {
        tkForum.setIsPush(push);
    }

    public boolean isSupportConve() {
        return tkForum.getIsSupportConversation();
    }

    public void setSupportConve(boolean supportConversation) {
        tkForum.setIsSupportConversation(supportConversation);
    }

    public boolean isDeleted() {
        return tkForum.getIsDeleted();
    }

    public boolean isUnpublished() {
        return tkForum.getIsUnpublished();
    }

    public boolean isHasGroupChat() {
        return tkForum.getHasGroupChat();
    }

    public boolean isFavorite() {
        return tkForum.getIsFavoriteForum();
    }

    public void setFavorite(boolean favorite) {
        tkForum.setIsFavoriteForum(favorite);
    }

    public boolean isOwner() {
        return tkForum.getOwner();
    }

    public boolean isLiteMode() {
        // Any positive lite forum id switches the forum to lite mode; 0 or less means full mode.
        return tkForum.getLiteForumId() > 0;
    }

    public void setLiteForumId(int liteForumId) {
        tkForum.setLiteForumId(liteForumId);
    }

    /** The forum's accounts go through the app account (any forum sso type). */
    public boolean isTtg() {
        return tkForum.getForumSsoType() > 0;
    }

    public boolean isTtgStage2() {
        // Stricter than isTtg: only sso type 2 counts here, while isTtg accepts any positive type.
        return tkForum.getForumSsoType() == SSO_TYPE_STAGE2;
    }

    public String getWelcomeMessage() {
        return tkForum.getWelcomeMessage();
    }

    public void setWelcomeMessage(String welcomeMessage) {
        tkForum.setWelcomeMessage(welcomeMessage);
    }

    public boolean enableWelcomeMessage() {
        return tkForum.getEnableWelcomeMessage();
    }

    public int getVisitCounts() {
        return tkForum.getVisitCounts();
    }

    public void setVisitCounts(int visitCounts) {
        tkForum.setVisitCounts(visitCounts);
    }

    public Long getLastVisitTimestamp() {
        return tkForum.getLastVisitTimestamp();
    }

    public void setLastVisitTimestamp(long lastVisitTimestamp) {
        tkForum.setLastVisitTimestamp(lastVisitTimestamp);
    }

    public boolean isLocalCreatedForum() {
        return localCreatedForum;
    }

    public void setLocalCreatedForum(boolean localCreatedForum) {
        this.localCreatedForum = localCreatedForum;
    }

    public List<Subforum> getRecommendSubforums() {
        return recommendSubforums;
    }

    /** Tag views built once from the recommended subforums, kept for later binds (not stored). */
    public View getRecommenedSubforumTagViews() {
        return recommenedSubforumTagViews;
    }

    public void setRecommenedSubforumTagViews(View recommenedSubforumTagViews) {
        this.recommenedSubforumTagViews = recommenedSubforumTagViews;
    }

    // ------------------------------------------------------------------ account

    public String getUserId() {
        return String.valueOf(forumAccount.getUserId());
    }

    public Integer getUserIdInt() {
        return forumAccount.getUserId();
    }

    /** Non-numeric ids count as no user (0). */
    public void setUserId(String userId) {
        // Trimmed before parsing, so " 7 " gives 7. Null, "abc" and values beyond int range all
        // store 0.
        int id = 0;
        if (userId != null) {
            try {
                id = Integer.parseInt(userId.trim());
            } catch (NumberFormatException ignore) {
            }
        }
        forumAccount.setUserId(id);
    }

    public String getUserName() {
        return forumAccount.getUsername();
    }

    public void setUserName(String userName) {
        forumAccount.setUsername(userName);
    }

    public String getLowerUserName() {
        return getUserName().toLowerCase(Locale.US);
    }

    public String getDisplayName() {
        return forumAccount.getDisplayName();
    }

    public void setDisplayName(String displayName) {
        forumAccount.setDisplayName(displayName);
    }

    public String getDisplayNameOrUsername() {
        return forumAccount.getDisplayNameOrUsername();
    }

    public String getUserNameOrDisplayName() {
        return forumAccount.getUsernameOrDisplayName();
    }

    public String getUserIconUrl() {
        return forumAccount.getUserIconUrl();
    }

    public int getPostCount() {
        return forumAccount.getPostCount();
    }

    public void setPostCount(int postCount) {
        forumAccount.setPostCount(postCount);
    }

    public boolean isHide() {
        // Any non-zero hide value counts as hidden, not just 1.
        return forumAccount.getHide() != 0;
    }

    public void setHide(int hide) {
        forumAccount.setHide(hide);
    }

    public void setmUseEmail(int useEmail) {
        forumAccount.setUseAuEmail(useEmail);
    }

    public boolean isPMEnable() {
        return forumAccount.getIsPmEnable();
    }

    public void setPMEnable(boolean pmEnable) {
        forumAccount.setIsPmEnable(pmEnable);
    }

    public long getListOrder() {
        return forumAccount.getListOrder();
    }

    public void setListOrder(long listOrder) {
        forumAccount.setListOrder(listOrder);
    }

    /** Null for an unknown stored code. */
    public SsoStatus.ErrorStatus getSsoStatus() {
        return SsoStatus.ErrorStatus.valueOf(forumAccount.getSsoStatus().intValue());
    }

    public void setSsoStatus(SsoStatus.ErrorStatus status) {
        // A null status is stored as 0.
        forumAccount.setSsoStatus(status == null ? 0 : status.value());
    }

    public void setSsoStatus(int status) {
        forumAccount.setSsoStatus(status);
    }

    public int getMax_avatar_width() {
        return forumAccount.getMaxAvatarWidth();
    }

    public int getMax_avatar_height() {
        return forumAccount.getMaxAvatarHeight();
    }

    public int getMax_avatar_size() {
        return forumAccount.getMaxAvatarSize();
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(forumAccount.getPassword());
    }

    /** The forum password as typed by the user (stored encrypted). */
    public String getPassword() {
        // Returns an empty string rather than null when no password is stored, and decodes only
        // when one is.
        return hasPassword() ? forumAccount.getPasswordWithDecode() : "";
    }

    /** Stores a password as typed by the user; null or empty clears it. */
    public void setRawPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            // Clearing stores null, which hasPassword then reports as no password.
            forumAccount.setPassword(null);
        } else {
            forumAccount.setPasswordWithEncode(password, false);
        }
    }

    // ------------------------------------------------------------------ subscriptions

    public ArrayList<Subforum> getSubscribeSubForums() {
        return subscribeSubForums;
    }

    public void setSubscribeSubForums(ArrayList<Subforum> subscribeSubForums) {
        // Null becomes an empty list so the subscription methods can always iterate it; a non-null
        // list is kept by reference.
        this.subscribeSubForums = subscribeSubForums == null ? new ArrayList<Subforum>() : subscribeSubForums;
    }

    /** The subscribed subforums that have a name, for the following list. */
    public List<Subforum> getSubscribeSubForumsFilterByName() {
        List<Subforum> named = new ArrayList<Subforum>();
        // Builds a new list on each call, leaving out null entries and entries without a name.
        for (Subforum subforum : subscribeSubForums) {
            if (subforum != null && !TextUtils.isEmpty(subforum.getName())) {
                named.add(subforum);
            }
        }
        return named;
    }

    public boolean isSubscribed(Subforum subforum) {
        // Matches by subforum id only, so a different object with the same id counts as
        // subscribed.
        return subforum != null && getSubscrebeSubForumBySFid(subforum.getSubforumId()) != null;
    }

    public void addSubscribeSubForum(Subforum subforum) {
        // Duplicate ids are ignored, so a list filled only through here holds at most one subforum
        // per id.
        if (subforum != null && !isSubscribed(subforum)) {
            subscribeSubForums.add(subforum);
        }
    }

    public void removeSubscribeSubForum(Subforum subforum) {
        if (subforum == null) {
            return;
        }
        // Removes the stored copy found by id, since the given object may be a different instance
        // from the one in the list. Only the first match goes.
        Subforum stored = getSubscrebeSubForumBySFid(subforum.getSubforumId());
        if (stored != null) {
            subscribeSubForums.remove(stored);
        }
    }

    /** Replaces the subscribed copy of this subforum (same subforum id) with the given one. */
    public void updateLocalSubForum(Subforum subforum) {
        if (subforum == null) {
            return;
        }
        // Every entry with the same id is replaced; a subforum that is not yet subscribed is not
        // added.
        for (int i = 0; i < subscribeSubForums.size(); i++) {
            Subforum stored = subscribeSubForums.get(i);
            if (stored != null && TextUtils.equals(stored.getSubforumId(), subforum.getSubforumId())) {
                subscribeSubForums.set(i, subforum);
            }
        }
    }

    public Subforum getSubscrebeSubForumBySFid(Object subforumId) {
        if (subforumId == null) {
            return null;
        }
        // The id is compared as text, so an Integer 5 finds a subforum whose id is "5".
        String id = String.valueOf(subforumId);
        for (Subforum subforum : subscribeSubForums) {
            if (subforum != null && id.equals(subforum.getSubforumId())) {
                return subforum;
            }
        }
        return null;
    }

    public String getSubscrebeSubForumNameBySFid(String subforumId) {
        Subforum subforum = getSubscrebeSubForumBySFid(subforumId);
        // Gives an empty string when the subforum is not subscribed.
        return subforum == null ? "" : subforum.getName();
    }

    /** The stored subscription record of a topic of this forum, or null. */
    public CacheEntry getLocalSubscribeTopic(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return null;
        }
        // Queries the subscription table by topic id and by this forum's id as text. If several
        // records match, only the first is used.
        List<CacheEntry> entries = DaoManager.getSubscribeTopicDao().queryBuilder()
                .where(SubscribeTopicDao.Properties.TopicId.eq(topicId),
                        SubscribeTopicDao.Properties.TapatalkForumId.eq(String.valueOf(getId())))
                .list();
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** Marks the stored subscription of the topic as unsubscribed. */
    public void unSubscribeTopic(String topicId) {
        // Only an existing record is changed and saved; with no record, nothing is written.
        CacheEntry entry = getLocalSubscribeTopic(topicId);
        if (entry != null) {
            entry.setIsUnsubscribed(true);
            DaoManager.getSubscribeTopicDao().insertOrReplace(entry);
        }
    }

    /** Stores the topic's mute state, creating its record when there is none yet. */
    public void updateLocalSubTopicMuteStatus(String topicId, boolean mute) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        CacheEntry entry = getLocalSubscribeTopic(topicId);
        // A missing record is created with just the topic and forum ids. The mute flag is then set
        // and the record saved with insertOrReplace, new or not.
        if (entry == null) {
            entry = new CacheEntry();
            entry.setTopicId(topicId);
            entry.setTapatalkForumId(String.valueOf(getId()));
        }
        entry.setMuteStatus(mute);
        DaoManager.getSubscribeTopicDao().insertOrReplace(entry);
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the forum id alone, so two objects for the same forum with different
        // accounts or fields are equal. hashCode uses the same id to stay consistent with it.
        return o instanceof TapatalkForum && getId().equals(((TapatalkForum) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
