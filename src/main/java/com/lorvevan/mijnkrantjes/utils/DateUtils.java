package com.lorvevan.mijnkrantjes.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Reads the dates that feeds write and formats dates for display.
 */
public class DateUtils {

	/** Format in which dates are shown. */
	public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("nl", "NL"));

	/**
	 * RFC 822 with or without weekday and seconds (a zone as name or offset), then RFC 3339 as
	 * Atom writes it; names are English whatever the device locale.
	 */
	private static final String[] FEED_DATE_PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss z",
		"EEE, d MMM yyyy HH:mm z",
		"d MMM yyyy HH:mm:ss z",
		"d MMM yyyy HH:mm z",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssXXX"
	};

	/**
	 * @return the date, or null for null or text in none of the feed date forms
	 */
	public static GregorianCalendar parseRfc822DateStringToGregorianCalendar(String date) {
		if (date == null) {
			return null;
		}

		for (String pattern : FEED_DATE_PATTERNS) {
			try {
				// The calendar takes the device's default time zone; the instant is the one
				// parsed.
				GregorianCalendar calendar = new GregorianCalendar();
				// DateFormat.parse(String) need not use the whole text, so anything after a
				// matching date is ignored. Example: "2014-03-05T10:20:30Z" fails the form with
				// milliseconds and matches the last one.
				calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date.trim()));
				return calendar;
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}
}
