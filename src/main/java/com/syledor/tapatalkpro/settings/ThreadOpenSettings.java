/*
 * Reads the topic-opening mode from the default preferences as a string code.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * Where a topic opens when signed in: "0" at the first post, "1" at the first unread post
 * (unless chosen otherwise), "2" at the latest post.
 */
public final class ThreadOpenSettings {

    public static final String KEY_THREAD_MODE = "thread_open_mode";

    private ThreadOpenSettings() {
    }

    public static String getThreadMode(Context context) {
        // Defaults to "1", the first unread post, and the value is returned unparsed.
        return PreferenceUtil.getPreferences(context).getString(KEY_THREAD_MODE, "1");
    }
}
