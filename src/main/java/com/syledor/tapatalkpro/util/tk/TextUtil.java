/*
 * Static string helpers: HTML entity unescaping through Commons Lang, which gives back the input
 * on any exception, and conversion to UTF-8 bytes with a fallback.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.util.StringUtils;

public final class TextUtil {

    // Returns the input unchanged if unescaping fails.
    public static String unescapeSafely(String text) {
        try {
            String unescaped = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(text);
            return unescaped;
        } catch (Exception e) {
            return text;
        }
    }

    public static byte[] toUtf8Bytes(String text) {
        // Input that StringUtils counts as empty skips encoding altogether.
        if (StringUtils.isEmpty(text)) {
            return "".getBytes();
        }

        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
        }

        // getBytes(String) declares UnsupportedEncodingException; if it is thrown, this falls back
        // to the platform default charset.
        return text.getBytes();

    }
}
