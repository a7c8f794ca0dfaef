/*
 * Wraps forum member-list and moderator user calls as RxJava 1 Observables. Each method packs its
 * arguments into an ordered parameter list, and on subscription creates a fresh TapatalkEngine
 * whose one-shot callback emits a single value and completes. Responses that carry users go
 * through parseUserList, which the member, search, online and inactive-user paths share. The forum
 * status and context stored in the fields are passed to every engine, so one manager serves one
 * forum.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.content.Context;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public final class MemberListManager {

    ForumStatus forumStatus;
    Context appContext;

    public MemberListManager(Context context, ForumStatus forum) {
        // The application context is preferred so the manager does not keep a shorter-lived
        // context alive; the given context is used only when that is null.
        appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        this.forumStatus = forum;
    }

    /**
     * Parameters go out in a fixed order: begin, offset, then the mode. For example, (0, 19,
     * "search", "bob") sends [0, 19, "search", "bob"], while (0, 9, "all", "") sends [0, 9,
     * "all"]. filter must not be null because equals is called on it, and any value other than
     * "search" sends "all" and drops the query.
     */
    private Observable<OnlineUsersResult> requestMembers(int begin, int offset, String filter, String query) {
        ArrayList<Object> params = new ArrayList();
        params.add(begin);
        params.add(offset);
        if (filter.equals("search")) {
            params.add("search");
            params.add(query);
        } else {
            params.add("all");
        }

        // The body runs again on each subscription, so every subscriber triggers its own network
        // call; BUFFER holds the emitted value until the subscriber requests it.
        return Observable.create(emitter -> {
            TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    // Users are parsed even when the call failed, so a failed result usually
                    // carries an empty list beside its error message and reason.
                    OnlineUsersResult result = new OnlineUsersResult();
                    result.success = engineResponse.isSuccess();
                    result.errorMessage = engineResponse.getErrorMessage();
                    result.resultReason = engineResponse.getResultReason();
                    List<UserBean> users = parseUserList(engineResponse);
                    result.users = users;
                    emitter.onNext(result);
                    emitter.onCompleted();
                }
            }, forumStatus, appContext);
            engine.execute("get_member_list", params);
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Returns an empty list, never null, when the response map is null or has no "list" entry. The
     * response and each list entry are cast to HashMap, so any other shape throws
     * ClassCastException.
     */
    final List<UserBean> parseUserList(EngineResponse engineResponse) {

        List<UserBean> userBeans = new ArrayList<>();
        HashMap response = (HashMap) engineResponse.getResponse();
        if (response != null) {
            ResponseMap map = new ResponseMap(response);
            if (response.containsKey("member_count")) {
                map.getInteger("member_count").intValue();
            }
            if (response.containsKey("list")) {
                Object[] list = (Object[]) response.get("list");
                if (list != null) {
                    for (int i = 0; i < list.length; ++i) {
                        HashMap userHash = (HashMap) list[i];
                        ResponseMap userMap = new ResponseMap(userHash);
                        UserBean user = new UserBean();
                        // The local forum id is stamped on each user only when a forum status was
                        // given.
                        if (forumStatus != null) {
                            user.setFid(forumStatus.getId());
                        }
                        user.setFuid(userMap.getInteger("user_id"));
                        user.setForumAvatarUrl(userMap.getString("icon_url", ""));
                        user.setForumUsername(userMap.getString("user_name", ""));
                        // Activity text prefers current_activity, then falls back to
                        // current_action when the first key is absent.
                        if (userHash.containsKey("current_activity")) {
                            user.setLastActivity(userMap.getString("current_activity", ""));
                        } else {
                            if (userHash.containsKey("current_action"))
                                user.setLastActivity(userMap.getString("current_action", ""));
                            else {
                                if (userHash.containsKey("last_activity_time"))
                                    user.setLastActivityTimestamp(userMap.getInteger("timestamp"));
                            }
                        }
                        user.setOnline(userMap.getBoolean("is_online"));
                        user.setEmail(userMap.getString("email", ""));
                        // The value is cast straight to Date, so it must be a Date or absent;
                        // absent yields null.
                        user.setLastActivityTime((Date) userHash.get("last_activity_time"));
                        // Users without a user_type are treated as "normal".
                        user.setUserIdentity(userMap.getString("user_type", "normal"));

                        userBeans.add(user);
                    }
                }
            }
        }

        return userBeans;
    }

    /**
     * Sends only begin and offset, with no mode, and emits the parsed list alone, so success and
     * error details are lost. A failed call whose response map is null arrives as an empty list.
     */
    public Observable<List<UserBean>> getMemberList(int begin, int offset) {
        ArrayList<Object> params = new ArrayList();
        params.add(begin);
        params.add(offset);

        return Observable.create(emitter -> {

            TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    emitter.onNext(parseUserList(engineResponse));
                    emitter.onCompleted();
                }
            }, forumStatus, appContext);
            engine.execute("get_member_list", params);
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Results come back as OnlineUsersResult so callers see success and error text along with the
     * users.
     */
    public Observable<OnlineUsersResult> searchMembers(int begin, int offset, String query) {
        // The begin and offset arguments are passed through as the requested page.
        return requestMembers(begin, offset, "search", query);
    }

    // return the ActionResult model;
    public Observable<ActionResult<Boolean>> approveUser(int userId, String action, boolean approve) {
        // The third parameter is 1 for approve and 2 for reject, sent after the user id and the
        // action string.
        ArrayList<Object> params = new ArrayList();
        params.add(userId);
        params.add(action);
        params.add(approve ? 1 : 2);

        return Observable.create(emitter -> {
            TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    HashMap responseMap = (HashMap) engineResponse.getResponse();
                    ResponseMap map = new ResponseMap(responseMap);
                    // A response without is_login_mod counts as a moderator reply, so data is then
                    // filled.
                    boolean isLoginMod = map.getBooleanOrDefault("is_login_mod", true);

                    // A raw ActionResult is built here, so the Boolean payload is unchecked at
                    // compile time.
                    ActionResult result = new ActionResult(isLoginMod);
                    result.setSuccess(map.getBoolean("result"));
                    result.setMessage(map.getString("result_text", ""));
                    if (result.isDataRequested()) {
                        // The payload repeats the "result" boolean; when the flag is false the
                        // data stays null.
                        result.setData(map.getBoolean("result"));
                    }
                    emitter.onNext(result);
                    emitter.onCompleted();
                }
            }, forumStatus, appContext);
            engine.execute("m_approve_user", params);
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Plain alias that delegates to approveUser with the same arguments.
     */
    public Observable<ActionResult<Boolean>> approveMember(int userId, String action, boolean approve) { return approveUser(userId, action, approve); }

    public Observable<OnlineUsersResult> getOnlineMembers(int begin, int offset) {

        // Always fetches the first ten members (start 0 to end 9, as the member list pages), then
        // keeps only the online users; on failure or an empty list the raw result passes through.
        return requestMembers(0, 9, "all", "").map(result -> {
            if (result.success && StringUtils.isNotEmptyList(result.users)) {
                List<UserBean> onlineUsers = new ArrayList<>();
                for (UserBean user : result.users) {
                    if (user.isOnline()) {
                        onlineUsers.add(user);
                    }
                }
                // The filtered result is a new object whose success is forced true; the error
                // message and reason of the raw result are not copied.
                OnlineUsersResult ret = new OnlineUsersResult();
                ret.success = true;
                ret.users = new ArrayList<>(onlineUsers);
                return ret;
            } else {
                return result;
            }
        });
    }

    /**
     * Follows the same flow as approveUser, except that the payload is the parsed user list, and
     * only when is_login_mod is true or missing.
     */
    public Observable<ActionResult<List<UserBean>>> getInactiveUsers(int begin, int offset) {
        ArrayList<Object> params = new ArrayList();
        params.add(begin);
        params.add(offset);

        return Observable.create(emitter -> {
            TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                @Override
                public void onEngineResponse(EngineResponse engineResponse) {
                    HashMap responseMap = (HashMap) engineResponse.getResponse();
                    ResponseMap map = new ResponseMap(responseMap);
                    boolean isLoginMod = map.getBooleanOrDefault("is_login_mod", true);

                    ActionResult result = new ActionResult(isLoginMod);
                    result.setSuccess(map.getBoolean("result"));
                    result.setMessage(map.getString("result_text", ""));
                    if (result.isDataRequested()) {
                        result.setData(parseUserList(engineResponse));
                    }
                    emitter.onNext(result);
                    emitter.onCompleted();
                }
            }, forumStatus, appContext);
            engine.execute("m_get_inactive_users", params);
        }, Emitter.BackpressureMode.BUFFER);
    }

}
