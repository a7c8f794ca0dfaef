/*
 * Unescapes HTML entities in backend text and turns null into the empty string.
 */
package com.syledor.tapatalkpro.util.tk;

/**
 * Decodes text the backend sends HTML-escaped ("&amp;", "&#39;"...) into plain text.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String text) {
        // Text without '&' has no entity to decode, so it comes back unchanged without the cost of
        // unescaping.
        if (text == null || text.indexOf('&') < 0) {
            return text == null ? "" : text;
        }
        return TextUtil.unescapeSafely(text);
    }
}
