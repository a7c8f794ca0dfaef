// Stand-in for the chat SDK (not served by any registry): its thread-id pattern under the name the app calls (network.e).
package com.braunster.chatsdk.network;

import java.util.regex.Pattern;

public final class e {
    /** A one-to-one thread id, "0-<user id>-<user id>"; the two ids are groups 1 and 2. */
    public static final Pattern a = Pattern.compile("0-(\\d+)-(\\d+)");

    private e() {
    }
}
