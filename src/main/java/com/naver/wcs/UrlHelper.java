/*
 * Turns URLEncoder's form encoding into encodeURIComponent-style encoding by swapping "+" for %20
 * and restoring the characters that function leaves alone.
 */
package com.naver.wcs;

import java.net.URLEncoder;

public class UrlHelper {
	/** Encodes as JavaScript's encodeURIComponent: all but A-Z a-z 0-9 - _ . ! ~ * ' ( ). */
	public static String encodeURIComponent(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
		} catch (Exception e) {
			return s;
		}
	}
}
