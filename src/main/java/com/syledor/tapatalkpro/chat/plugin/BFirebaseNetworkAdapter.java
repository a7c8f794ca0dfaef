/*
 * Tracks chat sign-in through authStatus and one stored preference: authenticateWithMap moves the
 * status from IDLE through AUTH_WITH_MAP to AUTHENTICATED while saving the user id and starting
 * listeners, and logout removes the id and returns to IDLE. getCurrentAuthenticationId reads that
 * same preference, so it reflects the last completed authenticateWithMap until logout.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.database.c;

import java.util.Map;

/**
 * The chat network adapter over Firebase: the sign-in state of the chat session and the event
 * manager that owns the database listeners. Signing in with a custom token is done by the SDK
 * base; the signed-in Firebase user then reaches loginWithUser, which records the session here
 * with authenticateWithMap({"authentication-id", "token"}) and so starts the user's listeners.
 */
public abstract class BFirebaseNetworkAdapter extends com.braunster.chatsdk.network.a_2 implements AuthAdapter {
    /** Error code of a failed database operation. */
    private static final int FIREBASE_ERROR = 30;

    public enum AuthStatus {
        IDLE, HANDLING_F_USER, AUTH_WITH_MAP, AUTHENTICATED
    }

    /**
     * Starts as IDLE for each new adapter.
     */
    protected AuthStatus authStatus = AuthStatus.IDLE;

    public BFirebaseNetworkAdapter(Context context) {
        super(context);
    }

    /** The chat user id of the signed-in user ("" when nobody is signed in). */
    public String getCurrentAuthenticationId() {
        return com.braunster.chatsdk.network.b.a.getString("authentication-id", "");
    }

    public void setAuthenticated(boolean authenticated) {
        // true gives AUTHENTICATED and false gives IDLE; the in-between states are never produced
        // by this method.
        authStatus = authenticated ? AuthStatus.AUTHENTICATED : AuthStatus.IDLE;
    }

    public void resetAuthStatus() {
        authStatus = AuthStatus.IDLE;
    }

    /**
     * Records the signed-in session: the chat user id under "authentication-id" in the SDK's
     * preferences, and starts the listeners that keep that user's rooms in sync.
     */
    public void authenticateWithMap(Map<String, Object> authData) {
        Object id = authData.get("authentication-id");
        // A missing or empty id returns early, leaving the status and stored id untouched;
        // String.valueOf lets a non-string id be stored as text, so 42 becomes "42".
        if (id == null || String.valueOf(id).length() == 0) {
            return;
        }
        // AUTH_WITH_MAP covers the save and the listener start; the status becomes AUTHENTICATED
        // only after startUserListeners returns, and stays AUTH_WITH_MAP if that call throws.
        authStatus = AuthStatus.AUTH_WITH_MAP;
        com.braunster.chatsdk.network.b.a.edit().putString("authentication-id", String.valueOf(id)).apply();
        // Listeners start after the id is saved, so code they trigger can already read it through
        // getCurrentAuthenticationId.
        ChatCleanup.getInstance().startUserListeners(String.valueOf(id));
        authStatus = AuthStatus.AUTHENTICATED;
    }

    @Override
    public ChatCleanup getEventManager() {
        return ChatCleanup.getInstance();
    }

    /** Ends the session record: the user id is forgotten and the status reset. */
    @Override
    public void logout() {
        // The listeners started in authenticateWithMap are not touched here.
        com.braunster.chatsdk.network.b.a.edit().remove("authentication-id").apply();
        resetAuthStatus();
    }

    /**
     * Activity-taking variant that each subclass supplies alongside the no-argument logout above.
     */
    public abstract void logout(Activity activity);

    /** The chat error for a failed database operation, carrying its message. */
    public static com.braunster.chatsdk.c.a_2 fromFirebaseError(c error) {
        // A null error still yields a chat error with code FIREBASE_ERROR, just without passing a
        // message.
        if (error == null) {
            return new com.braunster.chatsdk.c.a_2(FIREBASE_ERROR);
        }
        return com.braunster.chatsdk.c.a_2.a(FIREBASE_ERROR, error.c());
    }
}
