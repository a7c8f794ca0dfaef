// Stand-in for Crashlytics Answers (not served by any registry): records each custom event as a log line on this device.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {

    private static final Answers instance = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return instance;
    }

    /**
     * Unlike Answers, which sends the event to its service, this stub only writes it to the device
     * log.
     */
    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event " + event);
    }
}
