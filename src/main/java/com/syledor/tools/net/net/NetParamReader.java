package com.syledor.tools.net.net;

/**
 * Shared read interface. The implementations here return the supplied default instead of throwing
 * when a key is absent or its value cannot be converted.
 */
public interface NetParamReader {
    Boolean getBoolean(String key, Boolean defaultValue);

    Integer getInteger(String key, Integer defaultValue);

    String getString(String key, String defaultValue);

    boolean contains(String key);

    Object getRaw(String key);

    String getStringOrEmpty(String key);

    Integer getIntegerOrZero(String key);

    Boolean getBooleanOrFalse(String key);

    // Called forms shared by the readers; each delegates to one of the getters above.

    boolean has(String key);

    int getInt(String key);

    Boolean getBoolean(String key);

    String getString(String key);

    Boolean optBoolean(String key, boolean defaultValue);

    Integer optInt(String key, int defaultValue);

    String optString(String key, String defaultValue);
}
