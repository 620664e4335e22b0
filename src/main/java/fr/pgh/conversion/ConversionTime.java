/*
 * Converts between java.util.Date and LocalDate in the system default zone, so every Date these
 * helpers build is at midnight. Parsing and formatting make a new SimpleDateFormat on each call,
 * so no formatter instance is shared between threads. It also counts whole days between two dates
 * and finds the bounds of the previous month.
 */
package fr.pgh.conversion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * Date conversions. A null date in gives null out.
 */
public class ConversionTime {

	private static LocalDate toLocal(Date date) {
		// Keeps only the calendar day as seen in the system zone; the time of day is dropped.
		return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Date toDate(LocalDate date) {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public static Date addDay(Date date, int days) {
		// A Date at 15:30 plus 2 days gives midnight two days later; a negative count moves back.
		return date == null ? null : toDate(toLocal(date).plusDays(days));
	}

	public static Date stringToDate2(String text, String pattern) {
		try {
			// Unparseable text gives null rather than an exception, so callers get null both for
			// no date and for a bad one.
			return text == null ? null : new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateToString(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * @return the whole days from "from" to "to": getDaysBetween(expiry, today) is the days left
	 */
	public static int getDaysBetween(Date to, Date from) {
		// Both sides are cut to their day first, so the time of day never counts. The result is
		// positive when "to" lies after "from": an expiry 5 days ahead of today gives 5, a past
		// one a negative number.
		return (int) ChronoUnit.DAYS.between(toLocal(from), toLocal(to));
	}

	public static Date dateTruncate(Date date) {
		// Adding zero days still goes through the truncation, so this yields midnight of the same
		// day.
		return addDay(date, 0);
	}

	/**
	 * @param date the reference day, today when null
	 */
	public static Date getFirstDayOfPreviousMonth(Date date) {
		// From any day of a month, going back one month and then to day 1 gives the first of the
		// previous month.
		return toDate((date == null ? LocalDate.now() : toLocal(date)).minusMonths(1).withDayOfMonth(1));
	}

	public static Date getLastDayOfPreviousMonth(Date date) {
		// The first of the reference month minus one day lands on the last day of the month
		// before, whatever its length.
		return toDate((date == null ? LocalDate.now() : toLocal(date)).withDayOfMonth(1).minusDays(1));
	}
}
