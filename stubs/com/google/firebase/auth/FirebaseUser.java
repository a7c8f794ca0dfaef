// Stand-in for Firebase Authentication (not served by any registry): FirebaseUser under the names the chat code calls.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

/** A user signed in with a custom token: an id and its app; such accounts carry no name or photo. */
public class FirebaseUser {
    private final String uid;
    private final FirebaseApp app;

    FirebaseUser(String uid, FirebaseApp app) {
        this.uid = uid;
        this.app = app;
    }

    /** The user id. */
    public String a() {
        return uid;
    }

    /** The app the user signed in to. */
    public FirebaseApp f() {
        return app;
    }

    /** The display name: none for a custom-token account. */
    public String g() {
        return null;
    }

    /** The photo URL: none for a custom-token account. */
    public Uri h() {
        return null;
    }
}
