/*
 * Builds the XML-RPC parameter lists for the login, sign_in and session-check calls and sends them
 * through TapatalkEngine, in the mode set by callMethod. The answers come back to LoginResponse,
 * which copies the session onto the shared ForumStatus and, when asked, onto the TapatalkForum,
 * which it saves through ForumManager. A failure marks the status as logged out before the caller
 * hears of it. updateAccount is a separate static path that merges account fields from a JSON
 * reader.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs a user in to one forum over XML-RPC and fills the ForumStatus with the session: login
 * flag, user id, name, type, groups and permissions.
 *
 * Calls sent (strings marked bytes go as base64 of UTF-8):
 * login [user name bytes, password bytes];
 * sign_in [app account id, app account token, user name bytes, email bytes, password bytes], the
 * sign-in through the app account;
 * get_inbox_stat [] to check a session that came as cookies.
 * login and sign_in answer a struct: result, result_text, user_id, username, display_name,
 * user_type, icon_url, usergroup_id (array), ignored_uids ("1,2"), post_count, can_pm,
 * can_send_pm, can_search, can_whosonline, can_upload_avatar, max_jpg_size.
 */
public final class LoginEngine {
    /**
     * The engine keeps the application context.
     */
    private Context context;
    /**
     * Shared with the caller: a login changes this same object, not a copy.
     */
    private ForumStatus forumStatus;
    /**
     * Null: asynchronous on the main thread, synchronous elsewhere.
     */
    private TapatalkEngine.CallMethod callMethod;
    private int connectTimeout;
    private int readTimeout;
    private String registerEmail;

    public LoginEngine(Context context, ForumStatus forumStatus) {
        this(context, forumStatus, null);
    }

    public LoginEngine(Context context, ForumStatus forumStatus, TapatalkEngine.CallMethod callMethod) {
        // Uses the application context when there is one, so a screen passed in is not kept alive
        // by a pending call.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /**
     * Seconds; 0 keeps the engine defaults.
     */
    public void setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        setTimeout(connectTimeout, readTimeout);
    }

    /**
     * The email sign_in offers when the forum has to create the account.
     */
    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

    public void login(String userName, String password, LoginCallback callback) {
        // The short form always keeps the account: on success the name and password are stored and
        // the forum is saved.
        login(userName, password, true, false, false, false, callback, null);
    }

