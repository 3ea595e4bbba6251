package net.rendador.notifymdm.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats and parses the date and time strings exchanged with the server.
 *
 * Dates are UTC: the compact form "yyyyMMdd'T'HHmmss'Z'" (e.g. "20240115T103000Z") and the
 * extended form "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" (e.g. "2024-01-15T10:30:00.000Z").
 * Times of day are "hh:mm:ss a Z" (e.g. "02:03:22 PM +0100"); the first 11 characters are the
 * local time without the zone. parseTime turns a time of day into milliseconds since local
 * midnight, the unit the peak and operation windows are kept in.
 */
public class TimeFormat {

	private static final String COMPACT_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

	private static final String EXTENDED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	private static final String TIME_FORMAT = "hh:mm:ss a Z";

	private static final long MILLIS_PER_DAY = 86400000L;

	/**
	 * Formats a point in time as a UTC date string.
	 * @param time Milliseconds since the epoch.
	 * @param extended true for "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", false for "yyyyMMdd'T'HHmmss'Z'".
	 * @return The formatted date.
	 */
	public static String formatDate(long time, boolean extended) {
		SimpleDateFormat sdf = new SimpleDateFormat(extended ? EXTENDED_DATE_FORMAT : COMPACT_DATE_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(time));
	}

	/**
	 * Parses a UTC date string of the form "yyyyMMdd'T'HHmmss'Z'" and adds the given milliseconds.
	 * @param date The date string.
	 * @param milliseconds Milliseconds to add (the string carries whole seconds only).
	 * @return Milliseconds since the epoch.
	 * @throws IllegalArgumentException if the string does not have that form.
	 */
	public static long parseDate(String date, int milliseconds) {
		SimpleDateFormat sdf = new SimpleDateFormat(COMPACT_DATE_FORMAT, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		sdf.setLenient(false);
		try {
			return sdf.parse(date).getTime() + milliseconds;
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date: " + date, e);
		}
	}

	/**
	 * Formats the local time of day of a point in time as "hh:mm:ss a Z".
	 * @param time Milliseconds since the epoch.
	 * @return e.g. "02:03:22 PM +0100".
	 */
	public static String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		return sdf.format(new Date(time));
	}

	/**
	 * Parses a time of day, "hh:mm:ss a" or "hh:mm:ss a Z" as formatTime writes it, into
	 * milliseconds since local midnight. A time that carries its zone is moved to the device's zone.
	 * @param time The time string.
	 * @return Milliseconds since midnight, or 0 if the string is not a time.
	 */
	public static long parseTime(String time) {
		if (time == null) {
			return 0;
		}
		try {
			if (time.trim().length() > 11) {
				long localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
				long utc = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
				return ((utc + localOffset) % MILLIS_PER_DAY + MILLIS_PER_DAY) % MILLIS_PER_DAY;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT.substring(0, 10), Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * The device's current offset from GMT, daylight saving included.
	 * @return e.g. "+01:00" or "-05:30".
	 */
	public static String getGMTOffset() {
		int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = offsetMinutes < 0 ? '-' : '+';
		offsetMinutes = Math.abs(offsetMinutes);
		return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
	}
}
