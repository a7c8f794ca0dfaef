/*
 * Fetches a forum's online-user list with TapatalkEngine's get_online_users method and parses the
 * reply into UserBean objects. fetchOnlineUsers stores a callback, and the reply reaches
 * parseOnlineUsers through onResponse, which notifies that callback. The two observe methods wrap
 * the same request in an RxJava Observable that emits one OnlineUsersResult and then completes.
 * Paging bounds are sent only when the forum status reports advanced online-user support.
 * parseOnlineUsers calls the stored callback whenever one is set, so after a fetchOnlineUsers call
 * the observable paths notify that callback as well.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.userparse.UserListParser;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class OnlineUsersLoader implements ForumCallback {

    ForumStatus forumStatus;
    private UserListParser userStore;
    Context context;
    private boolean loading = false;
    private OnlineUsersCallback callback;

    public OnlineUsersLoader(Context context, ForumStatus forumStatus) {
        Context applicationContext = context.getApplicationContext();
        // Keeps the application context when one is available, so the loader does not hold the
        // Context it was given.
        this.context = (applicationContext != null ? applicationContext : context);
        this.forumStatus = forumStatus;
        this.userStore = new UserListParser();
    }

    public void fetchOnlineUsers(int start, int end, OnlineUsersCallback callback) {
        // Overwrites any earlier callback, so only the latest one receives a reply.
        this.callback = callback;
        ArrayList<Object> listP = new ArrayList<>();
        // Without advanced support the request carries no parameters at all.
        if (forumStatus.isAdvancedOnlineUsers()) {
            listP.add(start);
            listP.add(end);
        }
        new TapatalkEngine(this, this.forumStatus, context)
            .execute("get_online_users", listP);
    }

    @Override
    public void onResponse(EngineResponse engineResponse) {

        // Replies for any other method are ignored.
        if (engineResponse.getMethod().equals("get_online_users")) {
            parseOnlineUsers(engineResponse);
        }
    }

    /**
     * When the response map is null, it returns an empty list with a count of 0 but still passes
     * the error message to the callback.
     */
    List<UserBean> parseOnlineUsers(EngineResponse engineResponse) {
        String errorMessage = engineResponse.getErrorMessage();
        engineResponse.isSuccess();
        List<UserBean> users = new ArrayList<>();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) engineResponse.getResponse();
        int total_count = 0;
        if (map != null) {
            ResponseMap responseMap = new ResponseMap(map);
            if (map.containsKey("member_count")) {
                // total_count stays 0 unless member_count is present.
                total_count = responseMap.getInteger("member_count");
            }
            if (map.containsKey("list")) {
                Object[] objects = (Object[]) map.get("list");
                if (objects != null) {
                    for (int i = 0; i < objects.length; i++) {

                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> map2 = (HashMap<String, Object>) objects[i];
                        ResponseMap responseMap2 = new ResponseMap(map2);
                        UserBean u = new UserBean();
                        if (forumStatus != null) {
                            u.setFid(forumStatus.getId());
                        }

                        u.setFuid(responseMap2.getInteger("user_id"));
                        u.setForumAvatarUrl(responseMap2.getString("icon_url", ""));

                        String userName = responseMap2.getString("user_name", "");
                        String decodeString = userName;
                        // An empty user_name string falls back to decoding the raw bytes stored
                        // under the same key.
                        if (StringUtils.isEmpty(userName)) {
                            decodeString = getDecodedString("user_name", map2);
                        }

                        u.setForumUsername(decodeString);

                        // Activity text comes from the first of display_text, current_activity and
                        // current_action that is present. Example: an entry with an empty
                        // display_text and a non-empty current_activity gets the decoded
                        // display_text bytes, which may be empty; current_activity is not
                        // consulted because display_text exists. If none of the three keys is
                        // present, no last activity is set.
                        if (map2.containsKey("display_text")) {
                            String method = responseMap2.getString("display_text", "");
                            if (!StringUtils.isEmpty(method)) {
                                u.setLastActivity(method);
                            } else {
                                method = getDecodedString("display_text", map2);
                                u.setLastActivity(method);
                            }
                        } else if (map2.containsKey("current_activity")) {
                            String method = responseMap2.getString("current_activity", "");
                            if (!StringUtils.isEmpty(method)) {
                                u.setLastActivity(method);
                            } else {
                                method = getDecodedString("current_activity", map2);
                                u.setLastActivity(method);
                            }
                        } else if (map2.containsKey("current_action")) {
                            String method = responseMap2.getString("current_action", "");
                            if (!StringUtils.isEmpty(method)) {
                                u.setLastActivity(method);
                            } else {
                                method = getDecodedString("current_action", map2);
                                u.setLastActivity(method);
                            }
                        }

                        // A missing user_type defaults to "normal".
                        u.setUserIdentity(responseMap2.getString("user_type", "normal"));

                        users.add(u);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onOnlineUsers(errorMessage, total_count, users);
        }
        return users;
    }

    /**
     * Nothing is sent until subscription, and each subscription issues a new request through
     * executeDirect.
     */
    public Observable<OnlineUsersResult> observeOnlineUsers(int start, int end) {
        ArrayList<Object> listP = new ArrayList<>();
        if (forumStatus.isAdvancedOnlineUsers()) {
            listP.add(start);
            listP.add(end);
        }
        return Observable.create(new Action1<Emitter<OnlineUsersResult>>() {
            @Override
            public void call(Emitter<OnlineUsersResult> emitter) {
                new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        List<UserBean> users = parseOnlineUsers(engineResponse);
                        OnlineUsersResult onlineUsersResult = new OnlineUsersResult();
                        onlineUsersResult.success = engineResponse.isSuccess();
                        onlineUsersResult.errorMessage = engineResponse.getErrorMessage();
                        onlineUsersResult.resultReason = engineResponse.getResultReason();
                        onlineUsersResult.users = users;
                        // Emits exactly one item and then completes; failures arrive inside the
                        // result through success, errorMessage and resultReason, because onError
                        // is never called.
                        emitter.onNext(onlineUsersResult);
                        emitter.onCompleted();
                    }
                }, forumStatus, context).executeDirect("get_online_users", listP);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    @Override
    public void setFlag(boolean flag) {
        loading = flag;
    }

    /**
     * Always false, so requests from this loader are never reported as cancelled; the loading flag
     * is only stored by setFlag and returned by getFlag.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean getFlag() {
        return loading;
    }

    /**
     * Returns an empty string when the value is null or empty, or when decoding throws; the
     * exception is only printed.
     */
    private static String getDecodedString(String key, HashMap<String, Object> map) {
        byte[] text = (byte[]) map.get(key);
        if (text != null) {
            if (text != null && text.length > 0) {
                try {
                    return (new String(StringUtils.decode(text), "UTF-8"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return "";
        }
        return "";
    }

    /**
     * Works like observeOnlineUsers, but when advanced support is on it requests the fixed range 1
     * to 10.
     */
    public Observable<OnlineUsersResult> observeFirstPageOnlineUsers(int start, int end) {
        ArrayList<Object> listP = new ArrayList<>();
        if (forumStatus.isAdvancedOnlineUsers()) {
            listP.add(1);
            listP.add(10);
        }
        return Observable.create(new Action1<Emitter<OnlineUsersResult>>() {
            @Override
            public void call(Emitter<OnlineUsersResult> emitter) {
                new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        List<UserBean> users = parseOnlineUsers(engineResponse);
                        OnlineUsersResult onlineUsersResult = new OnlineUsersResult();
                        onlineUsersResult.success = engineResponse.isSuccess();
                        onlineUsersResult.errorMessage = engineResponse.getErrorMessage();
                        onlineUsersResult.resultReason = engineResponse.getResultReason();
                        onlineUsersResult.users = users;
                        emitter.onNext(onlineUsersResult);
                        emitter.onCompleted();
                    }
                }, forumStatus, context).executeDirect("get_online_users", listP);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
