// Stand-in for the Firebase Realtime Database client (not served by any registry): DatabaseReference.CompletionListener under the name the chat code calls (e).
package com.google.firebase.database;

/** Told when a write is done; error is null on success. */
public interface e {
    void onComplete(c error, d reference);
}
