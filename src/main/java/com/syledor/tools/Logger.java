package com.syledor.tools;

import android.util.Log;

import org.json.JSONObject;

/**
 * The app's log: each name writes at its level to the system log.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void c(String tag, String message) {
        log(tag, message);
    }

    public static void logDebug(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(String.valueOf(tag), String.valueOf(message));
    }

    public static void logTrack(String tag, String message) {
        info(tag, message);
    }

    public static void logTrackJson(String tag, JSONObject json) {
        logTrack(tag, json == null ? "null" : json.toString());
    }

    public static void warn(String tag, String message) {
        Log.w(String.valueOf(tag), String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(String.valueOf(tag), String.valueOf(message));
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }
}
