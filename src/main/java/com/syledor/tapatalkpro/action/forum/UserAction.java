/*
 * Wraps forum API requests about users in RxJava Observables. Each method builds a TapatalkEngine
 * with a callback and sends a named request with positional parameters. The callback turns the raw
 * map response into a result object, emits it once and completes. Nothing is sent until the
 * Observable is subscribed, and the callbacks use the forumStatus and adapter fields inherited
 * from ForumState. Logout first wipes stored credentials, preferences and caches on the device,
 * then sends the server request and resets the login state held on forumStatus. parseForumUser
 * converts a user-info map into a ForumUser, including its custom and editable profile fields.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.PushTokenSender;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ForumDataUtils;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The two constructors leave different state: only the ForumStatus one calls setup, while the
 * TapatalkForum one assigns just adapter and tapatalkForum.
 */
public final class UserAction extends ForumState {

    /**
     * The forum whose stored account data logout removes; it is taken from forumStatus or passed
     * in directly.
     */
    TapatalkForum tapatalkForum;

    public UserAction(BaseActivity activity, ForumStatus forumStatus) {
        // Must run before the next line, which reads this.forumStatus.
        super.setup(activity, forumStatus);
        tapatalkForum = this.forumStatus.tapatalkForum;
    }

    public UserAction(BaseActivity activity, TapatalkForum tapatalkForum) {
        // Skips setup, so this constructor does not assign forumStatus, which the request
        // callbacks below read.
        this.adapter = activity;
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * Emits exactly one InboxStatResult per subscription and never calls onError: if the response
     * cannot be read as a map, the counts stay at their parsed or default values.
     */
    public Observable<InboxStatResult> getInboxStats() {
        return Observable.create(new Observable.OnSubscribe<InboxStatResult>() {
            @Override
            public void call(final Subscriber<? super InboxStatResult> subscriber) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        InboxStatResult inboxStatResult = new InboxStatResult();
                        try {
                            HashMap<String, Object> result = (HashMap) response.getResponse();
                            ResponseMap map = new ResponseMap(result);
                            // A missing key falls back to 0, so a response with neither key yields
                            // 0 and 0.
                            inboxStatResult.inboxUnreadCount = map.get("inbox_unread_count", 0);
                            inboxStatResult.subscribedTopicUnreadCount = map.get("subscribed_topic_unread_count", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after a caught parse failure too, so subscribers always get a
                        // result and completion.
                        subscriber.onNext(inboxStatResult);
                        subscriber.onCompleted();
                    }
                }, forumStatus, adapter);
                ArrayList<Object> params = new ArrayList<>();
                // get_inbox_stat is sent with an empty parameter list.
                engine.call("get_inbox_stat", params);
            }
        });
    }

    /**
     * Emits one IgnoreUserResult per subscription. If the response is unreadable, result stays
     * false and resultText stays null or whatever was parsed before the exception. BUFFER holds
     * the single item until the subscriber requests it.
     */
    public Observable<IgnoreUserResult> ignoreUser(final String userId, final int type) {
        return Observable.create(new Action1<Emitter<IgnoreUserResult>>() {
            @Override
            public void call(final Emitter<IgnoreUserResult> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        IgnoreUserResult ignoreUserResult = new IgnoreUserResult();
                        try {
                            HashMap<String, Object> result = (HashMap) response.getResponse();
                            ResponseMap map = new ResponseMap(result);
                            ignoreUserResult.result = map.getBoolean("result");
                            // A missing result_text becomes an empty string.
                            ignoreUserResult.resultText = map.get("result_text", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        emitter.onNext(ignoreUserResult);
                        emitter.onCompleted();
                    }
                }, forumStatus, adapter);
                ArrayList<Object> params = new ArrayList<>();
                params.add(userId);
                // The server reads parameters by position, so userId must come before type.
                params.add(type);
                engine.call("ignore_user", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * On success, user is parsed from the response map. On failure, user stays null and the
     * engine's reason, error message and result URL are copied in, so callers check success before
     * using user.
     */
    public Observable<UserInfoResult> getUserInfo(@NonNull final String username, final String userId) {
        return Observable.create(new Action1<Emitter<UserInfoResult>>() {
            @Override
            public void call(final Emitter<UserInfoResult> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        UserInfoResult userInfoResult = new UserInfoResult();
                        userInfoResult.success = response.isSuccess();
                        if (response.isSuccess()) {
                            userInfoResult.user = parseForumUser((HashMap) response.getResponse());
                        } else {
                            userInfoResult.resultReason = response.getResultReason();
                            userInfoResult.errorMessage = response.getErrorMessage();
                            userInfoResult.resultUrl = response.getResultUrl();
                        }

                        emitter.onNext(userInfoResult);
                        emitter.onCompleted();
                    }
                }, forumStatus, adapter);

                ArrayList<Object> params = new ArrayList<>();
                // The name is sent as UTF-8 bytes. If that throws, the platform default encoding
                // is tried, and if both fail the buffer stays null.
                byte[] usernameBuffer = null;
                try {
                    usernameBuffer = username.getBytes("UTF-8");
                } catch (Exception e) {
                    try {
                        usernameBuffer = username.getBytes();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // When StringUtils.isEmptyBytes reports the buffer empty, an empty string is sent
                // instead, so the first parameter is always present.
                params.add((StringUtils.isEmptyBytes(usernameBuffer)) ? "" : usernameBuffer);
                // userId becomes a second parameter only when the forum supports lookup by id and
                // a non-empty id is given; otherwise the name alone is sent.
                if (forumStatus.isSupportUserId() && !StringUtils.isEmpty(userId)) {
                    params.add(userId);
                }
                engine.execute("get_user_info", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The user alone; null when the forum refused the lookup. */
    public Observable<ForumUser> getUser(@NonNull String username, String userId) {
        // The success flag and failure details of UserInfoResult are dropped by this mapping.
        return getUserInfo(username, userId).map(new Func1<UserInfoResult, ForumUser>() {
            @Override
            public ForumUser call(UserInfoResult result) {
                return result.user;
            }
        });
    }

    /**
     * The Boolean from clearConversations is ignored. flatMap starts a logout for each value it
     * emits, and the result is the logout's emission.
     */
    public Observable<Boolean> logoutWithCleanup(boolean ttgLogout) {
        return ConversationManager.getInstance().clearConversations(adapter, tapatalkForum).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return logout(false);
            }
        });
    }

    /**
     * The local cleanup block runs synchronously on subscription, before the request is sent, so
     * credentials and caches are gone whatever the server answers. true is emitted once when any
     * logout_user response arrives; the response content is not checked.
     */
    public Observable<Boolean> logout(final boolean ttgLogout) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                {
                    StringUtils.clearAccountData(adapter, tapatalkForum);

                    // Preference entries exist under both the forum URL and the forum id as
                    // prefixes, so each one is removed under both. For a forum with id 42 the keys
                    // are 42|username, 42|password, 42|inbox and so on.
                    String url = tapatalkForum.getUrl();
                    String id = tapatalkForum.getId().toString();

                    SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(adapter);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.remove(url + "|username");
                    ed.remove(url + "|password");
                    ed.remove(url + "|inbox");
                    ed.remove(url + "|outbox");

                    ed.remove(id + "|username");
                    ed.remove(id + "|password");
                    ed.remove(tapatalkForum.getId().toString() + "|inbox");
                    ed.remove(tapatalkForum.getId().toString() + "|outbox");
                    ed.remove(tapatalkForum.getId().toString() + "|last_visit_time");
                    // This key has no separator: id 42 gives 42forum_new_session_log_time_.
                    ed.remove(tapatalkForum.getId() + "forum_new_session_log_time_");

                    // Both KEY_PREFIX entries go: the per-user key joins forum id and user id with
                    // no separator, and the per-forum key uses the id alone.
                    ed.remove(PreferenceUtil.KEY_PREFIX + tapatalkForum.getId() + tapatalkForum.getUserId());
                    ed.remove(PreferenceUtil.KEY_PREFIX + tapatalkForum.getId());
                    // apply commits asynchronously, but later reads of these preferences in the
                    // same process already see the removals.
                    ed.apply();

                    // The user cache is located by getUserNameOrDisplayName, so this step has to
                    // run before setUserName(null) below changes what that returns.
                    AccountCache.remove(AccountCache.getForumCache(adapter, tapatalkForum.getId()));
                    StringUtils.clearCache();
                    ForumDataUtils.removeForumData(tapatalkForum.getId());
                    AccountCache.remove(AccountCache.getUserCache(adapter, tapatalkForum.getUrl(), tapatalkForum.getUserNameOrDisplayName()));
                    AccountCache.clearUrlCache(adapter, url);

                    ForumManager fm = new ForumManager();
                    // The cleared name and password are what updateFavoriteForum then receives for
                    // this forum.
                    tapatalkForum.setUserName(null);
                    tapatalkForum.setRawPassword(null);
                    StringUtils.clearCache();
                    PushTokenSender.sendRegisterToken(adapter, "0");
                    fm.updateFavoriteForum(adapter, tapatalkForum);
                }

                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        // Runs on any response. It marks forumStatus logged out and expired, and
                        // blanks the avatar and user type.
                        ConversationManager.getInstance().clearConversations(forumStatus.getId().intValue());
                        forumStatus.setLogin(false);
                        forumStatus.setAvatarUrl("");
                        forumStatus.setTtgBindUser(false);
                        forumStatus.setUserType("");
                        forumStatus.loginExpire = true;
                        // The cookie map is emptied, or created when null, so it is non-null after
                        // logout.
                        if (forumStatus.cookies == null) {
                            forumStatus.cookies = new HashMap<>();
                        } else {
                            forumStatus.cookies.clear();
                        }

                        emitter.onNext(true);
                        emitter.onCompleted();
                    }
                }, forumStatus, adapter);
                ArrayList<Object> params = new ArrayList<>();
                // Forums in TTG stage 2 get an extra parameter 1; others send logout_user with no
                // parameters.
                if (forumStatus.isTtgStage2()) {
                    params.add(1);
                }
                engine.call("logout_user", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Turns each element into a CustomRegisterField in array order. An empty array yields an empty
     * list, and an element that is not a map throws ClassCastException out to the caller.
     */
    private static ArrayList<CustomRegisterField> parseCustomFields(Object[] list) {
        ArrayList<CustomRegisterField> fields = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            CustomRegisterField field = CustomRegisterField.parse((HashMap<String, Object>)list[i]);
            fields.add(field);
        }
        return fields;
    }

    /**
     * Missing keys get empty-string, false or 0 defaults, so the returned user is never null.
     */
    private ForumUser parseForumUser(HashMap<String, Object> result) {

        ResponseMap map = new ResponseMap(result);
        ForumUser user = new ForumUser();
        // username is preferred; user_name is used only when the first is missing or empty.
        user.setName(map.get("username", ""));
        if (StringUtils.isEmpty(user.getName())) {
            user.setName(map.get("user_name", ""));
        }
        user.setIconUrl(map.get("icon_url", ""));
        user.setId(map.get("user_id", ""));
        user.setCurrentActivity(map.get("current_activity", ""));
        user.setDisplayText(map.get("display_text", ""));
        user.setCanBan(map.get("can_ban", false));
        user.setBan(map.get("is_ban",false));
        user.setPostCount(map.get("post_count",0));
        user.setIconUrl(map.get("icon_url",""));
        user.setDisplayName(map.get("display_name",""));
        user.setIgnoreUser(map.get("is_ignored",false));
        user.setOnline(map.getBoolean("is_online"));

        try {
            // Dates are cast straight from the map. A missing key passes null, and a value of
            // another type throws, is logged and leaves the date unset.
            user.setRegTime((Date)result.get("reg_time"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            user.setLastActivity((Date)result.get("last_activity_time"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        user.setOnline(map.get("is_online", false));

        // Only entries whose value arrives as bytes are used. Name and value are decoded as UTF-8
        // in place in the response map, and entries with an empty value are not added. An entry
        // that throws, for example one whose name is not a byte array, is skipped without logging.
        if (result.containsKey("custom_fields_list")) {
            final Object[] objects = (Object[]) result.get("custom_fields_list");
            for (Object object: objects) {
                HashMap<String,Object> param = (HashMap) object;
                try {
                    if (param.get("value") instanceof byte[]) {
                        byte[] bytes = (byte[])param.get("value");
                        param.put("name", new String((byte[])param.get("name"), "utf-8"));
                        if (bytes != null && bytes.length > 0) {
                            param.put("value", new String((byte[])param.get("value"), "utf-8"));
                            user.AddCustomField((HashMap) param);
                        }
                    }
                } catch (Exception e){
                }
            }

            // Only when custom_fields_list is present and display_text is non-empty is the text
            // appended as a last field, named by the localised "other" string.
            if (StringUtils.isNotEmpty(user.getDisplayText())) {
                HashMap<String, String> otherField = new HashMap<>();
                try {
                    otherField.put("name",adapter.getString(R.string.other));
                    otherField.put("value",new String(user.getDisplayText().getBytes(),"utf-8"));
                    user.AddCustomField(otherField);
                } catch (Exception e){
                }
            }
        }

        // A missing user_type defaults to normal.
        user.setUserIdentity(map.get("user_type","normal"));
        // instanceof also rules out null. An empty array leaves editFields as ForumUser
        // initialises it.
        if (result.containsKey("update_fields_list") && result.get("update_fields_list") instanceof Object[]) {
            Object[] fields = (Object[]) result.get("update_fields_list");
            if (fields != null && fields.length > 0) {
               user.editFields = parseCustomFields(fields);
            }
        }
        return user;
    }
}
