/*
 * Builds DateUtils flags step by step. The time is always shown; the date and abbreviated month
 * are added for any day other than today, and the year is added only when it differs from the
 * current one.
 */
package com.syledor.tapatalkpro.util.tk;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * The text of a chat time divider: the time for today, the date and time within this year, and the
 * date with the year and time before that, in the device's locale.
 */
public final class ChatTimeFormatter {
    private ChatTimeFormatter() {
    }

    /** seconds: the message time in seconds since the epoch. */
    public static String format(Context context, int seconds) {
        // Multiplying by a long avoids int overflow, since 1700000000 seconds times 1000 does not
        // fit in an int.
        long millis = seconds * 1000L;
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(millis)) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            if (then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }
}
