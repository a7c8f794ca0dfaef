// Stand-in for the Firebase Realtime Database client (not served by any registry): Query with the plain names some callers use.
package com.google.firebase.database;

import java.util.List;

/**
 * A location and what to select there. The plain-named class is the base of the short-named one
 * (m), which DatabaseReference and d extend, so one object answers to both sets of names.
 */
public class Query {
    final Repo repo;
    final List<String> path;
    final Ordering ordering;

    Query(Repo repo, List<String> path, Ordering ordering) {
        this.repo = repo;
        this.path = path;
        this.ordering = ordering;
    }

    final m with(Ordering newOrdering) {
        return new m(repo, path, newOrdering);
    }

    /** Start at this value of the order (inclusive). */
    public Query a(long value) {
        return with(ordering.startAt(Long.valueOf(value)));
    }

    /** End at this value of the order (inclusive). */
    public Query b(long value) {
        return with(ordering.endAt(Long.valueOf(value)));
    }

    /** Order by the value of this child of each child. */
    public Query c(String childKey) {
        return with(ordering.orderBy(Ordering.CHILD, childKey));
    }

    /** Calls the listener once with the data now selected. */
    public void b(ValueEventListener listener) {
        repo.addListener(this, listener, Repo.VALUE_PLAIN, true);
    }

    /** Removes the listener from this location. */
    public void c(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    /** The data now selected, read at once (for the local server and tests, which run off the main thread). */
    public DataSnapshot getSnapshot() {
        // The real Query has no synchronous read; all of its reads answer through listeners or
        // tasks.
        return repo.read(this);
    }
}
