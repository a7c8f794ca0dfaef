// Stand-in for the Firebase Realtime Database client (not served by any registry): Query under the name the chat code calls (m).
package com.google.firebase.database;

import java.util.List;

public class m extends Query {

    m(Repo repo, List<String> path, Ordering ordering) {
        super(repo, path, ordering);
    }

    /** Only the last n children of the order. */
    public m a(int n) {
        return with(ordering.limitToLast(n));
    }

    /** Order by priority (then key). */
    public m g() {
        return with(ordering.orderBy(Ordering.PRIORITY, null));
    }

    /** Start at this value of the order (under the default order a key); null means no bound. */
    public m b(String value) {
        return with(ordering.startAt(value));
    }

    /** Calls the listener with the data now, then after every change of it, until removed. */
    public void a(s listener) {
        repo.addListener(this, listener, Repo.VALUE, false);
    }

    /** Calls the listener once with the data now selected. */
    public void b(s listener) {
        repo.addListener(this, listener, Repo.VALUE, true);
    }

    /** Removes the listener from this location. */
    public void c(s listener) {
        repo.removeListener(path, listener);
    }

    /** The reference of this query's location. */
    public d h() {
        return new d(repo, path);
    }
}
