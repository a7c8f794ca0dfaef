// Stand-in for the Firebase Realtime Database client (not served by any registry): FirebaseDatabase with the plain names some callers use.
package com.google.firebase.database;

public class FirebaseDatabase {

    FirebaseDatabase() {
    }

    public void goOnline() {
        // This sets every database online here; the real goOnline resumes only this one instance.
        Repo.setOnline(true);
    }
}
