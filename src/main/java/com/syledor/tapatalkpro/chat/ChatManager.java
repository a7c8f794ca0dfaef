/*
 * Runs the app's chat layer through one lazily created manager. initChat checks Google Play
 * services, then logs into the chat backend with a token that is either kept in shared preferences
 * under "firebase_token" or fetched fresh through FirebaseTokenRequest. The package-visible state
 * fields are shared with the callback classes built here, each of which is handed this manager.
 * Static helpers parse room JSON, build and split 1to1 thread keys, and decide message grouping
 * and posting rights. Instance methods read local thread, user and connection records through
 * DaoCore and reach the server through UserApi, RoomApi and the network object from
 * getChatNetwork. logout and reset drop the singleton, so the next getInstance builds a new one.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.view.Window;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.a_2;
import com.braunster.chatsdk.network.b;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.syledor.actionmenu.JoinLauncher;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.plugin.TapatalkFirebaseAdapter;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseThread;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomMessageListener;
import com.syledor.tapatalkpro.chat.request.FirebaseTokenRequest;
import com.syledor.tapatalkpro.chat.request.RoomApi;
import com.syledor.tapatalkpro.chat.request.TokenCallback;
import com.syledor.tapatalkpro.chat.request.UserApi;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.ChatNavigator;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.json.JSONObject;

/**
 * Instances come only from getInstance because the constructor is private; reset and logout clear
 * the static reference, so a later getInstance creates a new manager.
 */
public final class ChatManager {
    /**
     * Starts as the application context from getInstance and is replaced by the activity's
     * Application in initChat; the UserApi, RoomApi, token request and URL builders below are all
     * built from it.
     */
    @Deprecated
    Context appContext;
    private static String providerName = "firebase";
    private static ChatManager instance;
    /**
     * Static, so it outlives reset; holds whatever key setCurrentThreadKey last stored and stays
     * empty until then.
     */
    private static String currentThreadKey = "";
    /**
     * Cache for getCurrentUser, rebuilt when the session's id no longer matches it.
     */
    private BUser currentUser;
    /**
     * Fixed at construction, so it keeps pointing at the first context's preferences even after
     * initChat swaps appContext.
     */
    SharedPreferences prefs;
    /**
     * Replaced on every initChat; gets onStop when Play services setup fails or is cancelled, or
     * when the token request returns an empty token.
     */
    ChatEventListener connectionCallback;
    private boolean connectRetry = true;
    int pendingCount = 0;
    /**
     * Guards against overlapping logins: initChat sets it before a login starts, so a second call
     * in the meantime only logs. In this class it is cleared only on failure, cancel and
     * empty-token paths.
     */
    boolean googleConnecting = false;
    /**
     * Read by isChatReady and isLoggedIn.
     */
    boolean isChatReady = false;
    /**
     * getPluginMap hands out this same map, so callers add and read listeners on it directly.
     */
    private HashMap<String, RoomMessageListener> pluginMap = new HashMap<>();

    /**
     * Volatile so a token written from a callback thread is seen by readers on other threads
     * without locking.
     */
    private volatile String firebaseToken = "";

    boolean loginInProgress = false;
    boolean isAutoConnect = true;
    boolean isChatEnabled = false;
    /**
     * Whether the chat service connection is up, as last reported by the ".info/connected"
     * listener that watchFirebaseConnection attaches.
     */
    volatile boolean firebaseConnected = false;

    /**
     * prefs is resolved once here and not refreshed by later changes to appContext.
     */
    private ChatManager(Context appContext) {
        this.appContext = appContext;
        prefs = PreferenceUtil.getSharedPreferences(appContext);
    }

