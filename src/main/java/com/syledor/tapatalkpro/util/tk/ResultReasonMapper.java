/*
 * Keeps a non-negative reason code as it is and turns any negative one into 0.
 */
package com.syledor.tapatalkpro.util.tk;

/**
 * Turns the result_reason a forum sent (as read from its reply) into the code the app handles:
 * the forum's code, or 0 (no reason) when none could be read.
 */
public final class ResultReasonMapper {

    private ResultReasonMapper() {
    }

    public static int map(int resultReason) {
        // Worked cases: -1 gives 0 and 7 gives 7; every negative value counts as no reason.
        return resultReason < 0 ? 0 : resultReason;
    }
}
