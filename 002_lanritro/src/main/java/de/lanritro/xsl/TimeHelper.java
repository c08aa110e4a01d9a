/*
 * Static date and time helpers, each a thin wrapper over Calendar, Date or SimpleDateFormat. Every
 * public method first calls manageDeprecatedMessageDisplay, so the deprecation warning is logged
 * once per class load. Calendar overloads change and return the Calendar passed in; Date overloads
 * copy the instant into a new Calendar in the JVM default time zone and locale, leaving the Date
 * unchanged and returning a new one. Parsing and formatting build a fresh SimpleDateFormat on each
 * call, so no formatter is shared between threads.
 */
package de.lanritro.xsl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helper functions for dates and times. format() and parse() are based
 * on SimpleDateFormat.<br>
 *
 * The methods marked with 'DefaultFormat' use a default format string for
 * SimpleDateFormat:<br>
 * <em>yyyy-MM-dd HH:mm:ss.SSS (1999-12-31 23:59:59.000)</em>
 *
 */
@Deprecated
public class TimeHelper {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeHelper.class);
    private static final String DEPRECATED_MESSAGE = "Time Helper Java Class is deprecated and will be removed in a future version. Use XSLT 2.0 functions instead.";
    /**
     * Starts true and is cleared by the first call; compareAndSet lets exactly one caller, even
     * among concurrent ones, log the warning.
     */
    private static AtomicBoolean showDecrepatedMessage = new AtomicBoolean(true);



	/**
	 * Private so the class is used only through its static methods.
	 */
	private TimeHelper() {

    }
	
	public static long asMilliseconds(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		return date.getTime();
	}

	public static long asMilliseconds(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return asMilliseconds(cal.getTime());
	}

	public static Date fromMilliseconds(long milli) {
	    manageDeprecatedMessageDisplay();
	    
		return new Date(milli);
	}

	/**
	 * Returns to minus from, negative when to is earlier; e.g. from 1000 and to 4000 gives 3000.
	 */
	public static long differenceInMilliseconds(Date from, Date to) {
	    manageDeprecatedMessageDisplay();
	    
		long fromL = from.getTime();
		long toL = to.getTime();
		return toL - fromL;
	}

	public static long differenceInMilliseconds(Calendar from, Date to) {
	    manageDeprecatedMessageDisplay();
	    
		return differenceInMilliseconds(from.getTime(), to);
	}

	public static long differenceInMilliseconds(Date from, Calendar to) {
	    manageDeprecatedMessageDisplay();
	    
		return differenceInMilliseconds(from, to.getTime());
	}

	public static long differenceInMilliseconds(Calendar from, Calendar to) {
	    manageDeprecatedMessageDisplay();
	    
		return differenceInMilliseconds(from.getTime(), to.getTime());
	}

	public static Date now() {
	    manageDeprecatedMessageDisplay();
	    
		return new Date();
	}

	/**
	 * Calendar.add carries into larger fields and clamps smaller ones, e.g. Feb 29 2024 plus one
	 * year gives Feb 28 2025.
	 */
	public static Calendar addYear(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.YEAR, amount);
		return cal;
	}

	/**
	 * The year is counted in the JVM default time zone, so near midnight on New Year the result
	 * depends on that zone.
	 */
	public static Date addYear(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addYear(cal, amount).getTime();
	}

	/**
	 * Month ends are clamped, e.g. Jan 31 plus one month gives Feb 28 in a non-leap year.
	 */
	public static Calendar addMonth(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.MONTH, amount);
		return cal;
	}

	public static Date addMonth(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addMonth(cal, amount).getTime();
	}

	/**
	 * A negative amount moves back; Mar 1 minus one day gives the last day of February.
	 */
	public static Calendar addDay(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.DAY_OF_MONTH, amount);
		return cal;
	}

	public static Date addDay(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addDay(cal, amount).getTime();
	}

	/**
	 * Carries into the day, e.g. 23:00 plus 2 hours gives 01:00 the next day.
	 */
	public static Calendar addHour(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.HOUR_OF_DAY, amount);
		return cal;
	}

	public static Date addHour(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addHour(cal, amount).getTime();
	}

	public static Calendar addMinute(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.MINUTE, amount);
		return cal;
	}

	public static Date addMinute(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addMinute(cal, amount).getTime();
	}

	public static Calendar addSecond(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.add(Calendar.SECOND, amount);
		return cal;
	}

	public static Date addSecond(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return addSecond(cal, amount).getTime();
	}

	/**
	 * Calendar.set defers recomputation until a field is read; a lenient Calendar then rolls
	 * invalid dates over, e.g. Feb 29 2024 set to year 2023 reads back as Mar 1 2023.
	 */
	public static Calendar setYear(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.YEAR, amount);
		return cal;
	}

	public static Date setYear(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setYear(cal, amount).getTime();
	}

	/**
	 * Months are zero-based as in Calendar.MONTH: 0 is January, 11 is December, and 12 rolls into
	 * January of the next year.
	 */
	public static Calendar setMonth(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.MONTH, amount);
		return cal;
	}

	public static Date setMonth(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setMonth(cal, amount).getTime();
	}

	/**
	 * Out-of-range days roll over, e.g. day 30 in February 2023 reads back as March 2.
	 */
	public static Calendar setDay(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.DAY_OF_MONTH, amount);
		return cal;
	}

	public static Date setDay(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setDay(cal, amount).getTime();
	}

	/**
	 * Uses the 24-hour field, so 13 means 1 pm.
	 */
	public static Calendar setHour(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.HOUR_OF_DAY, amount);
		return cal;
	}

	public static Date setHour(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setHour(cal, amount).getTime();
	}

	public static Calendar setMinute(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.MINUTE, amount);
		return cal;
	}

	public static Date setMinute(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setMinute(cal, amount).getTime();
	}

	/**
	 * Sets seconds only; the millisecond field keeps its value.
	 */
	public static Calendar setSecond(Calendar cal, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		cal.set(Calendar.SECOND, amount);
		return cal;
	}

	public static Date setSecond(Date date, int amount) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return setSecond(cal, amount).getTime();
	}

	public static int getYear(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Fields are read in the JVM default time zone, so the same Date can give different days or
	 * hours on servers in different zones.
	 */
	public static int getYear(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getYear(cal);
	}

	/**
	 * Returns 0 to 11, as Calendar.MONTH does, so January gives 0.
	 */
	public static int getMonth(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.MONTH);
	}

	public static int getMonth(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getMonth(cal);
	}

	/**
	 * Day of the month, starting at 1.
	 */
	public static int getDay(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int getDay(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getDay(cal);
	}

	public static int getHour(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static int getHour(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getHour(cal);
	}

	public static int getMinute(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.MINUTE);
	}

	public static int getMinute(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getMinute(cal);
	}

	public static int getSecond(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return cal.get(Calendar.SECOND);
	}

	public static int getSecond(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return getSecond(cal);
	}

	/**
	 * Only ParseException yields false, so a null value still throws NullPointerException from the
	 * parser.
	 */
	public static boolean canParseDefaultFormat(String value) {
	    manageDeprecatedMessageDisplay();
	    
		try {
			Date date = parseDefaultFormat(value);
			return date != null;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean canParseDefaultFormat(String timezone, String value) {
	    manageDeprecatedMessageDisplay();
	    
		try {
			Date date = parseDefaultFormat(timezone, value);
			return date != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException,
	 * which escapes this check.
	 */
	public static boolean canParse(String format, String value) {
	    manageDeprecatedMessageDisplay();
	    
		try {
			Date date = parse(format, value);
			return date != null;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean canParse(String format, String timezone, String value) {
	    manageDeprecatedMessageDisplay();
	    
		try {
			Date date = parse(format, timezone, value);
			return date != null;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * DateFormat.parse reads from the start and may stop early, so '2020-01-01 00:00:00.000xyz'
	 * still parses; lenient mode also accepts month 13 as January of the next year.
	 */
	public static Date parseDefaultFormat(String value) throws ParseException {
	    manageDeprecatedMessageDisplay();
	    
		return createDefaultFormat().parse(value);
	}

	/**
	 * Reads the value in the given zone instead of the JVM default.
	 */
	public static Date parseDefaultFormat(String timezone, String value) throws ParseException {
	    manageDeprecatedMessageDisplay();
	    
		return createDefaultFormat(timezone).parse(value);
	}

	public static Date parse(String format, String value) throws ParseException {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat(format).parse(value);
	}

	public static Date parse(String format, String timezone, String value) throws ParseException {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat(format, timezone).parse(value);
	}

	/**
	 * Writes the instant in the JVM default time zone.
	 */
	public static String formatDefaultFormat(Date date) {
	    manageDeprecatedMessageDisplay();
	    
		return createDefaultFormat().format(date);
	}

	public static String formatDefaultFormat(Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return formatDefaultFormat(cal.getTime());
	}

	public static String formatDefaultFormat(String timezone, Date date) {
	    manageDeprecatedMessageDisplay();
	    
		return createDefaultFormat(timezone).format(date);
	}

	public static String formatDefaultFormat(String timezone, Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return formatDefaultFormat(timezone, cal.getTime());
	}

	public static String format(String format, Date date) {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat(format).format(date);
	}

	public static String format(String format, Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return format(format, cal.getTime());
	}

	public static String format(String format, String timezone, Date date) {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat(format, timezone).format(date);
	}

	/**
	 * Only the Calendar's instant is used; its own time zone is ignored in favour of the given
	 * one.
	 */
	public static String format(String format, String timezone, Calendar cal) {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat(format, timezone).format(cal.getTime());
	}

	/**
	 * Without a zone argument, values are read and written in the JVM default time zone.
	 */
	public static SimpleDateFormat createDefaultFormat() {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	public static SimpleDateFormat createDefaultFormat(String timezone) {
	    manageDeprecatedMessageDisplay();
	    
		return createFormat("yyyy-MM-dd HH:mm:ss.SSS", timezone);
	}

	/**
	 * A new instance per call, since SimpleDateFormat keeps mutable state and is not thread-safe.
	 */
	public static SimpleDateFormat createFormat(String format) {
	    manageDeprecatedMessageDisplay();
	    
		return new SimpleDateFormat(format);
	}

	/**
	 * TimeZone.getTimeZone falls back to GMT for an unknown ID, so a misspelt zone gives GMT times
	 * instead of failing.
	 */
	public static SimpleDateFormat createFormat(String format, String timezone) {
	    manageDeprecatedMessageDisplay();
	    
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		return sdf;
	}
	
	private static void manageDeprecatedMessageDisplay() {
	    if (showDecrepatedMessage.compareAndSet(true, false)) {
	        LOGGER.warn(DEPRECATED_MESSAGE);
	    }
	}

}
