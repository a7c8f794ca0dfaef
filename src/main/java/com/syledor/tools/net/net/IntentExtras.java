/*
 * Reads typed values from the extras of an Android Intent or Bundle through the NetParamReader
 * interface. Each getter first checks contains, then fetches the raw extra and converts it with
 * ForumIdParser. It falls back to the given default on a missing key, a null extra or any
 * exception. A null Intent, an Intent without extras or a null Bundle leaves bundle null, so every
 * getter returns its default and contains returns false.
 */
package com.syledor.tools.net.net;

import android.content.Intent;
import android.os.Bundle;

public final class IntentExtras implements NetParamReader {
    /**
     * Null means there are no extras; every method checks this before using it.
     */
    private Bundle bundle = null;

    public static final Integer defaultInteger = 0;
    public static final Boolean defaultBoolean = false;
    public static final Float defaultFloat = 0f;
    public static final Double defaultDouble = 0.0;

    public IntentExtras(Intent intent) {
        if (intent != null)
            bundle = intent.getExtras();
        else
            bundle = null;
    }

    public IntentExtras(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            // A key that is present but holds a null extra passes this check; ForumIdParser then
            // returns defaultValue for it.
            if (!contains(key)) return defaultValue;
            Object value = bundle.get(key);
            return ForumIdParser.toBoolean(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final Integer getInteger(String key, Integer defaultValue) {
        try {
            if (!contains(key)) return defaultValue;
            Object value = bundle.get(key);
            return ForumIdParser.toInteger(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final String getString(String key, String defaultValue) {
        try {
            if (!contains(key)) return defaultValue;
            Object value = bundle.get(key);
            return ForumIdParser.toStringOr(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final boolean contains(String key) {
        if (bundle == null) return false;
        return bundle.containsKey(key);
    }

    @Override
    public final Object getRaw(String key) {
        if (bundle == null) return null;
        // Returns null both for a missing key and for a key mapped to null, so use contains to
        // tell the two apart.
        if (bundle.containsKey(key)) return bundle.get(key); else return null;
    }

    @Override
    public final String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    @Override
    public final Integer getIntegerOrZero(String key) {
        return getInteger(key, defaultInteger);
    }

    @Override
    public final Boolean getBooleanOrFalse(String key) {
        return getBoolean(key, defaultBoolean);
    }

    // Called forms beside those of NetParamReader: each delegates to the getter above that does the job.

    public final Boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public final String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
