// Stand-in for Firebase Authentication (not served by any registry): custom-token sign-in and the signed-in user.
//
// Custom tokens: any non-empty token is accepted; the user id is the token's text up to its first ':'
// (the whole token when it has none). The local stand-in server mints tokens as "<uid>:<anything>".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/** One instance per app; the signed-in user stays until b() (sign out). Tasks come back complete. */
public class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new HashMap<FirebaseApp, FirebaseAuth>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final FirebaseApp app;
    private FirebaseUser currentUser;
    private String idToken;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseAuth auth = INSTANCES.get(app);
            if (auth == null) {
                auth = new FirebaseAuth(app);
                INSTANCES.put(app, auth);
            }
            return auth;
        }
    }

    /** Signs in with a custom token (see the top of this file for how the user id is derived). */
    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        // A null or empty token fails the returned task here, while the real FirebaseAuth throws
        // IllegalArgumentException at the call; a blank token is also refused here.
        if (token == null || token.trim().length() == 0) {
            return Tasks.forException(new IllegalArgumentException("The custom token is empty"));
        }
        int colon = token.indexOf(':');
        String uid = colon > 0 ? token.substring(0, colon) : token;
        currentUser = new FirebaseUser(uid, app);
        idToken = null;
        return Tasks.forResult(new AuthResult(currentUser));
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The ID token of the signed-in user: "<uid>.<issue time>.<random>". It stays the same until
     * forceRefresh asks for a new one or the user signs out.
     */
    public synchronized Task<d> a(FirebaseUser user, boolean forceRefresh) {
        if (user == null || currentUser == null || !currentUser.a().equals(user.a())) {
            return Tasks.forException(new IllegalStateException("The user is not signed in"));
        }
        if (idToken == null || forceRefresh) {
            // Made up on the device, not issued and signed by the Firebase servers, so no backend
            // can verify it.
            idToken = user.a() + "." + System.currentTimeMillis() + "." + Long.toHexString(RANDOM.nextLong());
        }
        return Tasks.forResult(new d(idToken));
    }

    /** Signs out. */
    public synchronized void b() {
        currentUser = null;
        idToken = null;
    }
}
