/*
 * Lets JavaScript in a WebView page send hybrid log data to the WCSLogEventAPI instance for the
 * activity given at construction.
 */
package com.naver.wcs;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class AndroidBridge {

	Activity curActivity = null; 
	WebView  mWebView;
	String   params = "";
	
	public AndroidBridge(Activity act) {
		curActivity = act; 
	}

	/**
	 * Page script reaches this through the WebView, which calls it on a background thread rather
	 * than the UI thread.
	 */
	@JavascriptInterface
	public void sendLog(String hybrid_param) {
		WCSLogEventAPI wcs_Log = WCSLogEventAPI.getInstance(curActivity);
		wcs_Log.onTrackHybrid(curActivity, hybrid_param);
	}
}
