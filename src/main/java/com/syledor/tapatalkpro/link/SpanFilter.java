package com.syledor.tapatalkpro.link;

/**
 * Decides per match whether it becomes a link.
 */
public interface SpanFilter {

    /**
     * This interface may be implemented to determine if a particular occurrence of the
     * pattern should be turned into a link or not.
     */
    boolean accept(CharSequence s, int start);
}
