/*
 * Fetches the signed-in user's record from the server and spreads it over local storage: session
 * data, preferences, blocked chat users, forum accounts, interest tags, push tokens, forum configs
 * and feed switches. loadUserInfoFlags checks the session, builds the request URL from the section
 * flags and runs an HttpRequest. The request's parseData step does all of the storing and packs
 * its results into a HashMap. onResult then turns that map into event posts, toasts and callback
 * steps. The callback and forceRefresh fields are shared between the caller and that request
 * handler and are read again when the reply is processed, so a later load call or setForceRefresh
 * changes what an earlier request in flight does.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.PushTokenSender;
import com.syledor.tapatalkpro.action.RemoteAccountManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.syledor.tapatalkpro.cache.PushTokenCache;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumOrder;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.settings.FeedSettingStore;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.ListSortUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.DebugLog;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One loader holds at most one callback at a time; each load call replaces it.
 */
public final class UserInfoLoader {
    /**
     * Set by every loadUserInfoFlags call and read by the response handler when the reply arrives,
     * so a reply that arrives after a newer call is reported to the newer callback.
     */
    UserInfoCallback callback;
    /**
     * Application context, so the loader and its pending request keep no activity alive; it serves
     * preferences, toasts and the request.
     */
    Context context;
    /**
     * Read inside parseData when the reply is processed: it is passed to the remote account merge
     * and, when true, makes the loader subscribe to default tags the user does not follow.
     */
    boolean forceRefresh = false;

    private ForumManager forumCache = new ForumManager();

    public UserInfoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Copies one setting under the same name it has in the reply; see putSettingAs for the rules.
     */
    final <T> void putSetting(SharedPreferences.Editor editor, JsonReader reader, String key, @NonNull T defaultValue) {
        putSettingAs(editor, reader, key, key, defaultValue);
    }

