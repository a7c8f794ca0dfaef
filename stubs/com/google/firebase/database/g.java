// Stand-in for the Firebase Realtime Database client (not served by any registry): FirebaseDatabase under the name the chat code calls (g).
package com.google.firebase.database;

public class g extends FirebaseDatabase {
    private static final g INSTANCE = new g();

    private g() {
    }

    public static g a() {
        return INSTANCE;
    }

    /** The reference for a full URL ("https://host/path"); each host is its own database. */
    public d a(String url) {
        return Repo.reference(url);
    }
}
