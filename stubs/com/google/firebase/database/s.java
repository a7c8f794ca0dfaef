// Stand-in for the Firebase Realtime Database client (not served by any registry): ValueEventListener under the name the chat code calls (s).
package com.google.firebase.database;

public interface s {
    void onDataChange(b snapshot);

    void onCancelled(c error);
}
