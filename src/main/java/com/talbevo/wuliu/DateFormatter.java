/*
 * Converts between Date and the server's "yyyy-MM-dd" text. Each call builds its own
 * SimpleDateFormat, so no formatter state is shared between threads.
 */
package com.talbevo.wuliu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the server sends them, "yyyy-MM-dd".
 */
public class DateFormatter {

	private static final String PATTERN = "yyyy-MM-dd";

	/**
	 * Returns null for an empty or unparsable string.
	 */
	public static Date parseDate(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// parse reads from the start of the text and may not use all of it, so text with extra
			// characters after the date still gives a date.
			return new SimpleDateFormat(PATTERN).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Same as format, but a null date gives "".
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return "";
		}
		return format(date);
	}

	/**
	 * Unlike formatDate, this passes null straight to SimpleDateFormat, which throws.
	 */
	public static String format(Date date) {
		return new SimpleDateFormat(PATTERN).format(date);
	}
}
