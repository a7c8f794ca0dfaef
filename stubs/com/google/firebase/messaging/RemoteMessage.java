// Stand-in for Firebase Cloud Messaging's received message (firebase-messaging's AAR needs the real Firebase core and instance id, which no registry serves and which are stood in for here).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** The data of one push message: its string key/value pairs. */
public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<String, String>();

    RemoteMessage(Bundle extras) {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    /** The message's data (empty when it had none). */
    public Map<String, String> getData() {
        return data;
    }
}
