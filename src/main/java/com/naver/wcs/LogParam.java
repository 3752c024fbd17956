/*
 * Builds the values sent as query parameters of a log request from device, page, order and session
 * data. getST decides whether a new session starts by comparing the current time and app version
 * with the last page time and version stored through PrefHelper, then stores the current time for
 * the next call. getDim, getPageName, getWifi and getOrder turn screen, page, network and order
 * data into strings. getParamList puts the fixed parameters and the caller's options into one
 * name-value list and throws when any value is empty.
 */
package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogParam 
{
		/**
		 * Static, so one switch controls the Log.d output of every LogParam instance.
		 */
		public static boolean DEBUG_MODE = false;
		
		/**
		 * Regex alternation of punctuation characters that getOrder removes from product names;
		 * whitespace is not in the set, so spaces in names survive.
		 */
		public String GATHER_REGEX_SPECIALCHARS = "\\&|\\=|\"|'|,|\\.|/|\\?|\\~|!|\\<|\\>|@|%|#|[$]|\\^|&|\\*|\\(|\\)|;";
		/**
		 * Same set plus any whitespace character, used for order and product ids so they come out
		 * with no spaces at all.
		 */
		public String GATHER_REGEX_SPECIALCHARS_S = "\\p{Space}|\\&|\\=|\"|'|,|\\.|/|\\?|\\~|!|\\<|\\>|@|%|#|[$]|\\^|&|\\*|\\(|\\)|;";
		
		// function parameter type 
		public String TYPE_EVENT     = "ev";
		public String TYPE_TIMING    = "tm";
		public String TYPE_CAMPAIGN  = "cp";
		public String TYPE_ECOM      = "ec";
		public String TYPE_EXCEPTION = "ex";
		public String TYPE_SITE      = "st";
		
		/**
		 * The string is built before the DEBUG_MODE check, so a timestamp shorter than 13 digits,
		 * such as 0, makes substring throw StringIndexOutOfBoundsException whether or not logging
		 * is on.
		 */
		public void writeLogST(long prev_page_ts, long cur_ts, long secs) {
			String log = "";
			// substring(9,13) takes digits 9-12 of a 13-digit time in ms; secs is written whole.
			log += "getST: prev_page_ts-"+ Long.toString(prev_page_ts).substring(9,13);
			log += "-cur_ts-"      + Long.toString(cur_ts).substring(9,13);
			log += "- cur_ts-"     + Long.toString(secs);
			if (DEBUG_MODE) {
				Log.d("WCSLogging getST", log);
			}
		}
		
		/**
		 * Returns "current time in ms|vt", where vt is 1 once an app version has been stored by an
		 * earlier call and 0 before that. timeout is the idle time allowed between pages in
		 * seconds and must parse as an int, or parseInt throws NumberFormatException.
		 */
		public String getST(Context context, String timeout, String av, String session) {
			if (DEBUG_MODE) {
				Log.d("WCSLogging getST", "getS:in================");
			}
			long cur_ts     = System.currentTimeMillis();
			int  vt         = 0;
			long timeout_t  = Integer.parseInt(timeout);
			String prev_av  = PrefHelper.loadPrefS(context, "av");
			long prev_page_ts = PrefHelper.loadPref(context, "ppt");
			if (DEBUG_MODE) {
				Log.d("WCSLogging getST", "getST:" + prev_av +"|"+ prev_page_ts +"|"+ cur_ts);
			}
			
			// On first use no page time is stored and loadPref gives 0, so using now instead makes
			// the idle time 0 rather than the whole epoch.
			if(prev_page_ts == 0) {
				prev_page_ts = cur_ts;
			}
			
			long secs = 0;
			long time = cur_ts - prev_page_ts;
			if (time > 0) {
				// Idle time in whole seconds, truncated: 65,500 ms gives 65; a clock that went
				// backwards leaves 0.
				secs = (long) (time/1000.0);
			}
			if (DEBUG_MODE) {
				Log.d("WCSLogging getST", "getST:"+ prev_page_ts +"-"+ cur_ts + "- " +"="+secs);
			}
			
			// session start time: kept while the session is still valid, otherwise reset to now
			long st;
			// A new session starts when no session value is passed, the app version changed, or
			// the idle time exceeds the timeout; with timeout "60", 65 idle seconds starts one
			// while exactly 60 does not. av must not be null, since equals is called on it.
			if (session == null || session.equals("") || !av.equals(prev_av) || secs > timeout_t) {
				st = cur_ts;
				if (DEBUG_MODE) {
					Log.d("WCSLogging getST", "getST : new session" + st);
				}
				PrefHelper.savePref(context, "ppt", cur_ts);
				// Only a new session stores av, so prev_av on later calls is the version that
				// opened the current session.
				PrefHelper.savePrefS(context, "av", av);
			} else {
				st = prev_page_ts;
			}
			
			// "ppt" keeps this page's time, so the next page's idle time runs from it.
			PrefHelper.savePref(context, "ppt", cur_ts);
			
			// prev_av was read before this call's save, so the very first call reports vt 0 even
			// though it has just stored av.
			if (!prev_av.equals("")) {
				vt = 1;
			}
			if (DEBUG_MODE) {
				Log.d("WCSLogging getST", "getST:out================cur_ts : " + cur_ts);
			}
			return Long.toString(cur_ts) + "|" + vt;
		}
		
		
		/**
		 * Needs an Activity for its window manager; returns the default display's pixel width by
		 * height, for example "1080x1920".
		 */
		public String getDim(Activity context) 
		{
			DisplayMetrics dm = new DisplayMetrics();  
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			String resolution = dm.widthPixels+"x"+dm.heightPixels;
			
			return resolution;
		}
		
		public String getPageName(Context context, String sn) 
		{
			String packagename = context.getPackageName();
			String className = "";
			String fullname = "";
			
			// A non-empty sn is returned unchanged; otherwise the context's class name becomes a
			// path under the package name, so package "com.example.app" and class
			// "com.example.app.ui.MainActivity" give "com.example.app/ui/MainActivity".
			if (sn != null && !sn.equals("")) {
				className = sn;
			}
			else {
				fullname = context.getClass().getName();
				
				try {
					// A class outside the package adds its whole name after the package name.
					className = fullname.startsWith(packagename) ? fullname.substring(packagename.length()) : "." + fullname;
					// Only the part after the package name has its dots turned into slashes; an
					// outside class "org.lib.Foo" becomes "com.example.app/org/lib/Foo".
					className = className.replaceAll("[.]", "/");
					className = packagename + className;
				}
				catch (Exception e) {
					
				}
			}
			return className;
		}
		
		public String getWifi(Context context) 
		{
			// Result is "1" only when an active network exists, is available and connected, and is
			// of Wi-Fi type; mobile data and no connection both give "0".
			String wi = "0";
			boolean isWiFi = true;
			ConnectivityManager  cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	if( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() ) {
	    		NetworkInfo ni = cm.getActiveNetworkInfo();
	    		isWiFi = ni.getType() == ConnectivityManager.TYPE_WIFI;
	        	if (isWiFi) {
	        		if (DEBUG_MODE) {
					Log.d("WCSLogging getInstance", "isWiFi if in");
	        		}
	        		wi = "1";
	        	}
	        	else {
	        		if (DEBUG_MODE) {
					Log.d("WCSLogging getInstance", "isWiFi else in");
	        		}
	        		wi = "0";
	        	}
	    	}
	    	else {
	    		if (DEBUG_MODE) {
			Log.d("WCSLogging getInstance", "isWiFi cm is not Connected");
	    		}
	    	}
	    	return wi;
		}
		
		// getter method for order param 
		public String getOrder(ArrayList<LogProduct> logProductList, String oid) 
		{
			// Builds a JSON array with one object per product, each carrying the same oid. Ids
			// lose whitespace and punctuation, names lose only punctuation, and cnt and price go
			// in unquoted. For example oid "A-1 2", pid "p.9" and name "Tea & Co." give
			// {"oid":"A-12","pid":"p9","name":"Tea  Co",...}. An empty list yields "[]"; with at
			// least one product, a null oid, pid or name throws NullPointerException.
			String product_str = "";
			for(int i = 0; i < logProductList.size(); i++) {
				LogProduct logProduct = logProductList.get(i);
				// oid
				product_str += "{\"oid\":\""+oid.replaceAll(GATHER_REGEX_SPECIALCHARS_S, "")+"\"";
				
				// pid
				product_str += ",\"pid\":\""+logProduct.getPid().replaceAll(GATHER_REGEX_SPECIALCHARS_S, "")+"\"";
				// name
				product_str += ",\"name\":\""+logProduct.getName().replaceAll(GATHER_REGEX_SPECIALCHARS, "")+"\"";
				// cnt
				product_str += ",\"cnt\":"+logProduct.getCnt();
				// price
				product_str += ",\"price\":"+logProduct.getPrice();
				
				product_str += "}";
				
				// separate products with commas
				if (i < logProductList.size()-1) {
					product_str += ",";
				}
				if (DEBUG_MODE) {
					Log.d("WCSLogging getOrder", product_str+"\n");
				}
				
			}
			// Brackets are added once after the loop, so the comma-joined objects form a single
			// array.
			String order_str = "[" + product_str + "]";
			if (DEBUG_MODE) {
				Log.d("WCSLogging getOrder", order_str);
			}
			return order_str;
		}
		
		//===============================================================================================
		// http get param 생성 함수 
		//===============================================================================================
		synchronized public List<NameValuePair> getParamList(String val_sn, String val_t, String val_wa, String val_ni, String val_nt, String val_bt, String val_ln, String val_sr, String val_wi, String val_np, String val_va, List<NameValuePair> option) throws Exception {
			// Synchronized on the instance. Base parameters go in a fixed order and the caller's
			// options are appended after them. np is added only when wi is "0", so an empty np
			// fails the check below only in that case; val_wi must not be null, since equals is
			// called on it.
			List<NameValuePair> list = new ArrayList<NameValuePair>();

			list.add(new BasicNameValuePair("sn", val_sn));
			list.add(new BasicNameValuePair("t", val_t));
			list.add(new BasicNameValuePair("wa", val_wa));
			list.add(new BasicNameValuePair("ni", val_ni));
			list.add(new BasicNameValuePair("wi", val_wi));
			if(val_wi.equals("0")) {
				list.add(new BasicNameValuePair("np", val_np));
			}
			list.add(new BasicNameValuePair("nt", val_nt));
			list.add(new BasicNameValuePair("bt", val_bt));
			list.add(new BasicNameValuePair("ln", val_ln));
			list.add(new BasicNameValuePair("sr", val_sr));
			list.add(new BasicNameValuePair("va", val_va));
			
			int d_val = 0;

			if (DEBUG_MODE) {
				Log.d("LogParam", "list size before : " + list.size());
			}
			// Every base value is checked, even after one is found empty, so debug logs show each
			// empty index; d_val only records that at least one was empty.
			for(int i=0; i<list.size(); i++) {
				
				if (DEBUG_MODE) {
					Log.d("LogParam",  "for in : " + list.get(i).getValue());
				}
				if (list.get(i).getValue() == null || list.get(i).getValue().equals("")) {
					if (DEBUG_MODE) {
						Log.d("LogParam i : ", "" + i);
					}
					
					d_val = 1;
		
				}
			}
			
			int o_val = 0;
			for(int i=0; i<option.size(); i++) {
				if (DEBUG_MODE) {
					Log.d("LogParam",  "for in : " + option.get(i).getValue());
				}
				// Options are scanned the same way, with o_val recording whether any name has a
				// null or empty value.
				if (option.get(i).getValue() == null || option.get(i).getValue().equals("")) {
					if (DEBUG_MODE) {
						Log.d("LogParam ERROR option empty - ", "" + option.get(i).getName());
					}
					o_val = 1;
						
				}
			}
			
			// Empty base values win: their exception is thrown first and option is left as passed
			// in. Only when every base value is present does an empty option clear the caller's
			// option list and throw.
			if ( d_val == 1) {
				list.clear();
				throw new Exception("Empty ERROR params");
			}
			else if (o_val == 1) {
				option.clear();
				throw new Exception("Empty ERROR options");
			}
			else { 
				// Options follow the base parameters, so a repeated name appears twice in the list
				// instead of replacing the earlier entry.
				list.addAll(option); 
			}
			
			if (DEBUG_MODE) {
				Log.d("LogParam", "d_val : " + d_val);
			}
			
			if (DEBUG_MODE) {
				Log.d("LogParam", "list size after : " + list.size());
			}
			return list;
		}
}
