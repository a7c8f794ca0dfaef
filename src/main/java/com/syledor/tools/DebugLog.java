/*
 * Every message goes through log, which drops it while the flag is off.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Log of the HTTP traffic, written only while enabled (the server's settings switch it on).
 */
public final class DebugLog {
    /**
     * Declared volatile so a change made on one thread is seen by loggers on other threads.
     */
    public static volatile boolean logEnabled = false;

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