    /**
     * keepAccount: on success the user name and password are stored with the forum and the forum
     * is saved. The other flags and the last argument are not read.
     */
    public void login(String userName, String password, boolean keepAccount, boolean flag2, boolean flag3,
                      boolean flag4, LoginCallback callback, Object extra) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(StringUtils.toBytes(userName));
        params.add(StringUtils.toBytes(password));
        // The password passed here is the one stored on success when keepAccount is true.
        send("login", params, new LoginResponse(callback, userName, password, keepAccount));
    }

    /**
     * Sign-in through the app account, for forums bound to it; email and password are only needed
     * when the forum creates the account. The flags, custom fields and last argument are not read.
     */
    public void ssoLogin(String userName, String email, String password, boolean flag1, boolean flag2,
                         boolean flag3, Object customFields, boolean flag4, LoginCallback callback, Object extra) {
        UserSession session = UserSession.getInstance();
        // A blank email falls back to setRegisterEmail's value, which may also be null.
        if (TextUtils.isEmpty(email)) email = registerEmail;
        ArrayList<Object> params = new ArrayList<Object>();
        // Parameter order matters to the server: account id, token, then the three byte fields. A
        // null token is sent as an empty string.
        params.add(String.valueOf(session.getAuId()));
        params.add(session.getToken() == null ? "" : String.valueOf(session.getToken()));
        params.add(StringUtils.toBytes(userName));
        params.add(StringUtils.toBytes(email));
        params.add(StringUtils.toBytes(password));
        // keepAccount is true with no password, so a successful sign_in saves the account without
        // changing the stored password.
        send("sign_in", params, new LoginResponse(callback, userName, null, true));
    }

    public void loginWithoutPassword(String userName, LoginCallback callback) {
        ssoLogin(userName, null, null, false, false, false, null, false, callback, null);
    }

    /**
     * For cookies taken from a web login (already on the ForumStatus): a call that needs a session
     * tells whether they log the user in.
     */
    public void loginWithCookies(final LoginCallback callback) {
        // The session check takes no parameters; the cookies already on the ForumStatus travel
        // with the call.
        send("get_inbox_stat", new ArrayList<Object>(), new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // Only success sets the login flag; a failure leaves the flag as it was.
                if (response != null && response.isSuccess()) {
                    forumStatus.setLogin(true);
                    if (callback != null) callback.onSuccess(forumStatus);
                } else {
                    String message = response == null ? "" : response.getErrorMessage();
                    // -1 stands for no response at all, and the message is then empty. Both
                    // message arguments carry the same text here.
                    if (callback != null) callback.onError(response == null ? -1 : response.getResultReason(), message, message);
                }
            }
        });
    }

    /**
     * Takes the account the forum reports for the app account (TT-User-Info: uid, username,
     * display_name, avatar, post_count) onto the forum, and onto the session when logged in and
     * not prefetching; save stores the forum.
     */
    public static void updateAccount(Context context, JsonReader reader, ForumStatus forumStatus, boolean save, boolean prefetch) {
        // With no reader, no status or no forum, nothing changes.
        if (reader == null || forumStatus == null || forumStatus.tapatalkForum == null) return;
        TapatalkForum forum = forumStatus.tapatalkForum;
        String userId = reader.getString("uid", "");
        String userName = reader.getString("username", "");
        // Empty uid or username values never overwrite what is stored.
        if (!TextUtils.isEmpty(userId)) forum.setUserId(userId);
        if (!TextUtils.isEmpty(userName)) forum.setUserName(userName);
        if (reader.has("display_name")) forum.setDisplayName(reader.getString("display_name", ""));
        if (reader.has("post_count")) forum.setPostCount(reader.getInteger("post_count", 0));
        // The session fields are only touched for a live login that is not a prefetch, so a guest
        // status keeps its guest identity.
        if (!prefetch && forumStatus.isLogin()) {
            if (!TextUtils.isEmpty(userId)) forumStatus.setUserId(userId);
            if (!TextUtils.isEmpty(userName)) forumStatus.setCurrentUserName(userName);
            if (reader.has("avatar")) forumStatus.setAvatarUrl(reader.getString("avatar", ""));
        }
        if (save) new ForumManager().updateForum(context, forum);
    }

    /**
     * Each call makes a new TapatalkEngine, so the timeouts and mode apply to one call only.
     */
    private void send(String method, ArrayList<Object> params, BaseForumCallback callback) {
        // The flag keeps ForumLoginGuard from answering a login call with another login.
        callback.setFlag(true);
        TapatalkEngine engine = new TapatalkEngine(callback, forumStatus, context);
        engine.setTimeout(connectTimeout, readTimeout);
        // Null lets the engine pick the mode; ASNC forces an asynchronous call, and any other
        // value a synchronous one.
        if (callMethod == null) {
            engine.call(method, params);
        } else if (callMethod == TapatalkEngine.CallMethod.ASNC) {
            engine.callAsync(method, params);
        } else {
            engine.callSync(method, params);
        }
    }

    /**
     * The answer to login and sign_in.
     */
    private final class LoginResponse extends BaseForumCallback {
        private final LoginCallback callback;
        private final String userName;
        private final String password;
        private final boolean keepAccount;

        LoginResponse(LoginCallback callback, String userName, String password, boolean keepAccount) {
            this.callback = callback;
            this.userName = userName;
            this.password = password;
            this.keepAccount = keepAccount;
        }

        @Override
        public void onResponse(EngineResponse response) {
            // The answer is read as a map; success requires both the success flag and a map to
            // read.
            HashMap map = response == null ? null : (HashMap) response.getResponse();
            if (response != null && response.isSuccess() && map != null) {
                applySession(new ResponseMap(map));
                if (callback != null) callback.onSuccess(forumStatus);
                return;
            }
            // Marks the shared status as logged out before the caller is told, so a stale session
            // flag is not left behind.
            forumStatus.setLogin(false);
            String resultText = map == null ? "" : new ResponseMap(map).getString("result_text", "");
            // The engine's error message wins, and result_text is only used when that message is
            // empty. Example: no engine message and result_text "Wrong password" gives the message
            // "Wrong password".
            String message = response == null || TextUtils.isEmpty(response.getErrorMessage()) ? resultText : response.getErrorMessage();
            if (callback != null) callback.onError(response == null ? -1 : response.getResultReason(), message, resultText);
        }

        private void applySession(ResponseMap result) {
            String userId = result.getString("user_id", "");
            // Falls back to the name that was sent when the answer has no username.
            String name = result.getString("username", TextUtils.isEmpty(userName) ? "" : userName);
            forumStatus.setLogin(true);
            forumStatus.setUserId(userId);
            forumStatus.setCurrentUserName(name);
            // Missing fields get permissive defaults: user_type becomes "normal" and each can_*
            // flag becomes true.
            forumStatus.setUserType(result.getString("user_type", "normal"));
            forumStatus.setAvatarUrl(result.getString("icon_url", ""));
            // usergroup_id may come as an array or as a single value; toStringList accepts both.
            forumStatus.setUserGroupId(toStringList(result.getRaw("usergroup_id")));
            forumStatus.setIgnoredUidList(new ArrayList<String>(StringUtils.split(result.getString("ignored_uids", ""))));
            forumStatus.setCanSearch(result.getBoolean("can_search", true));
            forumStatus.setCanWhoOnline(result.getBoolean("can_whosonline", true));
            forumStatus.setCanSendPm(result.getBoolean("can_send_pm", true));
            forumStatus.setCanUploadAvatar(result.getBoolean("can_upload_avatar", true));
            forumStatus.setMaxJpgSize(result.getInteger("max_jpg_size", 0));

            TapatalkForum forum = forumStatus.tapatalkForum;
            if (forum == null) return;
            forum.setUserId(userId);
            // The forum keeps the name the user typed, and the server's name is used only when
            // none was sent.
            forum.setUserName(TextUtils.isEmpty(userName) ? name : userName);
            if (result.contains("display_name")) forum.setDisplayName(result.getString("display_name", ""));
            // A missing post_count keeps the forum's current count.
            forum.setPostCount(result.getInteger("post_count", forum.getPostCount()));
            forum.setPMEnable(result.getBoolean("can_pm", true));
            // Without keepAccount the session is applied but the forum is neither given the
            // password nor saved.
            if (keepAccount) {
                if (!TextUtils.isEmpty(password)) forum.setRawPassword(password);
                ForumManager.saveAccount(forum);
            }
        }
    }

    /**
     * Turns a value that may be an array or a single value into strings, skipping null items.
     * Example: [byte[] of "3", 7, null] gives ["3", "7"], and a lone 5 gives ["5"].
     */
    private static ArrayList<String> toStringList(Object value) {
        ArrayList<String> list = new ArrayList<String>();
        if (value instanceof Object[]) {
            for (Object item : (Object[]) value) {
                // Byte arrays are decoded with the platform default charset, because no charset is
                // given to new String.
                if (item != null) list.add(item instanceof byte[] ? new String((byte[]) item) : String.valueOf(item));
            }
        } else if (value != null) {
            list.add(value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
        }
        return list;
    }
}
