package com.naver.wcs;

import java.math.BigDecimal;

public class StringHelper {
	/** A double without trailing zeros: 1.0 gives "1", 2.50 gives "2.5". */
	public static String trimFloatZero(double d) {
		// toPlainString keeps large values out of exponent form: 1.0E7 gives "10000000", not
		// "1E+7".
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}
}
