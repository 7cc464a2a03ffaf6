package com.lorvevan.mijnkrantjes.utils;

import java.nio.charset.StandardCharsets;

/**
 * String helpers for feed text.
 */
public class StringUtils {

	/**
	 * Text that was decoded as ISO-8859-1 from UTF-8 bytes: the bytes are read again as UTF-8.
	 */
	public static String convertToUTF8(String s) {
		// Example: "Ã©" gives the bytes C3 A9, which read as UTF-8 are "é".
		return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
