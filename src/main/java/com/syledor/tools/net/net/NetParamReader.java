/*
 * Declares a read-only lookup of typed values by string key, implemented in this package over a
 * Bundle (IntentExtras), a JSONObject (JsonReader) and a HashMap (ResponseMap). Implementations
 * supply the eight abstract methods. The default methods are extra names and overloads that route
 * to contains, to the three getters that take a default, or to the three that supply one: an empty
 * string, zero or false.
 */
package com.syledor.tools.net.net;

public interface NetParamReader {
    /**
     * In the implementations, the getters that take a default return defaultValue when the key is
     * missing or its value cannot be converted, and they catch their own exceptions.
     */
    Boolean getBoolean(String key, Boolean defaultValue);

    Integer getInteger(String key, Integer defaultValue);

    String getString(String key, String defaultValue);

    boolean contains(String key);

    /**
     * Returns the stored value without conversion, or null when the key is absent.
     */
    Object getRaw(String key);

    String getStringOrEmpty(String key);

    Integer getIntegerOrZero(String key);

    Boolean getBooleanOrFalse(String key);

    // Called forms shared by the readers; each delegates to one of the getters above.

    default boolean has(String key) {
        return contains(key);
    }

    default boolean hasKey(String key) {
        return contains(key);
    }

    /**
     * Unboxes the result of getIntegerOrZero, so an implementation must not return null from that
     * method.
     */
    default int getInt(String key) {
        return getIntegerOrZero(key);
    }

    default Boolean getBoolean(String key) {
        return getBooleanOrFalse(key);
    }

    default String getString(String key) {
        return getStringOrEmpty(key);
    }

    /**
     * Unboxes the result of getBooleanOrFalse, so the same non-null rule applies to that method.
     */
    default boolean isTrue(String key) {
        return getBooleanOrFalse(key);
    }

    default Boolean optBoolean(String key) {
        return getBooleanOrFalse(key);
    }

    default Boolean optBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    default Boolean optBoolean(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    default Boolean getBooleanOrDefault(String key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    default Integer optInt(String key) {
        return getIntegerOrZero(key);
    }

    /**
     * The int default is boxed and passed to getInteger, exactly as the Integer overload does.
     */
    default Integer optInt(String key, int defaultValue) {
        return getInteger(key, defaultValue);
    }

    default Integer optInt(String key, Integer defaultValue) {
        return getInteger(key, defaultValue);
    }

    default Integer optInteger(String key) {
        return getIntegerOrZero(key);
    }

    default Integer optInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue);
    }

    default Integer optInteger(String key, Integer defaultValue) {
        return getInteger(key, defaultValue);
    }

    default Integer getIntegerOrDefault(String key, Integer defaultValue) {
        return getInteger(key, defaultValue);
    }

    default Integer getInteger(String key) {
        return getIntegerOrZero(key);
    }

    default String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