    /**
     * Writes a reply value into the editor under prefKey, choosing putBoolean, putInt or putString
     * from the runtime type of defaultValue. A key absent from the reply leaves the stored value
     * untouched, and defaultValue is only handed to the reader's opt call as its fallback. Any
     * other default type, such as a Long, writes nothing.
     */
    static <T> void putSettingAs(SharedPreferences.Editor editor, JsonReader reader, String key, String prefKey, @NonNull T defaultValue) {
        if (!reader.hasKey(key)) return;
        if (defaultValue instanceof Boolean) {
            editor.putBoolean(prefKey, reader.optBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            editor.putInt(prefKey, reader.optInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof String) {
            editor.putString(prefKey, reader.optString(key, (String) defaultValue));
        }
    }

    /**
     * Runs all three callback steps in their fixed order with the given response, which may be
     * null, and an empty account list; used wherever no parsed accounts exist. A null callback
     * makes it do nothing.
     */
    private void notifyCallback(JsonResponse jsonResponse) {
        if (callback == null) return;
        callback.onPrepare();
        callback.onUserInfoReady();
        callback.onAccountsLoaded(jsonResponse, new ArrayList<ForumListItem>());
    }

    /**
     * Requests the user info with every section flag false.
     */
    public final void loadUserInfo(UserInfoCallback callback) {
        loadUserInfoFlags(callback, false, false, false, false, false);
    }

    /**
     * For callers that only need to know when the user info has been read; the accounts that
     * follow are not reported.
     */
    public abstract static class Callback extends UserInfoCallback {
        public abstract void afterLoadUserInfo();

        @Override
        public void onPrepare() {
        }

        @Override
        public void onUserInfoReady() {
            // The only step forwarded, so afterLoadUserInfo runs once per notification, including
            // the empty ones from notifyCallback.
            afterLoadUserInfo();
        }

        @Override
        public void onAccountsLoaded(JsonResponse response, ArrayList<ForumListItem> forums) {
        }
    }

    /**
     * Checks the session, then sends the user info request; results reach the callback only from
     * the request handler. The five flags choose which sections the URL asks for.
     */
    public final void loadUserInfoFlags
        (UserInfoCallback callback, final boolean profile, final boolean basic, final boolean settings,
                    final boolean social, final boolean forums) {

        this.callback = callback;
        //If user is not logged, we should not do anything.
        UserSession session = UserSession.getInstance();
        // A user id of 0 with a callback ends the load here: no request is sent and no callback
        // step runs. With a null callback, id 0 goes on to the next check.
        if(session != null && session.getUserId() == 0 && (this.callback != null)){
            this.callback.isAborted();
            return;
        }

        // No session, id -1 or no session token gives the empty notification: all three steps with
        // a null response and an empty list, and no request.
        if(session == null || session.getUserId() == -1 || session.getSessionToken() == null){
            notifyCallback(null);
            return;
        }

        int tapatalkID = session.getUserId();

        String url = ApiUrls.getUserInfoUrl(context, tapatalkID, basic, profile, settings, social, forums);

        HttpRequest request = new HttpRequest(context);
        request.setShowLoading(true);
        request.execute(url, new HttpCallback() {

            @Override
            public final void onResult(Object result) {
                // parseData returns null when parsing fails or when the skip preference is
                // set, which ends up here as the empty notification.
                if (result instanceof HashMap) {
                    HashMap<String, Object> map = (HashMap<String, Object>) result;
                    ResponseMap resultMap = new ResponseMap(map);
                    // parseData never sets is_successful on a good reply, so the default true
                    // marks success; only its failure branch stores false.
                    boolean isSuccessful = resultMap.getBoolean("is_successful", true);
                    if (isSuccessful) {
                        // The stored forums may have changed: the lists showing them reload.
                        EventBus.getDefault().post(new EventMessage("com.tapatalk.fiatforumcom|au_get_info_action_result"));
                        // All persistence already happened in parseData, so a null
                        // callback here only skips reporting.
                        if(UserInfoLoader.this.callback == null) return;
                        // Always present, since parseData puts the response into the map before
                        // branching.
                        JsonResponse jsonResponse = (JsonResponse) map.get("response");
                        ArrayList<ForumListItem> dataList = ResponseMap.getList(map,"account_list",new ArrayList<ForumListItem>(),false);
                        JSONObject authorInfo = (JSONObject) map.get("au_info_obj");
                        // The steps run in the same order as in notifyCallback, but with the
                        // parsed account list.
                        UserInfoLoader.this.callback.onPrepare();
                        JSONObject profileObj = (JSONObject) map.get("profile_obj");
                        UserInfoLoader.this.callback.onUserInfoReady();
                        UserInfoLoader.this.callback.onAccountsLoaded(jsonResponse, dataList);
                    } else {
                        // Set by parseData for error codes 111 and 112; this path shows a toast
                        // but runs no callback step.
                        if (resultMap.getBoolean("is_invalid_token_or_expired", false)) {
                            // A callback that reports itself aborted suppresses the toast and the
                            // invalid token handling.
                            if(UserInfoLoader.this.callback != null && UserInfoLoader.this.callback.isAborted()){
                                return;
                            }

                            StringUtils.showToast(context,context.getString(R.string.retry_tapatalkid_login_failure));
                            if (context instanceof AccountEntryActivity) {
                                ((AccountEntryActivity)context).handleInvalidToken();
                            }
                        } else {
                            // Any other failure shows the server's description as a toast, falling
                            // back to an empty string, then notifies the callback with the failed
                            // response and an empty list.
                            String errorInfo = resultMap.getString("server_tip", "");
                            StringUtils.showToast(context,errorInfo);
                            if (map.get("response") instanceof JsonResponse) {
                                notifyCallback((JsonResponse) map.get("response"));
                            }
                        }
                    }
                } else {
                    // Besides the cases in the note above, parseData also returns null when the
                    // reply's user id differs from the session's.
                    notifyCallback(null);
                }
            }

            // Runs every storage step on the reply and returns a HashMap for onResult, or null to
            // end in the empty notification. On success the map carries response, au_info_obj,
            // profile_obj and account_list; on failure it carries is_successful false plus either
            // the invalid token flag or the server error flag with its tip.
            @Override
            public final Object parseData(Object result) {

                JsonResponse jsonResponse = JsonResponse.parse(result);
                if (jsonResponse == null) return null;
                // The skip preference stops everything, including session and preference updates,
                // before any part of the reply is stored.
                if (PreferenceUtil.getDefaultPreferences(context).getBoolean(PreferenceUtil.KEY_SKIP_USER_INFO, false)) {
                    return null;
                }

                HashMap<String, Object> resultMap = new HashMap<String, Object>();

                resultMap.put("response", jsonResponse);

                String errorInfo;
                if (jsonResponse.isSuccess() && jsonResponse.getData() != null) {
                    JSONObject data = jsonResponse.getData();
                    JsonReader reader = new JsonReader(data);
                    JSONObject basicInfo = reader.getObject("basic");

                    // The reply must belong to the session user: a different au_id stops parsing
                    // with null, so nothing of another account is stored. An exception here, for
                    // example from a missing basic object, is caught and parsing goes on without
                    // the check.
                    try {
                        if (!ForumIdParser.parseId(basicInfo.opt("au_id")).equals(
                                UserSession.getInstance().getUserId())) {
                            StringUtils.logError("FATAL ERROR Wrong Tid", new String[]{"username", UserSession.getInstance().getUsername(), "remote_tid", String.valueOf(basicInfo.opt("au_id")), "local_tid", String.valueOf(UserSession.getInstance().getUserId())});
                            return null;
                        }
                    } catch (Exception e) {
                    }

                    JsonReader auinfo = new JsonReader(data);
                    // The same basic object as basicInfo, read through a second reader; every use
                    // below checks it for null.
                    JSONObject auInfoObj = auinfo.getObject("basic");
                    if (auInfoObj != null) {
                        Logger.logDebug("vip","augetinf to save vip");
                        JsonReader auinfoReader = new JsonReader(auInfoObj);
                        // gdpr falls back to 0 when absent. The old status is read before
                        // saveUserInfo stores the new record, so the two can still be compared.
                        int gdprStatu = auinfoReader.optInt("gdpr",0);
                        int oldGdprStatus = UserSession.getInstance().getGdprStatus();
                        UserSession.getInstance().saveUserInfo(auInfoObj, false);

                        // The consent event is posted when the status changed, or whenever the new
                        // status is -1: old 1 and new 1 posts nothing, old 1 and new 2 posts, old
                        // -1 and new -1 posts.
                        if(gdprStatu != -1){
                            if (gdprStatu != oldGdprStatus) {
                                EventMessage messageEvent = new EventMessage("com.tapatalk.fiatforumcom|update_gdpr_consent_status");
                                EventBus.getDefault().post(messageEvent);
                            }
                        }else {
                            EventMessage messageEvent = new EventMessage("com.tapatalk.fiatforumcom|update_gdpr_consent_status");
                            EventBus.getDefault().post(messageEvent);
                        }

                        JsonReader artInfo = new JsonReader(auInfoObj);
                        String userToken = artInfo.optString("token","");
                        // A missing or empty token only logs the whole data object for tracking;
                        // parsing continues.
                        if (StringUtils.isEmpty(userToken)){
                            Logger.logTrackJson("Invalid Token",data);
                        }
                    }
                    // Read from the top-level data, not from basic, and stored in the session on
                    // every successful reply that passes the id check.
                    boolean allowModifyUsername = auinfo.getBoolean("allow_username_change");
                    UserSession.getInstance().setBoolean("tapatalkid_can_modify_username", allowModifyUsername);
                    // Stored even when null; onResult reads it back.
                    resultMap.put("au_info_obj", auInfoObj);

                    if (basicInfo != null) {
                        // apply updates the in-memory preferences at once, so refreshBadge below
                        // already sees the new count.
                        int badgeNumber = new JsonReader(basicInfo).getInt("group_badge_total");
                        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
                        editor.putInt("notification_badgenumber", badgeNumber);
                        editor.apply();
                        AppUtil.refreshBadge();
                    }

                    JSONObject settings = reader.getObject("settings");
                    if (settings != null) {
                        SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
                        // Two editors: general settings go to the app preferences, the remote push
                        // cache gets its own private file; both are applied together at the end of
                        // this block.
                        SharedPreferences.Editor pushSettingEditor = context.getSharedPreferences("pushsetting_remote_cache", 0).edit();
                        JsonReader settingReader = new JsonReader(settings);

                        boolean instabugLogEnabled = settingReader.getBoolean("InstabugLogEnabled");
                        DebugLog.logEnabled = true;
                        // The Instabug flag is written with its own editor and applied at once,
                        // apart from the batch below.
                        PreferenceUtil.getPreferences(context).edit().putBoolean(
                                "instabuglogenable", instabugLogEnabled
                        ).apply();

                        // Only the presence of NotificationForum matters; its value is not read.
                        if(settings.has("NotificationForum")){
                            pushSettingEditor.putBoolean("pushsetting_ttid",true);
                        }

                        // Keys are scanned because mute_room entries have per-room names: any key
                        // containing mute_room is copied as a boolean under the same name.
                        Iterator<String> keys = settings.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.contains("mute_room")) {
                                editor.putBoolean(key, settingReader.getBoolean(key));
                            } else if (key.equalsIgnoreCase("block")) {
                                // block holds comma-separated user ids; "5,9" links two users to
                                // the current user through connectUser with 2. When currentUser is
                                // null, each id still goes through DaoCore.a but nothing is
                                // linked.
                                String blockusers = settingReader.optString(key, "");
                                if (!StringUtils.isEmpty(blockusers)) {
                                    DaoCore.a();
                                    String[] blockedUserIds = blockusers.split(",");
                                    int userId = UserSession.getInstance().getUserId();
                                    BUser currentUser = DaoCore.a(BUser.class, (Object) (userId + ""));
                                    int i = 0;
                                    while (i < blockedUserIds.length) {
                                        BUser user = DaoCore.a(BUser.class,blockedUserIds[i]);
                                        i++;

                                        if(currentUser != null){
                                            currentUser.connectUser(user, 2);
                                        }
                                    }

                                }
                            }
                        }

                        // A false PushToken flag resets the push token; true leaves it as is.
                        boolean pushTokenStatus = settingReader.getBoolean("PushToken");
                        if (!pushTokenStatus) {
                            PushTokenSender.resetPushToken(context, true);
                        }
                        // Each putSetting writes only keys present in settings, so absent entries
                        // keep their stored values; true is the fallback passed to the reader.
                        putSetting(editor, settingReader, "NotificationChat", true);
                        putSetting(editor, settingReader, "NotificationChatGroupPrivate", true);
                        putSetting(editor, settingReader, "NotificationChatGroupPublic", true);
                        putSetting(editor, settingReader, "NotificationRecommendedForum", true);
                        putSetting(editor, settingReader, "NotificationRecommendedTopic", true);
                        putSetting(editor, settingReader, "NT_BLOG", true);
                        putSetting(editor, settingReader, "NotificationFollow", true);
                        putSetting(editor, settingReader, "NT_FOLLOW", true);

                        putSetting(editor, settingReader, "public_profile_enabled", true);
                        // These five are stored under local names that differ from the reply's
                        // keys.
                        putSettingAs(editor, settingReader, "auto_follow_reply_chat", "social_setting_auto_follow_when_replied_chat", true);
                        putSettingAs(editor, settingReader, "auto_follow_reply_pm", "social_setting_auto_follow_when_replied_pm", true);
                        putSettingAs(editor, settingReader, "auto_follow_quote_post", "social_setting_auto_follow_when_quoted_posts", true);
                        putSettingAs(editor, settingReader, "auto_follow_like_post", "social_setting_auto_follow_when_liked_posts", true);
                        putSettingAs(editor, settingReader, "auto_invite_when_follow", "social_setting_auto_invite_when_follow_user", true);

                        putSetting(editor, settingReader, "SelfNotification", true);
                        putSetting(editor, settingReader, "notify_me_on_new_replies", true);

                        //Custom Notify
                        putSetting(editor, settingReader, "NT_PM", true);
                        putSetting(editor, settingReader, "NT_LIKE", true);
                        putSetting(editor, settingReader, "NT_QUOTE", true);
                        putSetting(editor, settingReader, "NT_TAG", true);
                        putSetting(editor, settingReader, "NT_POST", true);
                        putSetting(editor, settingReader, "NT_TOPIC", true);
                        putSetting(editor, settingReader, "NT_ALL", true);
                        putSetting(editor, settingReader, "auto_subscribe_thread", true);
                        putSetting(editor, settingReader, "AF_TOPIC", true);
                        putSetting(editor, settingReader, "AF_POST", true);
                        putSetting(editor, settingReader, "AF_LIKE", true);

                        // The one notification flag in this list whose fallback is false.
                        putSetting(editor, settingReader, "NT_IGNORE_MUTED", false);

                        // Display options, also stored under local names that differ from the
                        // reply's keys.
                        putSettingAs(editor, settingReader, "ShowImagePreview", "editshowphotopreview", true);
                        putSettingAs(editor, settingReader, "ShowContentPreview", "editdiscussioncard_showcontentpreview", true);
                        putSettingAs(editor, settingReader, "ShowUserAvatar", "editshowavatar", true);
                        putSettingAs(editor, settingReader, "ShowQuickReply", "showQuick_replay", true);

                        putSetting(editor, settingReader, "NT_NEW_USER", true);
                        putSetting(editor, settingReader, "NT_PENDING_USER", true);
                        putSetting(editor, settingReader, "NT_PENDING_POST", true);
                        // Runs after the AF_TOPIC and AF_POST puts, so auto_subscribe_thread
                        // overrides both: with auto_subscribe_thread false and AF_TOPIC true in
                        // the reply, AF_TOPIC is stored as false.
                        if (settings.has("auto_subscribe_thread")) {
                            boolean enable = settingReader.optBoolean("auto_subscribe_thread", true);
                            editor.putBoolean("AF_TOPIC", enable);
                            editor.putBoolean("AF_POST", enable);
                        }

                        // Nothing written through these two editors reaches storage until these
                        // apply calls.
                        pushSettingEditor.apply();
                        editor.apply();
                    }

                    JSONObject socialInfo = reader.getObject("social");
                    JSONObject profile = reader.getObject("profile");
                    if (profile != null) {
                        UserInfo2 userInfo2 = UserInfo2.getInstance(context);
                        // settings may be null here when the reply had none, and update receives
                        // it as is. Follower and following counts fall back to 0.
                        userInfo2.update(profile, basicInfo, settings);
                        JsonReader readerSocial = new JsonReader(socialInfo);
                        userInfo2.setFollowingCount(readerSocial.optInt("following_count", 0));
                        userInfo2.setFollowerCount(readerSocial.optInt("follower_count", 0));
                    }
                    // Stored even when null.
                    resultMap.put("profile_obj", profile);

                    JSONArray remoteForums = reader.getArray("forums");
                    JSONArray remoteTaps = reader.getArray("accounts");
                    JSONArray tags = reader.getArray("tags");
                    JSONObject orderObj = reader.getObject("accounts_order");
                    String order = null;
                    String originalOrder = null;
                    // The order string holds two parts split at "|": "3,1,2|1,2,3" gives order
                    // "3,1,2". A string with no "|", or a missing order, leaves both null. The -1
                    // limit keeps an empty second part, so "3,1,2|" still sets order.
                    if (orderObj != null) {
                        String orderStr = orderObj.optString("order");
                        String[] orderList = orderStr.split("\\|", -1);
                        if (orderList != null) {
                            if (orderList.length >= 2) {
                                order = orderList[0];
                                originalOrder = orderList[1];
                            }
                        }
                    }

                    // when skipping user info, the account list stays null but the remaining data is still processed
                    ArrayList<TapatalkForum> mergedForums = new ArrayList<TapatalkForum>();
                    ArrayList<ForumListItem> accountList = null;
                    boolean skipUserInfo = false;
                    // Accounts are only merged when both forums and accounts arrays are present.
                    // Otherwise mergedForums stays empty and the sorted list comes from no forums.
                    if (remoteForums != null && remoteTaps != null) {
                        RemoteAccountManager remoteAutoCoder = new RemoteAccountManager(context);
                        mergedForums = remoteAutoCoder.handleRemoteAccounts(remoteForums, remoteTaps, forceRefresh, order);
                        // The skip preference is read again after the merge; when it is set, the
                        // merged accounts are not saved and the tag and sorting step below is
                        // skipped.
                        skipUserInfo = PreferenceUtil.getDefaultPreferences(context).getBoolean(PreferenceUtil.KEY_SKIP_USER_INFO, false);
                        if (!skipUserInfo) {
                            ForumManager.saveAllAccounts(mergedForums);
                        }
                    }
                    if (!skipUserInfo) {
                        List<InterestTag> followTags = new ArrayList<InterestTag>();
                        // Without a tags array no tags are saved, but the account list is still
                        // sorted.
                        if (tags != null) {
                            int size = tags.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject taps = tags.optJSONObject(i);
                                followTags.add(InterestTag.getTag(taps));
                            }

                            // followed tags come first, default tags not yet followed are appended
                            List<InterestTag> defaultTags = InterestTagLoader.loadInterestTags(context);
                            List<InterestTag> tmp = new ArrayList<>();
                            for (InterestTag defaultTag : defaultTags) {
                                if (!(followTags.contains(defaultTag))) {
                                    tmp.add(defaultTag);
                                }
                            }
                            followTags.addAll(tmp);
                            // The appended defaults are subscribed only on a forced refresh:
                            // followed [A, B] with defaults [B, C] gives [A, B, C] and subscribes
                            // C.
                            if (forceRefresh) {
                                InterestTagManager interestTagManager = new InterestTagManager(context);
                                interestTagManager.subscribeTags(tmp);
                            }

                            // The feed store gets the followed-first order; only the copy saved
                            // through InterestTagLoader is sorted.
                            FeedSettingStore.saveInterestTags(context, followTags);

                            ListSortUtil.sortList(followTags);
                            InterestTagLoader.saveInterestTags(context, followTags);
                        }

                        // Empty when the reply lacked forums or accounts, since mergedForums then
                        // stays empty.
                        accountList = new ArrayList<ForumListItem>(ForumOrder.sortForums(context, mergedForums));
                    }
                    // Null only when the skip preference was found set at the merge step.
                    resultMap.put("account_list", accountList);

                    // An account is kept only with fid above 0 and a non-empty dynamic_token, so
                    // fid 0 is dropped. One reader is reused for every entry through setSource,
                    // and saveTokens is called even when no pair qualifies.
                    if (remoteTaps != null && remoteTaps.length() != 0) { // save the tids and dynamic_token
                        List<Pair<Integer, String>> pairs = new ArrayList<Pair<Integer, String>>();
                        JsonReader forumJson = new JsonReader(null);
                        int size = remoteTaps.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject taps = remoteTaps.optJSONObject(i);
                            if (taps != null) {
                                forumJson.setSource(taps);
                                String dynamicToken = forumJson.optString("dynamic_token", "");
                                int fid = forumJson.getInt("fid");
                                if (fid > 0 && !StringUtils.isEmpty(dynamicToken)) {
                                    Pair<Integer, String> p = new Pair<Integer, String>(fid, dynamicToken);
                                    pairs.add(p);
                                }
                            }
                        }
                        PushTokenCache.saveTokens(pairs);
                    }

                    // The skip preference is checked once more; a forum's config is cached only
                    // when it has a nonzero id and a config object.
                    if (!PreferenceUtil.getDefaultPreferences(context).getBoolean(PreferenceUtil.KEY_SKIP_USER_INFO, false)
                            && remoteForums != null) {
                        new ForumManager();
                        for (int i = 0; i < remoteForums.length(); i++) {
                            JsonReader forumReader = new JsonReader(remoteForums.optJSONObject(i));
                            int forumId = forumReader.optInt("id", 0);
                            JSONObject configObj = forumReader.getObject("config");
                            if (forumId != 0 && configObj != null) {
                                // The timestamp is given in seconds and stored in milliseconds: 60
                                // becomes 60000. A missing timestamp gives 0.
                                long timestamp = new JsonReader(configObj).optLong("timestamp", 0L);
                                TapatalkForum forum = ForumRepository.findForum(forumId);
                                ForumConfig config = ForumConfig.parse(context, forumId, configObj);
                                if (forum != null) {
                                    forum.isTtgStage2();
                                }
                                ForumConfigCache.saveConfig(context, config, timestamp * 1000L);
                            }
                        }
                    }

                    JSONArray switches = reader.getArray("account_switches");
                    JSONArray sub_forumsSwitches = reader.getArray("account_subforums_switches");
                    // Each switch array is handled only when non-empty, so an empty or missing
                    // array leads to no save call for that kind. Null beans and duplicates by
                    // equals are dropped, keeping the first occurrence.
                    if (switches != null || sub_forumsSwitches !=null) {
                        if (switches != null && switches.length() > 0) {
                            List<FeedSettingSwitchBean> chatRoomSwitcheses = new ArrayList<FeedSettingSwitchBean>();
                            for (int i = 0; i < switches.length(); i++) {
                                JSONObject switchJsonBean = switches.optJSONObject(i);
                                FeedSettingSwitchBean switchBean = FeedSettingSwitchBean.getFeedSwitchs(switchJsonBean);
                                if (switchBean != null && !chatRoomSwitcheses.contains(switchBean)) {
                                    chatRoomSwitcheses.add(switchBean);
                                }
                            }
                            FeedSettingStore.saveSwitches(context, chatRoomSwitcheses);
                        }
                        if (sub_forumsSwitches != null && sub_forumsSwitches.length() > 0 ){
                            List<FeedSettingSwitchBean> sub_forumsSwitchesList = new ArrayList<FeedSettingSwitchBean>();
                            for (int i = 0; i < sub_forumsSwitches.length(); i++) {
                                JSONObject switchJsonBean = sub_forumsSwitches.optJSONObject(i);
                                FeedSettingSwitchBean switchBean = FeedSettingSwitchBean.getFeedSwitchs(switchJsonBean);
                                if (switchBean != null && !sub_forumsSwitchesList.contains(switchBean)) {
                                    sub_forumsSwitchesList.add(switchBean);
                                }
                            }
                            FeedSettingStore.saveSubforumSwitches(context,sub_forumsSwitchesList);
                        }
                    }

                    // Runs over all stored accounts, which by now include any saved above. Site
                    // type 3 uses the blogs key, other forums the forum key, and chat rooms the
                    // chatroom key with their room id. The stored value is the inverse of hidden:
                    // forum 42, not hidden, writes setting_public_profile_forum42 as true, and a
                    // room whose isprivate is nonzero writes false. An exception skips apply, so
                    // none of this step's writes are kept.
                    try {
                        new ForumManager();
                        List<ForumListItem> getAllForumData = new ArrayList<ForumListItem>(ForumManager.getAllAccounts(context));
                        if (getAllForumData.size() != 0) {
                            SharedPreferences.Editor editorPublic = PreferenceUtil.getPreferences(context).edit();
                            for (int i = 0; i < getAllForumData.size(); i++) {
                                ForumListItem itemData = getAllForumData.get(i);
                                boolean isHide = false;
                                String key = "";
                                if (itemData instanceof TapatalkForum) {
                                    TapatalkForum forum = (TapatalkForum) itemData;
                                    String itemids = String.valueOf(forum.getId());
                                    isHide = forum.isHide();
                                    if (forum.getSiteType() == 3){
                                        key = "setting_public_profile_blogs" + itemids;
                                    }else {
                                        key = "setting_public_profile_forum" + itemids;
                                    }
                                } else if (itemData instanceof ChatRoomListBean) {
                                    ChatRoomListBean chatRoomBean = (ChatRoomListBean) itemData;
                                    key = "SETTING_PUBLIC_PROFILE_CHATROOM" + chatRoomBean.getRoomId();
                                    isHide = chatRoomBean.isprivate() != 0;
                                }
                                isHide = !isHide;
                                editorPublic.putBoolean(key, isHide);
                            }
                            editorPublic.apply();
                        }
                    } catch (Exception e) {
                    }
                    return resultMap;
                } else {
                    // Only codes 111 and 112 are flagged as an invalid token; any other failure is
                    // a server error whose description becomes the toast text in onResult. Both
                    // paths log the outcome for tracking and return the map, so onResult sees a
                    // failure rather than null.
                    resultMap.put("is_successful", false);
                    errorInfo = jsonResponse.getDescription();
                    String userInfoString = "User info : Failed - ";
                    if (jsonResponse.getErrorCode() == 111 ||
                            jsonResponse.getErrorCode() == 112 ) {
                        resultMap.put("is_invalid_token_or_expired", true);
                        userInfoString += "invalied token";
                    } else {
                        resultMap.put("is_server_error", true);
                        resultMap.put("server_tip", errorInfo);
                        userInfoString += errorInfo;
                    }
                    Logger.logTrack("track_account", userInfoString);
                    return resultMap;
                }
            }
        });
    }

    /**
     * Takes effect for any reply processed after this call, including one already in flight, since
     * parseData reads the field at that point.
     */
    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /**
     * Asks for all five sections.
     */
    public final void loadUserInfoFull(UserInfoCallback callback) {
        loadUserInfoFlags(callback, true, true, true, true, true);
    }
}
