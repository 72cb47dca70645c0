/*
 * Formats a double to two decimals, e.g. 0.5 gives 0.50.
 */
package com.meltavel.util;

import java.text.DecimalFormat;

public class FormatUtil {

	public static String formatDotTwo(double msg) {
		DecimalFormat decimalFormat=new DecimalFormat("#0.00");
		return decimalFormat.format(msg);
	}

}
