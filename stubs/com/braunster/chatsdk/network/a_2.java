// Stand-in for the chat SDK (not served by any registry): the abstract network adapter under the name the app calls (network.a_2).
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * What the app asks of the chat network. The app's adapter implements the named operations; the
 * short names the app also calls delegate to them. Signing in (a(Map)) is done here: the custom
 * token is given to Firebase Authentication and the signed-in Firebase user to loginWithUser.
 * Creating an adapter sets up the SDK (network.b.a(Context)).
 */
public abstract class a_2 {
    /** Login type of a custom-token sign-in. */
    private static final int LOGIN_TYPE_CUSTOM_TOKEN = 7;

    protected final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
        b.a(context);
    }

    public abstract BUser getCurrentUser();

    public abstract BUser getUser(String entityID);

    public abstract Promise<BThread, com.braunster.chatsdk.c.a_2, Void> createRoom(Context context, List<BUser> users);

    public abstract Promise<Void, com.braunster.chatsdk.c.a_2, Void> leaveRoom(BThread thread);

    public abstract Promise<BMessage, com.braunster.chatsdk.c.a_2, BMessage> sendMessage(BMessage message);

    public abstract Promise<BUser, com.braunster.chatsdk.c.a_2, Void> loginWithUser(FirebaseUser user);

    public abstract com.braunster.chatsdk.network.events.a_2 getEventManager();

    public BUser a() {
        return getCurrentUser();
    }

    public BUser a(String entityID) {
        return getUser(entityID);
    }

    public Promise<BThread, com.braunster.chatsdk.c.a_2, Void> a(Context context, List<BUser> users) {
        return createRoom(context, users);
    }

    public Promise<BThread, com.braunster.chatsdk.c.a_2, Void> createThread(Context context, List<BUser> users) {
        return createRoom(context, users);
    }

    public Promise<Void, com.braunster.chatsdk.c.a_2, Void> a(BThread thread) {
        return leaveRoom(thread);
    }

    public Promise<BMessage, com.braunster.chatsdk.c.a_2, BMessage> b(BMessage message) {
        return sendMessage(message);
    }

    public com.braunster.chatsdk.network.events.a_2 b() {
        return getEventManager();
    }

    /**
     * Signs in with {"login-type": 7, "token": custom token}. Fails with code 20 for another login
     * type and 21 when Firebase refuses the token; otherwise settles as loginWithUser does.
     */
    public Promise<BUser, com.braunster.chatsdk.c.a_2, Void> a(Map<String, Object> data) {
        Object loginType = data.get("login-type");
        if (loginType != null && !String.valueOf(LOGIN_TYPE_CUSTOM_TOKEN).equals(String.valueOf(loginType))) {
            return failed(com.braunster.chatsdk.c.a_2.a(20, "Unsupported login type " + loginType));
        }
        Object token = data.get("token");
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithCustomToken(token == null ? null : String.valueOf(token));
        if (!signIn.isSuccessful()) {
            Exception error = signIn.getException();
            return failed(com.braunster.chatsdk.c.a_2.a(21, error == null ? "Sign-in failed" : error.getMessage()));
        }
        return loginWithUser(signIn.getResult().getUser());
    }

    /** Pairs keys with values by position. */
    public static Map<String, Object> a(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    private static Promise<BUser, com.braunster.chatsdk.c.a_2, Void> failed(com.braunster.chatsdk.c.a_2 error) {
        DeferredObject<BUser, com.braunster.chatsdk.c.a_2, Void> deferred = new DeferredObject<BUser, com.braunster.chatsdk.c.a_2, Void>();
        deferred.reject(error);
        return deferred.promise();
    }
}
