package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * Where a topic opens when signed in, one of the three modes the settings screen offers ("0", "1"
 * or "2"; ForumActions maps them to the topic screen's open modes). "1" unless chosen.
 */
public final class ThreadOpenSettings {

    public static final String KEY_THREAD_MODE = "thread_open_mode";

    private ThreadOpenSettings() {
    }

    public static String getThreadMode(Context context) {
        return PreferenceUtil.getPreferences(context).getString(KEY_THREAD_MODE, "1");
    }
}
