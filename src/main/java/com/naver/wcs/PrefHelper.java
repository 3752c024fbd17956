/*
 * Reads and writes long and string values in one private SharedPreferences file named by
 * PREFS_NAME, which LogParam.getST uses for the last page time and app version. Loads fall back to
 * 0 or an empty string when a key is absent.
 */
package com.naver.wcs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper  {
	public final static String PREFS_NAME = "com.naver.wcs";

	public static void savePref(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key,  value);
		// commit writes to storage before returning, so a following load sees the value at once.
		editor.commit();
	}
	
	public static long loadPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(key,  0);
	}
	
	public static void savePrefS(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key,  value);
		editor.commit();
	}
	
	public static String loadPrefS(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key,  "");
	}
}
