/*
 * Formats a number, or a numeric string, as decimal text. The one-argument form fixes exactly two
 * fraction digits: 3.456 gives "3.46", 5 gives "5.00" and null gives "0.00".
 */
package com.alsavex.wenys.util;

import java.text.DecimalFormat;

public class DecimalFormatter {

	public static String formatDouble(Object price, int maximumFractionDigits,
			int minimumFractionDigits) {
		if (price == null)
			return "0.00";
		if (price instanceof String) {
			String p = (String) price;
			// A non-numeric string makes Double.valueOf throw NumberFormatException to the caller.
			price = Double.valueOf(p);
		}
		DecimalFormat df = new DecimalFormat("0.00");
		df.setMinimumFractionDigits(minimumFractionDigits);
		df.setMaximumFractionDigits(maximumFractionDigits);
		return df.format(price);
	}

	public static String formatDouble(Object price) {
		return formatDouble(price, 2, 2);
	}

}
