/*
 * Reads typed values from an org.json JSONObject through NetParamReader, and adds Long, JSONObject
 * and JSONArray lookups. Each getter treats a null source, a missing key and an explicit JSON null
 * alike and returns the default for them. Other values are converted through ForumIdParser, and
 * any exception becomes the default. setJson or setSource swaps the source object, after which
 * every getter reads the new one. The many short public methods are aliases for a handful of
 * getters.
 */
package com.syledor.tools.net.net;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonReader implements NetParamReader {
    /**
     * Null defaults: the object and array getters without a default return null when the key is
     * missing or holds another type.
     */
    public static final JSONObject defaultJsonObject = null;
    public static final JSONArray defaultJsonArray = null;

    public static final Integer defaultInteger = 0;
    public static final Boolean defaultBoolean = false;
    public static final Double defaultDouble = 0.0;
    public static final Float defaultFloat = 0.0f;

    private JSONObject json = null;

    private JSONObject optJsonObject(String key, JSONObject defaultValue) {
        try {
            if (json == null) return defaultValue;
            // isNull is true both for an absent key and for JSONObject.NULL, so both cases return
            // the default.
            if (json.isNull(key)) return defaultValue;
            JSONObject value = json.optJSONObject(key);
            // optJSONObject yields null when the value is not an object, such as a string or an
            // array; that case also falls back to the default.
            if (value != null) return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public JsonReader(JSONObject json) {
        JsonReader.this.json = json;
    }

    @Override
    public final Boolean getBoolean(String key, Boolean defaultValue) {
        try {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            return ForumIdParser.toBoolean(json.opt(key), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final Integer getInteger(String key, Integer defaultValue) {
        try {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            return ForumIdParser.toInteger(json.opt(key), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final Long getLong(String key, Long defaultValue) {
        try {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            // Values that fit into an int are read as such; otherwise fall back to the full long value.
            int tempID = getInteger(key, (int) (long) defaultValue);
            if (tempID == (int) (long) defaultValue) {
                return json.optLong(key, defaultValue);
            }
            return (long) tempID;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public final String getString(String key, String defaultValue) {
        try {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            return ForumIdParser.toStringOr(json.opt(key), defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final JSONArray getJsonArrayOrDefault(String key, JSONArray defaultValue) {
        try {
            if (json == null) return defaultValue;
            if (json.isNull(key)) return defaultValue;
            // optJSONArray yields null when the value is not an array, which falls back to the
            // default.
            JSONArray value = json.optJSONArray(key);
            if (value != null) return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public final void setJson(JSONObject json) {
        this.json = json;
    }

    @Override
    public final boolean contains(String key) {
        if (json == null) return false;
        // has is true even when the key holds JSON null, although the getters still return their
        // defaults for such a key.
        return json.has(key);
    }

    @Override
    public final Object getRaw(String key) {
        if (json == null) return null;
        // opt returns JSONObject.NULL, not Java null, for a key holding JSON null. It returns null
        // only when the key is absent.
        return json.opt(key);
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

    public final JSONObject getJsonObject(String key) {
        return optJsonObject(key, defaultJsonObject);
    }

    public final JSONArray getJsonArray(String key) {
        return getJsonArrayOrDefault(key, defaultJsonArray);
    }

    // Called forms beside those of NetParamReader: each delegates to the getter above that does the job.

    public final JSONObject optJsonObject(String key) {
        return getJsonObject(key);
    }

    public final JSONObject optJSONObject(String key) {
        return getJsonObject(key);
    }

    public final JSONObject getJSONObject(String key) {
        return getJsonObject(key);
    }

    public final JSONObject getObject(String key) {
        return getJsonObject(key);
    }

    public final JSONObject optObject(String key) {
        return getJsonObject(key);
    }

    public final JSONArray optJSONArray(String key) {
        return getJsonArray(key);
    }

    public final JSONArray optJSONArray(String key, JSONArray defaultValue) {
        return getJsonArrayOrDefault(key, defaultValue);
    }

    public final JSONArray getJSONArray(String key) {
        return getJsonArray(key);
    }

    public final JSONArray getJSONArray(String key, JSONArray defaultValue) {
        return getJsonArrayOrDefault(key, defaultValue);
    }

    public final JSONArray getArray(String key) {
        return getJsonArray(key);
    }

    /**
     * Boxes the long default before delegating to getLong.
     */
    public final Long optLong(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public final Long optLong(String key, Long defaultValue) {
        return getLong(key, defaultValue);
    }

    /**
     * Returns the key's value as a Boolean, or false when the key is missing or the value cannot
     * be converted.
     */
    public final Boolean optValue(String key) {
        return getBooleanOrFalse(key);
    }

    public final void setSource(JSONObject json) {
        setJson(json);
    }
}
