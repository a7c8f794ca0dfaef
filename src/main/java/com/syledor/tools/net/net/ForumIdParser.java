/*
 * Converts loosely typed values, as found in maps, bundles and JSON, into Boolean, Integer or
 * String. When a value is null or cannot be converted it returns a caller-supplied default.
 * toBoolean, toInteger and toStringOr do the work. Every other public method is an overload that
 * either fixes the default to one of the constants below or boxes an int default before
 * delegating. Exceptions inside a conversion are swallowed and turned into the default.
 */
package com.syledor.tools.net.net;

import com.syledor.tapatalkpro.util.StringUtil;

public final class ForumIdParser {
    /**
     * Defaults used by the forms that take no default: 0 for Integer, false for Boolean.
     */
    public static final Integer defaultInteger = 0;
    public static final Double defaultDouble = 0.0;
    public static final Boolean defaultBoolean = false;
    public static final Float defaultFloat = 0.0f;

    public static Boolean toBoolean(Object value, Boolean defaultValue) {
        if (value == null) return defaultValue;
        try {
            if (value instanceof Boolean) return (Boolean) value;
            else if (value instanceof Integer) {
                Integer valueInteger = (Integer) value;
                // Any positive Integer is true; 0 and negatives are false.
                return valueInteger > 0;
            } else {
                String valueString = "";
                if (value instanceof byte[]) {
                    byte[] valueBytes = (byte[]) value;
                    valueString = StringUtil.bytesToString(valueBytes, "");
                } else if (value instanceof String) valueString = (String) value;
                if (!StringUtil.isEmpty(valueString)) {
                    // "true" in any letter case gives true. Otherwise the string must parse as an
                    // int, so "1" gives true and "0" gives false. Strings such as "false", "yes"
                    // or "1.0" throw NumberFormatException, which is caught below and yields
                    // defaultValue.
                    return valueString.equalsIgnoreCase("true") || Integer.valueOf(valueString) > 0;
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static Integer toInteger(Object value, Integer defaultValue) {
        if (value == null) return defaultValue;
        try {
            if (value instanceof Integer) return (Integer) value;
            else if (value instanceof Number) {
                Number valueNumber = (Number) value;
                // Other Number types are narrowed with intValue, which truncates: a Double of 3.9
                // gives 3.
                return valueNumber.intValue();
            } else if (value instanceof Boolean) {
                Boolean valueBool = (Boolean) value;
                if (valueBool) return 1;
                else return 0;
            } else {
                String valueString = "";
                if (value instanceof byte[]) {
                    byte[] valueBytes = (byte[]) value;
                    valueString = StringUtil.bytesToString(valueBytes, "");
                } else if (value instanceof String) valueString = (String) value;
                if (!StringUtil.isEmpty(valueString)) {
                    try {
                        // Integer.valueOf accepts only an optional sign and decimal digits. "42"
                        // gives 42, while " 42", "4.2" or a value beyond int range yields
                        // defaultValue.
                        return Integer.valueOf(valueString);
                    } catch (NumberFormatException e) {
                        return defaultValue;
                    }
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static String toStringValue(Object value) {
        return toStringOr(value, "");
    }

    public static String toStringOr(Object value, String defaultValue) {
        if (value == null) return defaultValue;
        try {
            // Strings are returned as they are. Byte arrays and object arrays are rendered by
            // StringUtil, with defaultValue as its fallback. Anything else goes through toString,
            // so an Integer of 7 gives "7".
            if (value instanceof String) return (String) value;
            else if (value instanceof byte[]) {
                byte[] valueBytes = (byte[]) value;
                return StringUtil.bytesToString(valueBytes, defaultValue);
            } else if (value instanceof Object[]) {
                Object[] valueObjects = (Object[]) value;
                return StringUtil.arrayToString(valueObjects, defaultValue);
            } else return value.toString();
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static Integer toIntegerOrDefault(Object value){
        return toInteger(value,defaultInteger);
    }

    public static Boolean toBooleanOrDefault(Object value){
        return toBoolean(value,defaultBoolean);
    }

    // Called forms: each delegates to the converter above that does the job.

    public static Integer toInteger(Object value) {
        return toIntegerOrDefault(value);
    }

    public static Integer toIntegerOrDefault(Object value, int defaultValue) {
        // Boxes the int default and calls the two-argument toInteger.
        return toInteger(value, defaultValue);
    }

    public static Integer parse(Object value) {
        return toIntegerOrDefault(value);
    }

    public static Integer parse(Object value, int defaultValue) {
        return toInteger(value, defaultValue);
    }

    public static Integer parseId(Object value) {
        return toIntegerOrDefault(value);
    }

    public static Integer parseInt(Object value, int defaultValue) {
        return toInteger(value, defaultValue);
    }

    public static Integer parseInt(Object value, Integer defaultValue) {
        return toInteger(value, defaultValue);
    }

    public static Integer parseOrDefault(Object value, int defaultValue) {
        return toInteger(value, defaultValue);
    }

    public static Boolean parseBoolean(Object value, Boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static String asString(Object value) {
        return toStringValue(value);
    }
}
