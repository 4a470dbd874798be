/*
 * Date helpers over java.util.Date, using Joda-Time for local-calendar checks. They cover elapsed
 * time in a chosen unit, parsing epoch millis or seconds from text, a ten-year offset, a future
 * check, same-day comparison and a file-name timestamp.
 */
package de.solnotia.intercomlib.library.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import de.solnotia.logging.IntParser;

public class DateUtils
{
	private static final String TAG = "j";

	private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");

	/**
	 * Uses hyphens in the time part so the formatted name contains no colons, which some file
	 * systems reject.
	 */
	private static final DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

	/**
	 * Truncates toward zero in the target unit: 90,000 ms apart in MINUTES gives 1. The result is
	 * negative when nowAsDate is before lastAccessDate.
	 */
	public static long elapsedIn(Date lastAccessDate, Date nowAsDate, TimeUnit unit)
	{
		long elapsedTime = nowAsDate.getTime() - lastAccessDate.getTime();
		return unit.convert(elapsedTime, TimeUnit.MILLISECONDS);
	}

	public static Date addTenYears(int paramInt, Date timestamp)
	{
		// Adds the years on the local date-time, so a leap-day start is clamped to the last day of
		// February.
		return new LocalDateTime(timestamp).plusYears(10).toDate();
	}

	public static Date fromMillis(long millis)
	{
		return new Date(millis);
	}

	/**
	 * Returns null instead of throwing when IntParser gives no value for msg.
	 */
	public static Date parseMillis(String msg)
	{
		Long millis = IntParser.parseLong(msg, (Long) null);
		return millis == null ? null : new Date(millis);
	}

	public static Date parseSeconds(String msg, Date paramDate)
	{
		Long seconds = IntParser.parseLong(msg, (Long) null);
		// Multiplies by 1000 to get millis, so "1500" becomes 1,500,000 ms after the epoch.
		return seconds == null ? null : new Date(seconds * 1000);
	}

	public static boolean isInFuture(Date date)
	{
		// Compares against the current local time in the default time zone.
		return new LocalDateTime(date).isAfter(LocalDateTime.now());
	}

	public static boolean isSameDay(Date start, Date stop)
	{
		DateTime localStart = new DateTime(start);
		DateTime localStop = new DateTime(stop);
		// Converts stop into start's zone before taking the calendar date, so both instants are
		// compared as days in one zone.
		return new LocalDate(localStart).equals(new LocalDate(localStop.withZone(localStart.getZone())));
	}

	public static String formatFileName(Date date)
	{
		return fileNameFormat.format(date);
	}
}
