// Stand-in for the Firebase Realtime Database client (not served by any registry): ValueEventListener with the plain names some callers use.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called here; the real client calls it when a read is refused.
     */
    void onCancelled(DatabaseError error);
}
