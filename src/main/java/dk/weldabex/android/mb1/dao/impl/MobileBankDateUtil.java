/*
 * Converts between Date values and the "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" text used in JSON,
 * using one lazily created SimpleDateFormat per pattern. Each formatter takes the time zone and
 * locale held in the static fields at the moment it is first built, so setTimeZoneId and
 * setLocaleId must run before the first parse or format to have any effect. Every use of a shared
 * formatter is synchronized on it, because SimpleDateFormat keeps internal state between calls.
 */
package dk.weldabex.android.mb1.dao.impl;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MobileBankDateUtil {
	private static final String LOG_TAG =
		MobileBankDateUtil.class.getSimpleName();
	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Defaults to the device's zone and is read only when a formatter is first created.
	 */
	private static TimeZone timeZone = TimeZone.getDefault();
	private static Locale locale = Locale.getDefault();
	private static SimpleDateFormat timestampFormatter;
	private static SimpleDateFormat dateFormatter;

	protected static void setTimeZoneId(String timeZoneId) {
		timeZone = TimeZone.getTimeZone(timeZoneId);
	}
	
	protected static void setLocaleId(String language, String country) {
		locale = new Locale(language, country);
	}
	
	private static SimpleDateFormat createFormat(String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
		formatter.setTimeZone(timeZone);
		return formatter;
	}
	
	private static SimpleDateFormat timestampFormat() {
		if(null == timestampFormatter) {
			timestampFormatter = createFormat(TIMESTAMP_FORMAT);
		}
		return timestampFormatter;
	}
	
	private static SimpleDateFormat dateFormat() {
		if(null == dateFormatter) {
			dateFormatter = createFormat(DATE_FORMAT);
		}
		return dateFormatter;
	}
	
	/**
	 * Picks the pattern by length alone: a string exactly 19 characters long, the length of the
	 * timestamp pattern, is parsed as a timestamp, and any other non-empty string as a date. Null
	 * or empty text returns null.
	 */
	public static Date parse(String text) {
		Date date = null;
		if(null != text && 0 != text.length()) {
			int length = text.length();
			if(TIMESTAMP_FORMAT.length() == length) {
				date = parse(timestampFormat(), text);
			} else {
				date = parse(dateFormat(), text);
			}
		}
		return date;
	}
	
	/**
	 * A parse failure is logged and yields null instead of propagating, so callers receive no
	 * ParseException from here.
	 */
	private static Date parse(SimpleDateFormat formatter, String text) {
		Date date = null;
		try {
			synchronized(formatter) {
				date = formatter.parse(text);
			}
		} catch(ParseException pe) {
			Log.e(LOG_TAG,
				"Failed to parse date from string " + text +
				" using format " + formatter.toPattern(),
				pe);
		}
		return date;
	}
	
	private static String format(SimpleDateFormat formatter, Date date) {
		synchronized(formatter) {
			return formatter.format(date);
		}
	}
	
	public static Date jsonTimestamp(String timestampStr) throws ParseException {
		Date timestamp = null;
		if(null != timestampStr) {
			timestamp = parse(timestampFormat(), timestampStr);
		}
		return timestamp;
	}
	
	public static Date jsonDate(String dateStr) throws ParseException {
		Date dto = null;
		if(null != dateStr) {
			dto = parse(dateFormat(), dateStr);
		}
		return dto;
	}
	
	/**
	 * A null date becomes an empty string rather than null.
	 */
	public static String jsonTimestamp(Date timestamp) {
		return (null == timestamp) ? "" :
			format(timestampFormat(), timestamp);
	}
	
	public static String jsonDate(Date date) {
		return (null == date) ? "" :
			format(dateFormat(), date);
	}
}
