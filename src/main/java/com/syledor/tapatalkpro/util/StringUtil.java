/*
 * Turns loosely typed reply values into text. Byte arrays are read as UTF-8, arrays are joined
 * with commas, and null becomes "" or a caller-given default. isEmpty defers to StringUtils so
 * both classes agree on emptiness.
 */
package com.syledor.tapatalkpro.util;

import java.io.UnsupportedEncodingException;

/**
 * Text helpers for values read from forum replies, where text may arrive as bytes or arrays.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return StringUtils.isEmpty(text);
    }

    /** The UTF-8 text of the bytes; the default when there are none or they can't be read. */
    public static String bytesToString(byte[] bytes, String defaultValue) {
        // An empty array also gives the default rather than "".
        if (bytes == null || bytes.length == 0) {
            return defaultValue;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            return defaultValue;
        }
    }

    /** Strings come as String or as bytes (UTF-8); other values as their text; "" for null. */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            return bytesToString((byte[]) value, "");
        }
        // Numbers, booleans and other objects go through String.valueOf, so Integer 42 gives "42".
        return String.valueOf(value);
    }

    /** The items' texts joined with commas (byte items as UTF-8 text); the default for none. */
    public static String arrayToString(Object[] items, String defaultValue) {
        if (items == null || items.length == 0) {
            return defaultValue;
        }
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            if (text.length() > 0) {
                text.append(',');
            }
            // The comma test looks at the text built so far: {"a", "", "b"} gives "a,,b", but a
            // leading empty item leaves no comma, so {"", "b"} gives "b". Null items become
            // "null".
            text.append(item instanceof byte[] ? bytesToString((byte[]) item, "") : String.valueOf(item));
        }
        return text.toString();
    }
}
