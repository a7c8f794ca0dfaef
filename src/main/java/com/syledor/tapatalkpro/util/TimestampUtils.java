/*
 * Tests whether backend timestamps and scores are usable. Non-positive values count as missing,
 * and isExpired adds a one-week age limit measured against the device clock.
 */
package com.syledor.tapatalkpro.util;

/**
 * Checks on timestamps (seconds since 1970) and feed scores read from the backend.
 */
public final class TimestampUtils {

    /** How long a trending item stays worth showing. */
    private static final long MAX_AGE_SECONDS = 7L * 24L * 60L * 60L;

    private TimestampUtils() {
    }

    /** A time that is missing or older than a week. */
    public static boolean isExpired(int timestamp) {
        // Age is the current time in seconds minus the timestamp, so a future timestamp gives a
        // negative age and never expires.
        return isInvalid(timestamp) || System.currentTimeMillis() / 1000L - timestamp > MAX_AGE_SECONDS;
    }

    /** A missing (zero or negative) timestamp or score. */
    public static boolean isInvalid(int timestamp) {
        return timestamp <= 0;
    }
}
