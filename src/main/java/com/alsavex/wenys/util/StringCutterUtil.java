package com.alsavex.wenys.util;

public class StringCutterUtil {

	/**
	 * Text longer than length is cut to length characters followed by "..."; null gives "".
	 */
	public static String cutString(String str, int length) {
		if (str == null) {
			return "";
		}
		if (str.length() > length) {
			// E.g. "abcdef" with length 3 gives "abc...", so the result is length + 3 characters.
			return str.substring(0, length) + "...";
		}
		return str;
	}
}
