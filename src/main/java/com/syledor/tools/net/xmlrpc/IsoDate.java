/*
 * Converts between Date values and the compact XML-RPC date-time text yyyyMMdd'T'HH:mm:ss,
 * formatting in GMT.
 */
package com.syledor.tools.net.xmlrpc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IsoDate {

	/**
	 * Bit flags; DATE_TIME (3) has both the DATE and TIME bits set.
	 */
	public static final int DATE = 1;
	public static final int TIME = 2;
	public static final int DATE_TIME = DATE + TIME;

	static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyyMMdd'T'HH:mm:ss");

	static {
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public static String dateToString(Date date, int what) {
		return formatter.format(date);
	}

	/**
	 * Fields come from fixed offsets: with DATE_TIME, characters 0-3, 4-5 and 6-7 give year, month
	 * (minus 1 for Calendar's zero-based months) and day, the 'T' at index 8 is dropped, and
	 * hours, minutes and seconds come from offsets 0, 3 and 6 of the rest.
	 */
	public static Date stringToDate(String iso, int what) {

		Calendar calendar = Calendar.getInstance();
		// For a single part, starting from the epoch keeps the fields that are not parsed from
		// carrying the current date or time.
		if (what != DATE_TIME)
			calendar.setTime(new Date(0));

		if ((what & DATE) != 0) {
			calendar.set(Calendar.YEAR, Integer.parseInt(iso.substring(0, 4)));
			calendar.set(Calendar.MONTH,
					Integer.parseInt(iso.substring(4, 6)) - 1);
			calendar.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(iso.substring(6, 8)));
			if (what == DATE_TIME)
				iso = iso.substring(9);
		}

		if ((what & TIME) != 0) {

			calendar.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(iso.substring(0, 2)));
			calendar.set(Calendar.MINUTE,
					Integer.parseInt(iso.substring(3, 5)));
			calendar.set(Calendar.SECOND,
					Integer.parseInt(iso.substring(6, 8)));

			// Whatever follows the seconds is appended to "GMT" as the zone; with nothing left,
			// the zone is plain GMT.
			iso = iso.substring(8);

			calendar.set(Calendar.MILLISECOND, 0);
			calendar.setTimeZone(TimeZone.getTimeZone("GMT" + iso));
		}

		return calendar.getTime();

	}
}