    /**
     * Returns the installed Play services package's versionCode, or 0 when the package is absent
     * or the lookup throws for any reason.
     */
    public static int getGmsVersionCode(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return pinfo.versionCode;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Maps one room object from a server response onto a ChatRoomListBean. Times arrive in seconds
     * and are multiplied by 1000 into milliseconds, so room_created 1500000000 becomes
     * 1500000000000. Missing string fields become "" and missing long fields become 0. Besides
     * building the bean, it writes the room's mute flag and its last read time to preferences.
     */
    public static ChatRoomListBean parseChatRoom(JSONObject childJsonObject) {
        ChatRoomListBean chatRoom = new ChatRoomListBean();
        JsonReader reader = new JsonReader(childJsonObject);

        chatRoom.setRoomId(reader.optString("room_id", ""));
        chatRoom.setRoomType(reader.optString("room_type", ""));
        chatRoom.setRoomName(reader.optString("room_name", ""));
        chatRoom.setRoomUsersCount(reader.optLong("room_members", 0L));
        chatRoom.setRoomLogo(reader.optString("room_logo", ""));
        chatRoom.setRoomOwner(reader.getBoolean("room_owner"));
        chatRoom.setRoomCreator(reader.optString("room_creator", ""));
        chatRoom.setRoomCreatTime(reader.optLong("room_created", 0L) * 1000);
        chatRoom.setDescription(reader.optString("room_description", ""));
        chatRoom.setUserRole(reader.getInt("user_role"));
        chatRoom.setUserPush(reader.getBoolean("user_push"));

        //set room notification
        try {
            // Saved as the inverse of user_push under "mute_room_<roomId>", so a room with push on
            // is stored as not muted. Any failure here is swallowed so that parsing still
            // finishes.
            PreferenceUtil.getSharedPreferences(TapatalkApp.getInstance().getApplicationContext()).edit()
                    .putBoolean("mute_room_" + chatRoom.getRoomId(), !chatRoom.isUserPush())
                    .apply();
        } catch (Exception e) {
            //do nothing
        }

        chatRoom.setRoomInvite(reader.getBoolean("room_invite"));
        chatRoom.setPublicRoom(reader.getBoolean("room_public"));
        chatRoom.setUserHide(reader.getInt("user_hide"));
        chatRoom.setNotChangeName(reader.getBoolean("room_no_name"));
        chatRoom.setLastUserReadTime(reader.optLong("user_read", 0L) * 1000);
        chatRoom.setUserJoin(reader.optLong("user_join", 0L) * 1000);
        chatRoom.setMsgUid(reader.optString("msg_uid", ""));
        chatRoom.setMsgUserName(reader.optString("msg_username", ""));
        chatRoom.setMsgText(reader.optString("msg_text", ""));
        chatRoom.setMsgType(reader.getInt("msg_type"));
        chatRoom.setImageCount(reader.optLong("room_files", 0L));
        chatRoom.setMsgId(reader.optString("msg_id", ""));
        chatRoom.setMsgTime(reader.optLong("msg_time", 0L) * 1000);
        chatRoom.setMsgClearTime(reader.optLong("room_clear_time", 0L) * 1000);
        chatRoom.setMsgLogo(reader.optString("msg_avatar", ""));
        chatRoom.setIsprivate(reader.getInt("user_private"));
        chatRoom.setMsgFusername(reader.optString("msg_fname", ""));
        chatRoom.setMsgUid(reader.optString("msg_uid", ""));
        // room_option and room_tier are set only when present, so otherwise the bean keeps its own
        // defaults; 2 and 0 apply only when the key exists but cannot be read as an int.
        if (reader.has("room_option"))
            chatRoom.setRoomOption(reader.optInt("room_option", 2));

        if (reader.has("room_tier"))
            chatRoom.setRoomTier(reader.optInt("room_tier", 0));

        // Runs after setLastUserReadTime, so the saved read time is already in milliseconds.
        PreferenceUtil.saveRoomReadTime(null, chatRoom.getRoomId(), chatRoom.getLastUserReadTime());
        return chatRoom;
    }

    /**
     * Creates the manager on the first call, and again after reset or logout has cleared instance.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            Context appContext = TapatalkApp.getInstance().getApplicationContext();
            instance = new ChatManager(appContext);
        }
        return instance;
    }

    /**
     * For example, 42 gives "forum-group-chat-42".
     */
    public static String buildGroupChatId(int groupId) {
        return "forum-group-chat-" + groupId;
    }

    /**
     * Joins the entity ids with commas for a users-info request and skips users that have none.
     * Ids 5, empty and 9 give "5,9". An empty list gives "", which fetchRoomInfo then ignores.
     */
    public static String joinUserIds(List<BUser> userList) {
        StringBuilder sb = new StringBuilder();
        for (BUser user : userList) {
            if (!StringUtils.isEmpty(user.getEntityID())) {
                sb.append(user.getEntityID());
                sb.append(",");
            }
        }
        // Removes only the trailing comma that the loop leaves after the last id.
        int lastComma = sb.lastIndexOf(",");
        if (lastComma >= 0) {
            sb.deleteCharAt(lastComma);
        }
        return sb.toString();
    }

    /**
     * Prefers the forum's conversation feature. It falls back to a private message only when
     * conversations are unsupported and PM is enabled. It does nothing when forum status is
     * missing or neither feature applies.
     */
    public static void openForumChat(Activity activity, TapaTalkToChatBean tapaTalkToChatBean) {
            if (tapaTalkToChatBean.getForumStatus() != null) {

                if(tapaTalkToChatBean.getForumStatus().isSupportConversation()){
                    ChatNavigator.startConversation(activity, tapaTalkToChatBean.getForumUserName(), tapaTalkToChatBean.getTargetAvatar(), tapaTalkToChatBean.getForumStatus());
                    return;
                }
                if (tapaTalkToChatBean.getForumStatus().isPmEnable()) {
                    ChatNavigator.startPrivateMessage(activity, tapaTalkToChatBean.getForumStatus(), tapaTalkToChatBean.getForumUserName(), tapaTalkToChatBean.getTargetAvatar());
                }
            }
    }

    /**
     * Logs an analytics event first, then opens PublicProfilesActivity with the target's id, name
     * and avatar, plus the isfromchat flag set to true.
     */
    public static void openPublicProfile(Activity activity, String targetAuid, String targetName, String targetAvatar){
        TapatalkTracker.getInstance().logEventAsync("Viewed Forumly Profile");
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", targetAuid);
        intent.putExtra("intent_data_targetname", targetName);
        intent.putExtra("intent_data_targetavatar", targetAvatar);
        intent.putExtra("isfromchat", true);
        activity.startActivity(intent);
    }

    /**
     * Both times are in milliseconds. The difference is truncated to whole seconds, and only a gap
     * over 300 seconds counts. Times 400000 ms apart give 400 s, which is true; 300999 ms apart
     * give 300 s, which is false. A zero on either side is never a gap, and a negative difference
     * is false.
     */
    public static boolean isChatTimeGap(long currentTime, long prevTime) {
        if (currentTime == 0 || prevTime == 0) return false;

        long gap = (currentTime - prevTime) / 1000;
        return gap > 5 * 60;
    }

    /**
     * Same check as checkGooglePlayServices, run on the singleton with error dialogs turned off.
     */
    public static boolean isGooglePlayAvailable(Activity activity) {
        return getInstance().checkGooglePlayServices(activity, false);
    }

    /**
     * Entry point for connecting chat. It asks Play services to make itself available, which may
     * prompt the user through the activity. On success it starts a single login, and only if the
     * app session is logged in. A new anonymous user always requests a fresh token; otherwise a
     * stored non-empty token is tried first. Failure or cancel clears googleConnecting and calls
     * onStop, so a later call can retry.
     */
    public final void initChat(final Activity activity, final boolean isNewAnonymousUser, ChatEventListener connectionCallback) {
        this.connectionCallback = connectionCallback;

        Logger.info("Chat-Tracking", "begin to init chat");
        // Uses the Application rather than the activity, so the long-lived singleton does not keep
        // the activity after it finishes.
        appContext = activity.getApplication();

        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The flag is set before any asynchronous work, so a repeated initChat during a
                // login in flight takes the else branch and only logs.
                if (!googleConnecting && UserSession.getInstance().isLoggedIn()) {
                    googleConnecting = true;
                    b.a(appContext.getApplicationContext());

                    final TapatalkFirebaseAdapter firebaseAdapter = new TapatalkFirebaseAdapter(appContext.getApplicationContext());
                    b.a().a(firebaseAdapter);
                    if (isNewAnonymousUser){
                        requestFirebaseToken();
                    }else {
                        final String token = prefs.getString("firebase_token", "");
                        if (StringUtils.isEmpty(token)) {
                            requestFirebaseToken();
                        } else {
                            loginFirebase(token);
                            prefs.edit().putString("firebase_token", token).apply();
                        }
                    }
                } else {
                    Logger.info("Chat-Tracking", "Previous task is login in Chat");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                googleConnecting = false;
                Logger.info("Chat-Tracking", "Google Services Connection failed with exception:" + exception);
                if(ChatManager.this.connectionCallback != null){
                    ChatManager.this.connectionCallback.onStop();
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                googleConnecting = false;
                Logger.info("Chat-Tracking", "Cancel Google Services Connection");
                if(ChatManager.this.connectionCallback != null){
                    ChatManager.this.connectionCallback.onStop();
                }
            }
        });
    }

