// Stand-in for the Firebase Realtime Database client (not served by any registry): ChildEventListener under the name the chat code calls (a_2).
package com.google.firebase.database;

/** Told about each child of a location: added, removed and changed, in the query's order. */
public interface a_2 {
    /** A child was added; previousChildName is the key before it, null when it is first. */
    void a(b snapshot, String previousChildName);

    /** A child was removed; the snapshot holds its last data. */
    void a(b snapshot);

    /** A child's data changed. */
    void b(b snapshot, String previousChildName);

    /**
     * The real ChildEventListener also has a callback for moved children; it is absent here and
     * never raised.
     */
    void onCancelled(c error);
}
