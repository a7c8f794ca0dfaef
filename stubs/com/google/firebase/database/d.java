// Stand-in for the Firebase Realtime Database client (not served by any registry): DatabaseReference under the name the chat code calls (d).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class d extends DatabaseReference {

    d(Repo repo, List<String> path) {
        super(repo, path);
    }

    /** The reference of a child location; the path may hold several keys ("a/b"). */
    public d a(String childPath) {
        List<String> childSegments = new ArrayList<String>(path);
        childSegments.addAll(Repo.segments(childPath));
        return new d(repo, childSegments);
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public d a() {
        return a(Repo.pushKey());
    }

    /** The key of this location (null at the root). */
    public String f() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Writes the value here (null removes it); the listener is told when the write is done. */
    public void a(Object value, e listener) {
        repo.set(path, value, false, null, listener, this);
    }

    /** Writes the value and the priority here. */
    public void a(Object value, Object priority, e listener) {
        repo.set(path, value, true, priority, listener, this);
    }

    /** Tells the listener about each child now, then about every child added, removed or changed. */
    public void a(a_2 listener) {
        repo.addListener(this, listener, Repo.CHILD, false);
    }

    /** Removes the child listener from this location. */
    public void b(a_2 listener) {
        repo.removeListener(path, listener);
    }

    @Override
    public d h() {
        return this;
    }

    /** Disconnects: writes stay local and their completion waits; ".info/connected" turns false. */
    public static void c() {
        Repo.setOnline(false);
    }

    /** Connects again. */
    public static void d() {
        Repo.setOnline(true);
    }

    /** The full URL of this location, each key percent-encoded. */
    @Override
    public String toString() {
        return repo.url(path);
    }
}