    /**
     * Starts a token login with login-type 7. LoginDoneCallback and LoginFailCallback receive this
     * manager, and the fail callback also receives the token it tried.
     */
    void loginFirebase(String token) {
        Logger.info("Chat-Tracking", "Begin to login firebase");
        Map<String, Object> params = a_2.a(new String[]{"login-type", "token"}, Integer.valueOf(7), token);
        b.a().b().a(params).done(new LoginDoneCallback(ChatManager.this)).fail(new LoginFailCallback(ChatManager.this, token));
    }

    /**
     * Fetches a token asynchronously. A non-empty token is used to log in and is then stored under
     * "firebase_token" for the next initChat. An empty token ends the attempt: googleConnecting is
     * cleared so initChat can run again, and the listener gets onStop.
     */
    void requestFirebaseToken() {
        Logger.info("Chat-Tracking", "Begin to get firebase token");
        FirebaseTokenRequest firebaseTokenRequest = new FirebaseTokenRequest(appContext);
        firebaseTokenRequest.requestFirebaseToken(new TokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (!StringUtils.isEmpty(token)) {
                    Logger.info("Chat-Tracking", "Get firebase token successfully");
                    loginFirebase(token);
                    prefs.edit().putString("firebase_token", token).apply();
                } else {
                    googleConnecting = false;
                    if(connectionCallback != null){
                        connectionCallback.onStop();
                    }
                    Logger.info("Chat-Tracking", "Get firebase token failed");
                }
            }
        });
    }

    /**
     * Attaches a ConnectionStateListener, built with this manager, to the database's
     * connection-state path.
     */
    void watchFirebaseConnection() {
        com.google.firebase.database.g.a().a("https://forumly.example/.info/connected").a(new ConnectionStateListener(this));
    }

    /**
     * Returns the current user first. For a three-part 1to1 key it also adds the user that
     * DaoCore.a returns for the other id. Every returned user's message count is set to 0. A key
     * of any other shape yields only the current user.
     */
    @Deprecated
    public final ArrayList<BUser> getThreadUsers(String threadId) {
        ArrayList<BUser> users = new ArrayList<>();
        String[] uids = threadId.split("-");
        String currentUserId = getCurrentUser().getEntityID();
        users.add(getCurrentUser());
        if (uids.length == 3) {
            // Whichever id is not the current user's is the other party, so "0-5-9" with current
            // user 9 picks 5.
            String targetUserId = uids[1].equals(currentUserId) ? uids[2] : uids[1];
            if (!StringUtils.isEmpty(targetUserId)) {
                users.add(DaoCore.a(BUser.class, targetUserId));
            }
        }
        if (users.size() > 0) {
            for (BUser user : users) {
                user.setMessageCount(0);
            }
        }
        return users;
    }

    /**
     * Message types 10, 11 and 12 count as special; isSystemMessage delegates here.
     */
    public static boolean isSpecialMessage(BMessage message){
        return message.getType() == 11 || message.getType() == 10 || message.getType() == 12;
    }

    /**
     * Returns the two ids of a "0-<id>-<id>" key in key order. Any key that does not split into
     * exactly three parts gives an empty list; "forum-group-chat-42", for example, splits into
     * four.
     */
    public static ArrayList<String> parseThreadUserIds(String threadKey){
        ArrayList<String> ids = new ArrayList<>();
        String[] uids = threadKey.split("-");
        if (uids.length == 3) {
            ids.add(uids[1]);
            ids.add(uids[2]);
        }
        return ids;
    }

    /**
     * Facebook- and Google-connected accounts may always post. Other accounts must have registered
     * at least 72 hours earlier, which is 259200 seconds. Otherwise a dialog with only a dismiss
     * button explains the refusal, and the method returns false.
     */
    public static boolean canPostPicOrLink(Activity context) {
        TIDSignActionType signType = UserSession.getInstance().getSignActionType();
        if (signType == TIDSignActionType.FACEBOOK_CONNECT ||
                signType == TIDSignActionType.GOOGLE_CONNECT)
            return true;

        // The register time is in seconds, so the clock is divided down from milliseconds. A
        // register time in the future gives a negative gap and is refused.
        long current = System.currentTimeMillis() / 1000;
        long signupTime = UserSession.getInstance().getRegisterTime();
        long gapInSecond = current - signupTime;
        long THREE_DAY_SECOND = 72 * 60 * 60;
        if (gapInSecond < THREE_DAY_SECOND || current < signupTime) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.permission_deny));
            builder.setMessage(context.getString(R.string.chat_post_pic_or_link_deny));
            builder.setPositiveButton(context.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return false;
        }

        return true;
    }

    // key of a 1to1 thread: "0-<smaller id>-<larger id>"
    public static String buildThreadKey(String otherId) {
        // With own id 9 and otherId "5" it returns "0-5-9", the same key the other user builds, so
        // both sides share one thread. An empty or "0" id returns "". A non-numeric id also
        // returns "", because its parse exception is caught.
        try {
            long currentId = UserSession.getInstance().getAuid();
            if (StringUtils.isEmpty(otherId) || "0".equals(otherId)) return "";

            long awayId = Long.valueOf(otherId);
            if (currentId > awayId) {
                return new StringBuilder("0").append("-").append(awayId).append("-").append(currentId).toString();
            } else {
                return new StringBuilder("0").append("-").append(currentId).append("-").append(awayId).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes the message Type and ThreadId properties, with the values 10 and this thread's local
     * id, to DaoCore.a, and reports whether anything came back.
     */
    public static boolean hasMessages(BThread thread) {
        Property[] properties = new Property[]{BMessageDao.Properties.Type, BMessageDao.Properties.ThreadId};
        BMessage message = DaoCore.a(BMessage.class, properties, 10, thread.getId());
        return message != null;
    }

    /**
     * Shown for a resolvable Play services error or when the check itself throws. Its only button
     * hands off to GooglePlayUpdateListener, and a tap outside the dialog dismisses it.
     */
    private void showGoogleServiceDialog(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.google_service);
        builder.setMessage(R.string.google_service_message);
        builder.setPositiveButton(activity.getString(R.string.update),
                new GooglePlayUpdateListener(this, activity));
        AlertDialog dlg = builder.create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    // %%%%%%%%%%%%%%%%%%%%%% method expose %%%%%%%%%%%%%%%%%%%%%%%%%
    public final String getOtherUserId(String threadId) {
        String[] parts = threadId.split("-");
        String id = getCurrentUser().getEntityID();
        String secondId;
        if(parts.length == 3) {
            if (!parts[1].equals(id)) {
                secondId = parts[1];
            } else {
                secondId = parts[2];
            }
            return secondId;
        }
        return null;
    }


    /**
     * Only threads of type "1to1" with a non-empty type and id qualify. It then passes the current
     * user's local id, the other participant's id and type 2 to DaoCore.a, and reports whether a
     * connection came back.
     */
    public final boolean isFriend(BThread thread) {
        String entityId;
        if (thread == null ||
                StringUtils.isEmpty(thread.getType()) ||
                StringUtils.isEmpty(thread.getEntityID()) ||
                !"1to1".equals(thread.getType())) return false;

        entityId = getOtherUserId(thread.getEntityID());

        BUserConnection userConnection = null;

        if (!StringUtils.isEmpty(entityId)) {
            Property[] properties = new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type};
            userConnection = DaoCore.a(BUserConnection.class, properties, getCurrentUser().getId(), entityId, 2);
        }
        return userConnection != null;
    }

    /**
     * Same type-2 connection query as isFriend, keyed by user id instead of by thread; an empty id
     * returns false without a query.
     */
    public final boolean isUserConnected(String userId) {
        if (StringUtils.isEmpty(userId)) return false;
        Property[] properties = new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type};
        BUserConnection friend = DaoCore.a(BUserConnection.class, properties, getCurrentUser().getId(), userId, 2);
        return friend != null;
    }

    /**
     * The block is recorded locally as a type-2 connection first, and then sent to the server as
     * the "block" user setting with the user's id (unblocking sends "-<id>").
     */
    public final void blockUser(BThread thread) {
        String entityId = getOtherUserId(thread.getEntityID());
        BUser lobbyBuddyUser = DaoCore.a(BUser.class, entityId);
        // Type 2 is the same connection type that isFriend, isUserConnected and
        // getConnectedUserIds query.
        getCurrentUser().connectUser(lobbyBuddyUser, 2);
        //send block user to server
        String bUrl = ApiUrls.getUserSettingStringUrl(appContext, "block", entityId);
        // The request is sent with no callback, so nothing here reverts the local record if the
        // server call fails.
        UrlRequester.requestWithCallback(appContext, bUrl, null);
    }

    /**
     * A 1to1 thread is only flagged deleted, time-stamped and passed to DaoCore.c, which lets
     * startChatWithUser revive it later. Group threads and rooms go through
     * FirebaseThread.deleteThread(false) instead. Both kinds then go to the chat network's delete,
     * with ThreadDeleteDoneCallback holding the thread, and the id is reported to
     * AppUtil.onThreadsDeleted. deleteBuddy is not read.
     */
    public final void deleteThread(BThread thread, boolean deleteBuddy) {
        //1 to 1
        if("1to1".equals(thread.getType())) {
            thread.setDeleted(true);
            thread.setDeleteTime(new java.util.Date());
            DaoCore.c(thread);
        }else {
            //group / chat room
            FirebaseThread firebaseThread = new FirebaseThread(thread);
            firebaseThread.deleteThread(false);
        }

        getChatNetwork().a(thread).done(new ThreadDeleteDoneCallback(this, thread));

        AppUtil.onThreadsDeleted(new String[]{thread.getEntityID()});
    }

    public final boolean isChatEnabled() {
        return isChatEnabled;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers are seen everywhere.
     */
    public final HashMap<String, RoomMessageListener> getPluginMap() {
        return pluginMap;
    }

    /**
     * Rebuilt whenever the session's id differs from the cached user's entity id, so after a
     * switch to account 42 a cached user "17" is replaced rather than returned.
     */
    public final BUser getCurrentUser() {
        String uid = String.valueOf(UserSession.getInstance().getAuid());
        if (currentUser == null || !uid.equals(currentUser.getEntityID())) {
            currentUser = getChatNetwork().a(String.valueOf(UserSession.getInstance().getAuid()));
        }
        return currentUser;
    }

    /**
     * When b.a().b() is null, it registers a new TapatalkFirebaseAdapter and calls DaoCore.a if
     * DaoCore.chatDaoInit is false. In both cases it returns a fresh read of b.a().b().
     */
    public final a_2 getChatNetwork() {
        if (b.a().b() == null) {
            TapatalkFirebaseAdapter firebaseAdapter = new TapatalkFirebaseAdapter(appContext.getApplicationContext());
            b.a().a(firebaseAdapter);
            if(!DaoCore.chatDaoInit){
                DaoCore.a(appContext.getApplicationContext());
            }
        }
        return b.a().b();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. With showErrDlg, a user-resolvable error
     * shows this class's update dialog, other errors show the library's error dialog, and an
     * exception during the check shows the update dialog. Without showErrDlg, failure is silent.
     */
    public final boolean checkGooglePlayServices(Activity activity, boolean showErrDlg) {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(activity);
            if (result != ConnectionResult.SUCCESS) {
                if (showErrDlg) {
                    if (googleAPI.isUserResolvableError(result)) {
                        showGoogleServiceDialog(activity);
                    } else {
                        GoogleApiAvailability.getInstance().getErrorDialog(activity, result, 0, null).show();
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showErrDlg) {
                showGoogleServiceDialog(activity);
            }
            return false;
        }
        return true;
    }

    public final boolean isChatReady() {
        return isChatReady;
    }

    /**
     * An empty list makes no request, and a non-empty one is forwarded with its ids joined by
     * joinUserIds.
     */
    public final void loadChatForUsers(List<BUser> userArray, ChatCallback chatCallback) {
        if (userArray.size() != 0) {
            fetchRoomInfo(joinUserIds(userArray), null);
        }
    }

    /**
     * Builds a users-info URL for a comma-separated id list and passes the fetched result to
     * RoomInfoCallback; an empty list makes no request.
     */
    public final void fetchRoomInfo(String roomInfoUids, ChatCallback chatCallback) {
        if (StringUtils.isEmpty(roomInfoUids)) return;
        UserApi userApi = new UserApi(appContext);
        String url = ApiUrls.getUsersInfoUrl(appContext, roomInfoUids);
        userApi.fetchResult(url, new RoomInfoCallback(this, chatCallback));
    }

    /**
     * Uses the same users-info URL as fetchRoomInfo, but fetches it as a user map and passes it to
     * RoomMembersCallback.
     */
    public final void fetchRoomMembers(String roomMemberUids, MembersCallback membersCallback) {
        if (StringUtils.isEmpty(roomMemberUids)) return;
        UserApi userApi = new UserApi(appContext);
        String url = ApiUrls.getUsersInfoUrl(appContext, roomMemberUids);
        userApi.fetchUserMap(url, new RoomMembersCallback(this, membersCallback));
    }

    public static void setCurrentThreadKey(String key) {
        currentThreadKey = key;
    }

    public static String getCurrentThreadKey() {
        return currentThreadKey;
    }

    /**
     * Clears the static reference so the next getInstance builds a new manager. This object still
     * works for code that holds it, though its user cache is cleared.
     */
    public final void reset() {
        instance = null;
        currentUser = null;
    }

    /**
     * Signs the app account out of the chat (the app's sign-out): its listeners stop, the chat
     * service is left, the kept token is dropped and the next sign-in starts a new manager.
     */
    public final void logout(Activity activity) {
        // Only a network of type TapatalkFirebaseAdapter is logged out explicitly; in every case
        // the stored token and the singleton are cleared afterwards.
        a_2 network = b.a().b();
        if (network instanceof TapatalkFirebaseAdapter) {
            ((TapatalkFirebaseAdapter) network).logout(activity);
        }
        prefs.edit().remove("firebase_token").apply();
        reset();
    }

    /**
     * Active means DaoCore.a returned a thread that is either flagged as in the room or is of type
     * "1to1"; a null result is inactive.
     */
    public static boolean isThreadActive(String threadId) {
        BThread thread = DaoCore.a(BThread.class, (Object) threadId);
        return thread != null && (thread.getInRoom() || "1to1".equals(thread.getType()));

    }

    /**
     * Any exception from DaoCore.a is printed, and the empty list created above is returned
     * instead.
     */
    public static List<BThread> getRecentThreads() {
        List<BThread> res = new ArrayList<>();
        try {
            res = DaoCore.a(BThread.class, BThreadDao.Properties.CreationDate, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Rooms are resent by calling RoomApi.addRoom with the thread's id and a MessageResendCallback
     * that holds the message. Other threads resend the message through the chat network, with
     * success and failure going to ResendDoneCallback and ResendFailCallback.
     */
    public final void resendMessage(boolean isRoom, BThread thread, BMessage message, ResendCallback callback){
        if(isRoom){
            RoomApi roomApi = new RoomApi(appContext);
            roomApi.addRoom(null, thread.getEntityID(), new MessageResendCallback(this, message, callback));
        }else {
            getChatNetwork().b(message).then(new ResendDoneCallback(this, callback), new ResendFailCallback(this, callback));
        }
    }

    /**
     * Guests are sent to the join flow instead. Signed-in users need Play services, which may show
     * an error dialog, and a target id other than empty or "0". An existing thread, including one
     * flagged deleted, opens right away. Otherwise a thread is created for a BUser built from the
     * target id and a JSON of name and avatar, and the chat opens when creation completes.
     */
    public final void startChatWithUser(final Activity activity, final TapaTalkToChatBean data) {
        if (UserSession.getInstance().isGuest()) {
            new JoinLauncher(activity, "data_from_chat").launchJoin();
        } else {
            if (!checkGooglePlayServices(activity, true)) return;

            if (!StringUtils.isEmpty(data.getTargetAuid())
                    && !"0".equals(data.getTargetAuid())) {
                // The spinner is cancelable, so the user can dismiss it while a thread is being
                // created; on failure CreateRoomFailCallback receives the dialog.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(activity.getResources().getString(R.string.loading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
                dialog.show();
                // Looked up by the buildThreadKey value, the key both users derive, so an earlier
                // conversation with this person is reused.
                BThread thread = DaoCore.a(BThread.class, (Object) buildThreadKey(data.getTargetAuid()));
                if (thread != null) {
                    // Clears the deleted flag that deleteThread sets on 1to1 threads and passes
                    // the thread to DaoCore.c before opening it.
                    if (thread.isDeleted()) {
                        thread.setDeleted(false);
                        DaoCore.c(thread);
                    }
                    dialog.dismiss();
                    ChatRoomChatActivity.startWithBean(activity, thread, data);
                } else {
                    HashMap<String, Object> userInfo = new HashMap<>();
                    userInfo.put("name", data.getTapaUserName());
                    userInfo.put("imageThumbnail", data.getTargetAvatar());
                    JSONObject avatar = new JSONObject(userInfo);

                    BUser user = new BUser(data.getTargetAuid(), avatar.toString());

                    getChatNetwork().a(activity, Arrays.asList(user))
                            .done(new DoneCallback<BThread>() {
                                @Override
                                public void onDone(BThread thread) {
                                    Logger.debug("creatchat", "creat room success  " + thread.getEntityID());
                                    dialog.dismiss();
                                    ChatRoomChatActivity.startWithBean(activity, thread, data);
                                }
                            })
                            .fail(new CreateRoomFailCallback(this, dialog));
                }
            }
        }
    }

    /**
     * Collects the entity ids of the type-2 connections that DaoCore.b returns for the current
     * user, in that order; a null or empty result gives an empty list.
     */
    public final List<String> getConnectedUserIds(){
        List<String> result = new ArrayList<>();
        Property[] properties = new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.Type};
        List<BUserConnection> list = DaoCore.b(BUserConnection.class, properties, getCurrentUser().getId(), 2);
        if(list != null && list.size() > 0){
            for (BUserConnection con : list){
                result.add(con.getEntityID());
            }
        }
        return result;
    }

    public final String getFirebaseToken() {
        return firebaseToken;
    }

    public final void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    /**
     * Reports the connection flag that the listener maintains, which is separate from isChatReady,
     * the value that isLoggedIn returns.
     */
    public final boolean isConnected() { return firebaseConnected; }

    /**
     * The remaining methods only delegate under other names. This loginFirebase overload runs the
     * whole initChat flow, unlike the package-private token overload.
     */
    public final boolean isLoggedIn() { return isChatReady(); }

    public final void loginFirebase(Activity activity, boolean isNewAnonymousUser, ChatEventListener callback) { initChat(activity, isNewAnonymousUser, callback); }

    public final boolean checkGoogleServices(Activity activity, boolean showErrDlg) { return checkGooglePlayServices(activity, showErrDlg); }

    public static String getCurrentRoomId() { return getCurrentThreadKey(); }

    public final a_2 getNetworkAdapter() { return getChatNetwork(); }

    public final a_2 getMessagingHandler() { return getChatNetwork(); }

    public static boolean isSystemMessage(BMessage message) { return isSpecialMessage(message); }

    public final boolean needsTimeDivider(long currentTime, long prevTime) { return isChatTimeGap(currentTime, prevTime); }

    public final void openUserProfile(Activity activity, String targetAuid, String targetName, String targetAvatar) { openPublicProfile(activity, targetAuid, targetName, targetAvatar); }
}
