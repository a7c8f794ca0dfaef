// Stand-in for the Firebase Realtime Database client (not served by any registry): DatabaseReference with the plain names (also the write calls of the local server).
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends m {

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path, new Ordering(Ordering.DEFAULT, null));
    }

    /** Writes the value here (null removes it), as d.a(value, listener) without a listener. */
    public void setValue(Object value) {
        // Returns nothing here, unlike the real setValue, which returns a Task<Void>.
        repo.set(path, value, false, null, null, null);
    }

    /** Writes each value at its key (a key may be a path "a/b"); other children stay. */
    public void updateChildren(Map<String, Object> values) {
        repo.update(path, values);
    }

    public void removeValue() {
        setValue(null);
    }
}
