// Stand-in for the Firebase Realtime Database client (not served by any registry): ServerValue under the name the chat code calls (n).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public final class n {
    /** Placeholder for the database's clock; a write stores the time in milliseconds instead. */
    public static final Map<String, String> a = Collections.singletonMap(".sv", "timestamp");

    private n() {
    }
}
