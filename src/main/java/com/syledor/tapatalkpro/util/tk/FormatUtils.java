/*
 * Every time method multiplies seconds by 1000L before building a Date or a Calendar, and most
 * format with java.text DateFormat in the default locale; only formatTimeLite reads its Context
 * argument. Counts and sizes share shortDecimal, which gives one decimal place and drops a
 * trailing ".0". Counts pass through toLong, so numbers, numeric strings and null all work.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times, counts and sizes for display. Times are given in seconds since 1970, as forums
 * and the backend send them.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    private static Date toDate(long seconds) {
        return new Date(seconds * 1000L);
    }

    /** "5 min. ago", "2 hr. ago", "3 days ago" and so on. */
    public static String formatRelativeTime(Context context, long seconds) {
        long time = seconds * 1000L;
        long now = System.currentTimeMillis();
        // A time in the future is clamped to now, so the text never describes a future span.
        if (time > now) {
            time = now;
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** Date and time in the device's format. */
    public static String formatTime(Context context, long seconds) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(toDate(seconds));
    }

    public static String formatAbsoluteTime(Context context, long seconds) {
        return formatTime(context, seconds);
    }

    /** The date alone in the device's format. */
    public static String formatDate(Context context, long seconds) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(toDate(seconds));
    }

    /** The time for today, the day and month for this year, the date for older times. */
    public static String formatTimeLite(Context context, long seconds) {
        Calendar then = Calendar.getInstance();
        then.setTime(toDate(seconds));
        Calendar now = Calendar.getInstance();
        // The year is compared before the day of the year, because day 40 of last year and day 40
        // of this year share a number.
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return DateFormat.getTimeInstance(DateFormat.SHORT).format(then.getTime());
            }
            return DateUtils.formatDateTime(context, then.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).format(then.getTime());
    }

    public static String formatShortTime(Context context, long seconds) {
        return formatTimeLite(context, seconds);
    }

    /** A count in short form: 999, 1.2K, 3.4M. */
    public static String formatCompactCount(Object count) {
        long value = toLong(count);
        // The absolute value puts negatives in the same bands: -1500 gives -1.5 and then "-1.5K".
        if (Math.abs(value) < 1000) {
            return String.valueOf(value);
        }
        if (Math.abs(value) < 1000000) {
            // 12345 gives 12.345, which becomes "12.3K"; 2000 gives "2K" after shortDecimal drops
            // ".0".
            return shortDecimal(value / 1000.0) + "K";
        }
        return shortDecimal(value / 1000000.0) + "M";
    }

    public static String formatCount(int count) {
        return formatCompactCount(count);
    }

    /** A whole number with the locale's grouping: 12,345. */
    public static String formatInteger(Object number) {
        return NumberFormat.getIntegerInstance().format(toLong(number));
    }

    /** A byte count as a size: 512 B, 1.5 KB, 2.3 MB, 1.1 GB. */
    public static String formatFileSize(long bytes) {
        // Sizes use binary steps of 1024: 1536 bytes give 1.5 and then "1.5 KB". Negative counts
        // fall into the bytes branch.
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024L * 1024L) {
            return shortDecimal(bytes / 1024.0) + " KB";
        }
        if (bytes < 1024L * 1024L * 1024L) {
            return shortDecimal(bytes / (1024.0 * 1024.0)) + " MB";
        }
        return shortDecimal(bytes / (1024.0 * 1024.0 * 1024.0)) + " GB";
    }

    private static String shortDecimal(double value) {
        // Locale.US always uses a dot as the decimal point, so the ".0" check works on every
        // device: 3.04 gives "3.0" and then "3".
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Number types are truncated by longValue, so 2.9 gives 2. Other objects are parsed from their
     * trimmed text, and null or unparsable text counts as 0.
     */
    private static long toLong(Object number) {
        if (number instanceof Number) {
            return ((Number) number).longValue();
        }
        if (number == null) {
            return 0L;
        }
        try {
            return Long.parseLong(number.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
