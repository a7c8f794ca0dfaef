/*
 * Reads typed values from a raw HashMap through NetParamReader, and offers static helpers that
 * pull a value of an inferred type out of any HashMap. The instance getters check for a null map,
 * a missing key and a null value before converting with ForumIdParser. They return the default in
 * each of those cases and on any exception. The get and containsKey overloads are map-style
 * aliases for the interface methods.
 */
package com.syledor.tools.net.net;

import java.util.HashMap;

public class ResponseMap implements NetParamReader {
    /**
     * Raw type: values may be of any type. A null map makes every getter return its default.
     */
    private HashMap params = null;

    public static final Integer defaultInteger = 0;
    public static final Boolean defaultBoolean = false;
    public static final Double defaultDouble = 0.0;
    public static final Float defaultFloat = 0.0f;

    public ResponseMap(HashMap params) {
        this.params = params;
    }

    public static <T> T getFromMap(HashMap map, String key) {
        try {
            @SuppressWarnings("unchecked")
            T t = (T) map.get(key);
            return t;
        } catch (Exception ex) {
            return null;
        }
    }

    public static <T> T getFromMapOrDefault(HashMap map, String key, T defaultValue, boolean isOptimisationForEnglishTopicTalkContent) {
        try {
            @SuppressWarnings("unchecked")
            T t = (T) map.get(key);
            // A missing key and a key mapped to null both give defaultValue.
            return t != null ? t : defaultValue;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    @Override
    public final Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            if (params == null) return defaultValue;
            // A missing key and a stored null both yield defaultValue. Any other value goes to
            // ForumIdParser, so "1" or an Integer of 1 gives true.
            if (!params.containsKey(key)) return defaultValue;
            Object value = params.get(key);
            if (value == null) return defaultValue;
            return ForumIdParser.toBoolean(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final Integer getInteger(String key, Integer defaultValue) {
        // Worked examples: "15" gives 15, a Double of 2.7 gives 2, and "abc" gives defaultValue.
        try {
            if (params == null) return defaultValue;
            if (!params.containsKey(key)) return defaultValue;
            Object value = params.get(key);
            if (value == null) return defaultValue;
            return ForumIdParser.toInteger(value, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final String getString(String key, String defaultValue) {
        try {
            if (params == null) return defaultValue;
            if (!params.containsKey(key)) return defaultValue;
            return ForumIdParser.toStringOr(params.get(key), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final boolean contains(String key) {
        if (params == null) return false;
        return params.containsKey(key);
    }

    @Override
    public final Object getRaw(String key) {
        // Returns null for a null map, for a missing key and for a stored null alike.
        if (params != null && params.containsKey(key)) return params.get(key);
        return null;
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

    public final boolean containsKey(String key) {
        return contains(key);
    }

    public final Object get(String key) {
        return getRaw(key);
    }

    /**
     * These overloads differ by the type of the default. A boolean default reads through
     * getBoolean, an int through getInteger and a String through getString, so get("k", 0) returns
     * an Integer.
     */
    public final Boolean get(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public final Integer get(String key, int defaultValue) {
        return getInteger(key, defaultValue);
    }

    public final String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * Static counterpart of the instance get(String) that takes the map explicitly. It returns
     * null for a missing key or a null map.
     */
    public static Object get(HashMap map, String key) {
        return getFromMap(map, key);
    }

    public static <T> T getList(HashMap map, String key, T defaultValue, boolean flag) {
        return getFromMapOrDefault(map, key, defaultValue, flag);
    }
}
