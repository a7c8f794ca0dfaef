/*
 * Accepts a match at index 0 or one not directly after '@'.
 */
package com.syledor.tapatalkpro.link;

final class NotAfterAtFilter implements SpanFilter {

    public boolean accept(CharSequence s, int start) {
        return (start == 0) || (s.charAt(start - 1) != '@');
    }
}
