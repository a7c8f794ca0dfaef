/*
 * Checks how IsoDate.stringToDate reads XML-RPC dateTime strings, with and without a zone offset.
 */
package com.syledor.tools.net.xmlrpc;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class IsoDateTest {

    /**
     * Reads the fields in GMT so the checks do not depend on the machine's default zone.
     */
    private static Calendar gmt(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.setTime(date);
        return calendar;
    }

    @Test
    public void dateTimeWithoutSuffixIsGmt() {
        Calendar c = gmt(IsoDate.stringToDate("20261214T09:30:15", IsoDate.DATE_TIME));
        assertEquals(2026, c.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
        assertEquals(14, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals(15, c.get(Calendar.SECOND));
    }

    @Test
    public void offsetSuffixShiftsToGmt() {
        Calendar c = gmt(IsoDate.stringToDate("20261214T09:30:15+02:00", IsoDate.DATE_TIME));
        // +02:00 puts local time two hours ahead of GMT, so 09:30 local becomes 07:30 GMT on the
        // same day.
        assertEquals(7, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(14, c.get(Calendar.DAY_OF_MONTH));
    }
}
