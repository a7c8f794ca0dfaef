/*
 * Reads the topic-preview switch from the app's default preferences; nothing here writes it.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.PreferenceUtil;

/**
 * Forum-feed preferences: whether topic cards of a forum's feed load their latest replies.
 */
public final class SettingsPrefs {

    public static final String KEY_TOPIC_PREVIEW = "topic_preview";

    private SettingsPrefs() {
    }

    public static boolean isTopicPreviewEnabled(Context context) {
        // Defaults to true, so previews load until the user turns them off.
        return PreferenceUtil.getPreferences(context).getBoolean(KEY_TOPIC_PREVIEW, true);
    }
}
