/*
 * Connects the chat layer to the forum account and Firebase. Users are looked up through DaoCore,
 * and the signed-in user's stored name is kept in step with the session username. Rooms are
 * created and left through HTTP requests that carry the session's au_id and token, and the results
 * come back as jdeferred promises. Login turns a FirebaseUser into auth data and a ChatUser.
 * Logout removes listeners and auth state.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.app.Activity;
import android.content.Context;

import com.braunster.chatsdk.c.a_2;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.firebase.ChatUser;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseMessage;
import com.syledor.tapatalkpro.chat.request.ConfirmCallback;
import com.syledor.tapatalkpro.chat.request.ConfirmRequest;
import com.syledor.tapatalkpro.chat.request.RoomCallback;
import com.syledor.tapatalkpro.chat.request.RoomRequest;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;

public class TapatalkFirebaseAdapter extends BFirebaseNetworkAdapter {

    public TapatalkFirebaseAdapter(Context context) {
        super(context);
    }

    private static final String LOG_TAG = "d";

    private static boolean firstLaunch = true;

    /** Returns the current user. */
    @Override
    public BUser getCurrentUser() {

        BUser currentUser;

        // When the authentication id passes the check, the user stored under it is returned.
        // Otherwise, or when no user is stored under it, the lookup falls back to getUser with the
        // session's au_id as a string, which yields a BUser built with 0L when nothing is found.
        String entityId = getCurrentAuthenticationId();

        if (com.braunster.chatsdk.a_2.b(entityId))
        {
            currentUser = DaoCore.a(BUser.class, entityId);
            if (currentUser != null)
                return currentUser;
        }

        currentUser = getUser(UserSession.getInstance().getAuId() + "");

        return currentUser;
    }

    /** Returns the user with the given entity id.
     *  @param entityID the entity id of the user*/
    @Override
    public BUser getUser(String entityID) {
        BUser ret = null;
        String currentEntityID = getCurrentAuthenticationId();
        // Both branches do the same lookup and differ only in how the current user is recognised:
        // by the authentication id when it passes the check, otherwise by the session's au_id. A
        // missing user gives a new BUser built with 0L, never null.
        if (com.braunster.chatsdk.a_2.b(currentEntityID)) {
            if(currentEntityID.equals(entityID)) entityID = currentEntityID;
            ret = DaoCore.a(BUser.class, entityID);
            if (ret == null) {
                return (new BUser(0L));
            } else {
                String name = UserSession.getInstance().getUsername();
                //name might be update, here update name.
                if(currentEntityID.equals(entityID) && !StringUtils.isEmpty(ret.getName()) && !ret.getName().equals(name)) {
                    // Only a non-empty stored name that differs is replaced, so a stored "old"
                    // with session username "new" becomes "new", while an empty stored name is
                    // left alone. The record is then fetched again by its entity id and passed to
                    // DaoCore.c.
                    ret.setName(name);
                    ret = DaoCore.a(BUser.class, ret.getEntityID());
                    DaoCore.c(ret);
                }
                return ret;
            }
        }else {
            ret = DaoCore.a(BUser.class, entityID);
            if (ret == null) {
                return (new BUser(0L));
            } else {
                String name = UserSession.getInstance().getUsername();
                //name might be update, here update name.
                if(entityID.equals(UserSession.getInstance().getAuId() + "") && !StringUtils.isEmpty(ret.getName()) && !ret.getName().equals(name)) {
                    // Same name sync as above, but the current user is matched on the session's
                    // au_id.
                    ret.setName(name);
                    ret = DaoCore.a(BUser.class, ret.getEntityID());
                    DaoCore.c(ret);
                }
                return ret;
            }
        }


    }

    /**Create a room with users
     * @param context the context of the current activity.
     * @param users the users to add to the room.*/
    @Override
    public Promise<BThread, a_2, Void> createRoom(final Context context, final List<BUser> users) {
        // Created with the background execution scope; the promise returned at the end stays
        // pending until the room request calls back.
        final Deferred<BThread, a_2, Void> deferred = new ExecutorDeferred<>(AndroidExecutionScope.BACKGROUND);
        final BUser user = ChatManager.getInstance().getCurrentUser();
        RoomRequest roomRequest = new RoomRequest(context);
        ChatManager.getInstance();
        // The invitees go out as one joined id list together with the session's au_id and token,
        // and the URL is passed through UrlBuilder.build before the fetch.
        final String creatRoomUrl = "https://api.chatservice.example/api/firebase/create_room?au_id="+ UserSession.getInstance().getAuId() +"&token="+ UserSession.getInstance().getToken() +"&invitee_ids="+ ChatManager.joinUserIds(users);

        roomRequest.fetchRoom((UrlBuilder.build(context, creatRoomUrl)), new RoomCallback() {
            @Override
            public void onResponse(JsonResponse roomResponse) {
                // A null response rejects with no error object, whereas a response that is not
                // successful rejects with code 19 and the creat_room_failed text.
                if (roomResponse == null) {
                    deferred.reject(null);
                    return;
                } else if (roomResponse.isSuccess()) {
                    String rid="";
                    String name = "";
                    String type="";
                    boolean isNewRoom = true;
                    JSONArray memberIds;
                    try {
                        JsonReader roomReader = new JsonReader(roomResponse.getData());
                        rid = roomReader.optString("rid", "");
                        type = roomReader.optString("type", "");
                        name = roomReader.optString("name", "");
                        isNewRoom = roomReader.optBoolean("new_room");
                        memberIds = roomReader.optJSONArray("users");
                    } catch (Exception e) {
                        // If parsing throws, memberIds becomes null and any fields read so far
                        // keep their values; an empty rid then ends in the rejection below.
                        memberIds = null;
                        e.printStackTrace();
                    }
                    // A room without an id cannot be stored or opened.
                    if (StringUtils.isEmpty(rid)) {
                        deferred.reject(a_2.a(19, context.getString(R.string.creat_room_failed)));
                        return;
                    }
                    // The thread keyed by rid is updated in place, so an existing room keeps its
                    // creation date and stored name. The creator is set only when the server
                    // reports new_room.
                    BThread thread = DaoCore.a(BThread.class, rid);
                    if(isNewRoom) thread.setCreatorEntityId(user.getEntityID());
                    if (thread.getCreationDate() == null) {
                        thread.setCreationDate(new Date());
                    }
                    // The name comes from the server first, then the stored name, then the rid, so
                    // a fresh room sent with name "" and rid "r42" is named "r42".
                    if (!StringUtils.isEmpty(name))
                        thread.setName(name);
                    if (StringUtils.isEmpty(thread.getName()))
                        thread.setName(rid);

                    thread.setType(type);
                    // A one-to-one room takes the first invitee's name and thumbnail, but that
                    // thumbnail is replaced below whenever the server sent a member list.
                    if ("1to1".equals(type) && users.get(0) != null) {
                        thread.setName(users.get(0).getName());
                        thread.setLogo(users.get(0).getPictureThumbnail());
                    }
                    List<BUser> ul = new ArrayList<BUser>();
                    if (memberIds != null) {
                        // With fewer than three members, for example two, the logo becomes the
                        // current user's thumbnail; with three or more it is blank.
                        String logo = memberIds.length() < 3 ? user.getPictureThumbnail() : "";
                        thread.setLogo(logo);
                        for (int i = 0; i < memberIds.length(); i++) {
                            BUser u = null;
                            try {
                                // Each id is turned into a string for the lookup. Ids that throw
                                // or match no user are dropped, so for ids 7, 9 and 12 with 12
                                // unknown the member count is 2.
                                String userId = "" + memberIds.get(i);
                                u = DaoCore.a(BUser.class, userId);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (u != null) {
                                ul.add(u);
                            }
                        }
                    } else {
                        thread.setLogo("");
                    }

                    thread.setUserCreated(true);
                    thread.setNotChangeName(true);
                    // invitegroup rooms get role 2, and every other type gets role 0.
                    thread.setRole(type.equals("invitegroup") ? 2 : 0);
                    thread.setRoomMemberCount((long) ul.size());
                    Logger.d("chat_count", "creat room sucess memCount=" + thread.getRoomMemberCount());
                    thread.setDescription("");
                    // The thread goes to DaoCore.c only after every field is set, and the members'
                    // chats are loaded before the promise resolves with it.
                    DaoCore.c(thread);

                    ChatManager.getInstance().loadChatForUsers(ul, null);

                    deferred.resolve(thread);
                } else {
                    String mesage = context.getString(R.string.creat_room_failed);
                    deferred.reject(a_2.a(19, mesage));
                }
            }
        });
        return deferred.promise();
    }

    /**Send a message.
     * @param message the message to send.*/
    @Override
    public Promise<BMessage, a_2, BMessage> sendMessage(BMessage message) {
        // The deferred comes from FirebaseMessage.send and is cast to ExecutorDeferred. The
        // callbacks attached here do nothing, so the caller's promise settles exactly as the send
        // does.
        final ExecutorDeferred<BMessage, a_2, BMessage> deferred = (ExecutorDeferred) new FirebaseMessage(message).send();
        deferred.done(new DoneCallback<BMessage>() {
            @Override
            public void onDone(BMessage result) {
            }
        }).fail(new FailCallback<a_2>() {
            @Override
            public void onFail(a_2 result) {
            }
        });

        return deferred.promise();
    }

    /**Leave a room.
     * @param thread the thread to leave.*/
    @Override
    public Promise<Void, a_2, Void> leaveRoom(final BThread thread) {
        // The deferred is resolved once the action is confirmed, and rejected when it is not.
        final Deferred<Void, a_2, Void> deferred =  new DeferredObject<Void, a_2, Void>();
        // Despite the variable name, this is the application context, so no activity is needed to
        // leave a room.
        final Context activityContext = TapatalkApp.getInstance().getApplicationContext();
        ConfirmRequest confirmRequest = new ConfirmRequest(activityContext);
        final String entityID = thread.getEntityID();
        // The room is identified by the thread's entity id, sent together with the session's au_id
        // and token.
        final String leaveUrl = "https://api.chatservice.example/api/firebase/leave_room?au_id="+ UserSession.getInstance().getAuId() +"&token="+ UserSession.getInstance().getToken() +"&room_id="+ entityID;
        confirmRequest.performConfirmedAction(UrlBuilder.build(activityContext, leaveUrl), new ConfirmCallback() {
            @Override
            public void onConfirmed() {
                deferred.resolve(null);
            }

            @Override
            public void onFailed() {
                deferred.reject(new a_2(19));
            }
        });
        return deferred.promise();
    }
    @Override
    public Promise<BUser, a_2, Void> loginWithUser(final FirebaseUser user) {

        final Deferred<BUser, a_2, Void> deferred = new ExecutorDeferred<>(AndroidExecutionScope.BACKGROUND);

        // The status is set before any check; a null user resets it and rejects with code 10.
        authStatus = BFirebaseNetworkAdapter.AuthStatus.HANDLING_F_USER;

        try {
            if (user == null) {
                resetAuthStatus();
                deferred.reject(new a_2(10));
                return deferred.promise();
            }
            else {
                setAuthenticated(true);
                // Define the user's auth data
                String token = ((com.google.firebase.auth.d) FirebaseAuth.getInstance(user.f()).a(user, false).getResult()).a();
                final String id = user.a();

                // authData carries the Firebase id under authentication-id and the token under
                // token for authenticateWithMap.
                Map<String, Object> authData = new HashMap<String, Object>();
                authData.put("authentication-id", id);
                authData.put("token", token);

                authenticateWithMap(authData);

                // The ChatUser for this id is refreshed from the FirebaseUser, and its BUser
                // resolves the promise.
                ChatUser tpUser = ChatUser.forId(id);
                tpUser.updateFromFirebase(user);

                com.google.firebase.database.d.d();

                deferred.resolve(tpUser.getUser());
            }
        }
        catch (Exception e){
            // Any exception in the steps above ends in a rejection with code 105; a throw from
            // reject itself is only printed.
            e.printStackTrace();
            try {
                deferred.reject(a_2.a(105, "Task is not complete"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return deferred.promise();
    }

    /**Logout from Firebase*/
    @Override
    public void logout(Activity activity) {

        // Nothing happens unless Google Play is available. Otherwise the user's listeners are
        // removed first, then the authenticated flag is cleared, and then the database and
        // FirebaseAuth calls run before ChatCleanup stops and clears its listeners.
        if (ChatManager.isGooglePlayAvailable(activity)) {

            BUser user = getCurrentUser();
            if (user != null) {
                getEventManager().removeUserListeners(user);
            }

            setAuthenticated(false);

            com.google.firebase.database.d.c();
            FirebaseAuth.getInstance().b();
            ChatCleanup.stopListeners();
            ChatCleanup.clearListeners();
        }
    }
}
