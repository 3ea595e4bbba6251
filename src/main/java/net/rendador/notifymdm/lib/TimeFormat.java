package net.rendador.notifymdm.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/*
	 * h:mm[:ss[.fff]] with an optional AM/PM marker and an optional zone ("Z", "+hh", "+hhmm",
	 * "+hh:mm", each also with "-").
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile(
			"^\\s*(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,3}))?)?\\s*([AaPp][Mm])?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?.*$");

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
	 * Parses a time of day into milliseconds since local midnight. Takes 12-hour times with AM/PM
	 * ("08:30:00 PM", "8:30 PM") and 24-hour times ("20:30:00", "20:30"). A time that carries a
	 * zone ("20:30:00 +0100", "08:30 PM Z") is moved to the device's zone.
	 * @param time The time string.
	 * @return Milliseconds since midnight, or 0 if the string is not a time.
	 */
	public static long parseTime(String time) {
		if (time == null) {
			return 0;
		}
		Matcher m = TIME_PATTERN.matcher(time);
		if (!m.matches()) {
			return 0;
		}

		int hours = Integer.parseInt(m.group(1));
		int minutes = Integer.parseInt(m.group(2));
		int seconds = m.group(3) != null ? Integer.parseInt(m.group(3)) : 0;
		int millis = 0;
		if (m.group(4) != null) {
			// ".5" is half a second, so the fraction is padded on the right.
			millis = Integer.parseInt((m.group(4) + "00").substring(0, 3));
		}

		String marker = m.group(5);
		if (marker != null) {
			// 12 AM is midnight and 12 PM is noon.
			hours = hours % 12;
			if (marker.equalsIgnoreCase("PM")) {
				hours += 12;
			}
		}

		long retVal = hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;

		String zone = m.group(6);
		if (zone != null) {
			long zoneOffset = 0;
			if (!zone.equals("Z")) {
				String digits = zone.substring(1).replace(":", "");
				int zoneHours = Integer.parseInt(digits.substring(0, 2));
				int zoneMinutes = digits.length() >= 4 ? Integer.parseInt(digits.substring(2, 4)) : 0;
				zoneOffset = zoneHours * 3600000L + zoneMinutes * 60000L;
				if (zone.charAt(0) == '-') {
					zoneOffset = -zoneOffset;
				}
			}
			long localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
			retVal = ((retVal - zoneOffset + localOffset) % MILLIS_PER_DAY + MILLIS_PER_DAY) % MILLIS_PER_DAY;
		}

		return retVal;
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
