/*
 * Collects device, app and network details into static fields, then sends one tracking hit per
 * call as an HTTP GET to a gather URL read from the app's manifest meta-data. getInstance reads
 * WCS_GATHER_URL, WCS_TIMEOUT and WCS_GCODE, hashes the device identity with MD5 and builds a
 * User-Agent string, all only on the first call after logObj is null. Each onTrack* method
 * refreshes the per-page static fields through lp, refills the shared option list with its own
 * pairs and calls sendToServer. sendToServer copies and clears the page fields, asks lp for the
 * full parameter list and sends it from a new thread, so the caller never waits on the network.
 * getInstance must run before any onTrack* call, since the onTrack* methods read gcode, timeout,
 * md5Hex and tManager that it sets.
 */
package com.naver.wcs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WCSLogEventAPI { 

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private WCSLogEventAPI(){
	}
	
	private final static String API_VERSION = "1.0.0";
	
	/** Releases the singleton instance. */
	public static void onTerminate() {
		// With logObj null, the next getInstance call rereads the manifest and recomputes the hash
		// and User-Agent; the other static fields keep their values until then.
		logObj = null;
	}

	public static String getVersion(){
		return API_VERSION;
	}  

	/**
	 * Shared helper that supplies network state, page name, screen size, wifi flag, order string
	 * and the final parameter list for every call.
	 */
	public static LogParam lp = new LogParam();  

	private static final String GATHER_DEFAULT_URL = "http://nac.naver.com/m";
	private static final int GATHER_DEFAULT_HTTP_PORT = 80;
	private static final int GATHER_DEFAULT_HTTPS_PORT = 443;
	/**
	 * Kept as a string because it is passed as text to lp.getST; getInstance rejects a manifest
	 * value of 0.
	 */
	private static final String GATHER_DEFAULT_TIMEOUT = "60";

	/**
	 * Gates all Log output, and in the send thread also the response-code check and the building
	 * of the debug URL strings.
	 */
	public static boolean DEBUG_MODE = false;
 
	/**
	 * Non-null means the one-time initialization in getInstance has run.
	 */
	private static WCSLogEventAPI logObj = null; 

	private static String pageName = "";  
	private static String trackType = "";
	private static String gcode = "";
	/**
	 * Hex MD5 of the device ID joined with the Android ID, 32 characters, sent as val_ni on every
	 * hit.
	 */
	private static String md5Hex = "";
	private static String wifiState = "";
	private static String networkOperator = "";
	private static String networkType = "";
	private static String bearerType = "";
	private static String locale = "";
	private static String screenResolution = "";
	private static String gather_url = "";
	private static String timeout = "";
	
	private static String dev = "";
	private static String brandid = "";
	private static String osVersion = "";
	private static String appVersionCode = "";
	private static String versionName = "";
	private static String appPackageName = "";
	
	/**
	 * Built once in getInstance and set as the User-Agent header of every request.
	 */
	private static String ua_str = "";
	private static String order_str = "";
      
	/**
	 * Kept so the onTrack* methods can read the network operator name when wifi is off.
	 */
	public static TelephonyManager tManager = null;  

	/**
	 * Characters stripped from caller-supplied category, action and campaign strings, e.g.
	 * "Load.Time" becomes "LoadTime".
	 */
	private static final String GATHER_REGEX_SPECIALCHARS = "\\&|\\=|\"|'|,|\\.|/|\\?|\\~|!|\\<|\\>|@|%|#|[$]|\\^|&|\\*|\\(|\\)|;";
	/**
	 * Same set as above plus any whitespace character.
	 */
	private static final String GATHER_REGEX_SPECIALCHARS_S = "\\p{Space}|\\&|\\=|\"|'|,|\\.|/|\\?|\\~|!|\\<|\\>|@|%|#|[$]|\\^|&|\\*|\\(|\\)|;";

	/**
	 * Filled only in debug mode by the send thread.
	 */
	private static String urlstring = "";
	private static String e_string = "";
	
	private static int hybridFlag = 0; // variable for distinguish normal sdk or hybrid
	private static String hy_param = "";
	
	private static final String WCS_EOU = "&EOU"; // END OF UNIT of SDK
	private static String urlstring_re = ""; 
	
	/**
	 * Clears the page fields on every call, even when the instance already exists. Any exception
	 * while reading the manifest values ends the process through System.exit(0); later failures
	 * are swallowed by the outer catch and logObj is still returned.
	 */
	public static WCSLogEventAPI getInstance(Context context) { 
		if ( DEBUG_MODE )
			Log.d("WCSLogging getInstance","in");
		
		WCSLogEventAPI.clearPageParameters();
		
		try {
		    if (logObj == null) {
		    	logObj = new WCSLogEventAPI(); 
		    	
		    	try{ 
		    		if ( DEBUG_MODE )
		    			Log.d("WCSLogging getInstance","try in");
		    			
		    		// GET_META_DATA is needed for metaData to hold the manifest meta-data entries.
		    		ApplicationInfo application_info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    		Bundle xml = application_info.metaData;

		    		// A missing WCS_GATHER_URL entry falls back to the default gather URL.
		    		gather_url = (String) xml.get("WCS_GATHER_URL");
		    		if ( gather_url == null ) { 
		    			gather_url = GATHER_DEFAULT_URL;
		    		}		    		
		    		
		    		if ( xml.get("WCS_TIMEOUT") == null ) {
		    			timeout = GATHER_DEFAULT_TIMEOUT;
		    		}else{
		    			// Read as an integer and turned to text, e.g. 30 becomes "30".
		    			timeout = Integer.toString(xml.getInt("WCS_TIMEOUT"));
		    		}		    		
		    		/* 
		    		 * check timeout and gcode 
		    		 */
		    		if ( timeout.equals("0") ) { 
		    			// A zero timeout takes the same exit path as a missing gcode.
		    			throw new Exception("WCS_GCODE is not valid");
					}
					// The gcode must exist and be non-empty, or initialization stops here.
					if ( xml.get("WCS_GCODE") == null || xml.get("WCS_GCODE").toString().equals("") ) {
						throw new Exception("WCS_GCODE is not valid");
					}
					gcode = xml.get("WCS_GCODE").toString(); 
					
					if ( DEBUG_MODE )
						Log.d("WCSLogging load xml", gather_url + "|" +  gcode + "|" + timeout);
		    	}catch (Exception e) {
		    		if ( DEBUG_MODE )
		    			Log.d("WCSLogging getInstance",e.getMessage());
					System.exit(0); 
				}  
		    	
		    	tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		    	 
				// Stays "" when getDeviceId throws, e.g. without the phone-state permission.
				String deviceId = "";
				try{ 
					deviceId = tManager.getDeviceId();	// permission needed : android.permission.READ_PHONE_STATE
				}catch(Exception e){
				}
				final String androidId = Settings.System.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID
				);  
		
				final String orgid;
				if ( androidId != null ) {
					// Joined without a separator, e.g. device ID "" and Android ID "abc" give
					// "abc".
					orgid = deviceId + androidId;
				}else{
					orgid = deviceId;
				} 
				MessageDigest m = null;
				try {
					m = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException ex) { }
				
				m.update(orgid.getBytes(),0,orgid.length());
				byte[] md5bytes = m.digest();
				md5Hex = "";
		 
				// Each of the 16 digest bytes becomes two lowercase hex digits, zero-padded, so
				// byte 0x0A adds "0a" and the result is 32 characters.
				for (int i=0;i<md5bytes.length;i++) {
					int b = md5bytes[i] & 0xFF;
					if ( i < 64 ) {
						if ( b <= 0xF ) { 
							md5Hex += "0";
						}
						md5Hex += Integer.toHexString(b);
					}  
				}   
				
				/* get send_url parameters */ 
				dev = android.os.Build.MODEL;
				brandid = android.os.Build.MANUFACTURER; 
				try {
					// Takes the text after the first colon of the fourth slash-separated
					// fingerprint field, else of the third; e.g. "b/p/d:9/ID/123:user/keys" has no
					// colon in "ID", so the fallback gives "Android 9".
					osVersion = "Android " + android.os.Build.FINGERPRINT.split("/")[3].split(":")[1]; 
				} catch (Exception e1) {
					try {
						osVersion = "Android " + android.os.Build.FINGERPRINT.split("/")[2].split(":")[1];
					} catch (Exception e2) {
						osVersion = "Android Unknown";
					}
				}
				
				// On failure the version and package fields keep their earlier values, "" on first
				// use.
				try {    
					PackageManager pm = context.getPackageManager(); 
					PackageInfo info = pm.getPackageInfo(context.getPackageName() , 0);
					appVersionCode = Integer.toString(info.versionCode);
					versionName = info.versionName;
					appPackageName = info.packageName;	    	 
				} catch ( Exception e ) {} 
				
				// Locale.toString form, e.g. "en_US".
				locale = Locale.getDefault().toString();
				
				if ( DEBUG_MODE )
					Log.d("WCSLogging getInstance", "ul : " + locale);
				
				// Brand and model are replaced by their UrlHelper.encodeURIComponent results
				// before going into the User-Agent.
				brandid = UrlHelper.encodeURIComponent(brandid);
				dev = UrlHelper.encodeURIComponent(dev); 
				// For example "naApps(Android 9; brand model; com.example.app; 1.2)".
				ua_str = "naApps(" + 
						osVersion + "; " + 
						brandid + " " +
						dev + "; " +
						appPackageName + "; " +
						versionName + ")";
				if ( DEBUG_MODE )
					Log.d("WCSLogging getInstance", "User-Agent String : " + ua_str);
		    } 
		} catch ( Exception e ){}
		
		return logObj;
	}
	 
	private String trimUrl(String s) {
		if ( (s.length() >= 13) && (s.substring(0, 13).equals("http%3A%2F%2F") || s.substring(0, 13).equals("file%3A%2F%2F")) )
		{
			return s;
		}
		else if ( (s.length() >= 14) && (s.substring(0, 14).equals("https%3A%2F%2F")) ){
			return s;
		}
		else{
			return s.replaceAll(GATHER_REGEX_SPECIALCHARS, ""); 
		}
	}
  
	public void onTrackSite(Activity context, String sn) {  
		// lp.getST gets the timeout, app version code and the stored "ppt" preference; its result
		// holds network type and bearer type separated by "|", split below.
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt"))); 
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		
		trackType = lp.TYPE_SITE;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		// The operator name is read only when the wifi flag is "0".
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		// Site hits carry no extra pairs; clearing drops pairs left in the shared list by the
		// previous call.
		option.clear();
		try {
			// Only failures before the send thread starts reach this catch; network errors are
			// handled inside the thread.
			sendToServer(option);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
  
	public void onTrackTiming(Activity context, String sn, String e_cat, String e_act, double e_val) {
	
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		
		trackType = lp.TYPE_TIMING;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		option.clear();
		option.add(new BasicNameValuePair("e_cat", e_cat.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		option.add(new BasicNameValuePair("e_act", e_act.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		// The timing value is formatted by StringHelper.trimFloatZero before being sent as e_val.
		option.add(new BasicNameValuePair("e_val", StringHelper.trimFloatZero(e_val)));

		try { 
			sendToServer(option);
		} catch (Exception e) {  
			e.printStackTrace();
		}
	}
	  
	public void onTrackException(Activity context, String sn, String e_cat, String e_act) {
		
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		
		trackType = lp.TYPE_EXCEPTION;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		option.clear();
		// Category and action are filtered the same way as in onTrackTiming; no value is sent.
		option.add(new BasicNameValuePair("e_cat", e_cat.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		option.add(new BasicNameValuePair("e_act", e_act.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));

		try {    
			sendToServer(option); 
		} catch (Exception e) {  
			e.printStackTrace();
		}
	}
	   
	public void onTrackEvent(Activity context, String sn, String e_cat, String e_act) {
		
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		
		trackType = lp.TYPE_EVENT;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}

		option.clear();

		option.add(new BasicNameValuePair("e_cat", e_cat.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		option.add(new BasicNameValuePair("e_act", e_act.replaceAll(GATHER_REGEX_SPECIALCHARS, ""))); 
		try {
			sendToServer(option);
		} catch (Exception e) {  
			e.printStackTrace();
		}
	}
	 
	/**
	 * Sends the campaign name, source and campaign as three filtered pairs.
	 */
	public void onTrackCampaign(Activity context, String sn, String na_name, String na_src, String na_campaign) { 
		 
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		
		trackType = lp.TYPE_CAMPAIGN;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		option.clear();
		option.add(new BasicNameValuePair("na_name", na_name.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		option.add(new BasicNameValuePair("na_src", na_src.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));
		option.add(new BasicNameValuePair("na_campaign", na_campaign.replaceAll(GATHER_REGEX_SPECIALCHARS, "")));

		try {
			sendToServer(option); 
		} catch (Exception e) {  
			e.printStackTrace();
		}
	}
	
	public void onTrackEcom(Activity context, String sn, ArrayList<LogProduct> logProductList, String oid) {
		
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString( PrefHelper.loadPref(context, "ppt")));
		
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
		 
		trackType = lp.TYPE_ECOM;
		WCSLogEventAPI.pageName = lp.getPageName(context, sn); 
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		// Built by lp.getOrder from the products and order ID and sent unfiltered as the "order"
		// pair.
		order_str = lp.getOrder(logProductList, oid);
		
		option.clear(); 
		option.add(new BasicNameValuePair("order", order_str));

		try { 
			sendToServer(option);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes page name and track type from add_param instead of lp, so no sn argument is needed.
	 */
	public void onTrackHybrid(Activity context, String add_param){
	 
		String nt_bt = lp.getST(context, timeout, appVersionCode, Long.toString(PrefHelper.loadPref(context, "ppt")));
		networkType = nt_bt.split("\\|")[0];
		bearerType = nt_bt.split("\\|")[1];
	
		screenResolution = lp.getDim(context);
		wifiState = lp.getWifi(context);
		if ( wifiState.equals("0") ){
			networkOperator = tManager.getNetworkOperatorName();
		}
		
		option.clear();
		
		// Format is "sn=Home&t=site&k1=v1": the first pair's value is the page name, the second's
		// is the track type, and the rest become extra options unfiltered. A pair without a value
		// gets "", which sendToServer refuses.
		String[] param_s = add_param.split("&");
		String[] option_s;
		for ( int i=0; i<param_s.length; i++){
			option_s = param_s[i].split("=");
			// split("=") splits at every "=", so "k=a=b" sends key "k" with value "a" and drops
			// "b".
			String value = option_s.length > 1 ? option_s[1] : "";

			if ( i == 0 ){
				pageName = value;  
			} 
			else if ( i == 1){
				trackType = value;
			}else{ 
				option.add(new BasicNameValuePair(option_s[0], value));
			} 
		} 
		
		try {    
			sendToServer(option);
		} catch (Exception e) {  
			e.printStackTrace();
		} 
		
	}

	/**
	 * Returns urlstring_re, which the send thread resets to "" in debug mode.
	 */
	public String rSt(){
		return urlstring_re;
	}
	
	/**
	 * Resets only per-page fields; gcode, md5Hex, locale, timeout and ua_str keep their values.
	 */
	public static void clearPageParameters(){
		pageName = "";  
		trackType = "";
		screenResolution = "";
		wifiState = "";
		networkOperator = "";
		networkType = "";
		bearerType = "";
		hybridFlag = 0;
	}

	/** option data */
	public List<NameValuePair> option = new ArrayList<NameValuePair>();    
 
	private void sendToServer(List<NameValuePair> option ) throws Exception {   
		/* get send_url parameters */  
		String val_sn = pageName; 
		String val_t = trackType;  
		String val_wa = gcode;
		String val_ni = md5Hex;
		String val_wi = wifiState;
		String val_np = networkOperator;
		String val_nt = networkType;
		String val_bt = bearerType;   
		String val_ln = locale;
		String val_sr = screenResolution; 
		// Sent as the API version, "1.0.0".
		String val_va = getVersion();  
		// Cleared here, once copied, so that no sending thread clears the next call's fields.
		WCSLogEventAPI.clearPageParameters();
		       
		// Trimmed after copying, so the cleared static field is not affected.
		val_sn = trimUrl(val_sn);    
  
		final List<NameValuePair> nvps = lp.getParamList(
				val_sn, val_t, val_wa, val_ni, val_nt, 
				val_bt, val_ln, val_sr, val_wi, val_np, val_va, option); 

		Thread sendServerThread = new Thread() { 					
			@Override
			public void run() {   
				try {  
	 				
					HttpParams httpParameters = new BasicHttpParams();
					// Fixed 10-second connect and read limits, independent of the manifest
					// timeout.
					int timeoutConnection = 10000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 10000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
					 
					HttpPost post = new HttpPost(gather_url);
					HttpGet get = new HttpGet(gather_url);
					HttpResponse response = null;
					// No request is made when the parameter list is empty.
					if (!nvps.isEmpty()){ 
						URL gather_uri = new URL(gather_url);
						  
						int gather_port = 0; 
						
						// URL.getPort returns -1 when the URL has no explicit port, so the
						// scheme's default is chosen.
						if (gather_uri.getPort() < 0 && gather_uri.getProtocol().equals("http"))
							gather_port = GATHER_DEFAULT_HTTP_PORT;
						else if (gather_uri.getPort() < 0 && gather_uri.getProtocol().equals("https"))
							gather_port = GATHER_DEFAULT_HTTPS_PORT;
						else
							gather_port = gather_uri.getPort();
							
						gather_port = (gather_port == GATHER_DEFAULT_HTTP_PORT) || (gather_port == GATHER_DEFAULT_HTTPS_PORT) ? -1 : gather_port;

						// The leading "/" is removed because createURI adds one to the path; the
						// query is the UTF-8 encoded pairs plus "&EOU", e.g. "sn=Home&t=site&EOU".
						URI uri = URIUtils.createURI(
									gather_uri.getProtocol(), 
									gather_uri.getHost(), 
									gather_port, 
									gather_uri.getPath().replaceFirst("^/", ""),  
									URLEncodedUtils.format(nvps, "UTF-8") + WCS_EOU,
									null);
						
						get = new HttpGet(uri);  
						get.setHeader("User-Agent", ua_str);
						response = httpclient.execute(get);
					}  
					 
					if ( DEBUG_MODE ){
						int responsecode = response.getStatusLine().getStatusCode();
						if ( responsecode == 405 ){
							Log.e("WCSLogEventAPI http response code :", Integer.toString(responsecode));
						}else{
							Log.d("WCSLogEventAPI http response code :", Integer.toString(responsecode));
						}
						
						// e_string & urlstring is for debug
						urlstring = "";
						e_string = "";
						urlstring_re = "";
						 
						urlstring = post.getURI().toString() + "?"; 
						urlstring = get.getURI().toString() + "?"; // getURI's parameter is encoded
						e_string = urlstring;
						
						// Builds a readable, unencoded copy of the query for the log, e.g.
						// "...?sn=Home&t=site".
						for ( int i=0; i < nvps.size(); i++ ){ 
							urlstring += nvps.get(i).getName()+"="+nvps.get(i).getValue();  
							if ( i < (nvps.size()-1) ) 
								urlstring += "&"; 
						}
						Log.d("WCSLogEventAPI urlstring : ", urlstring);
						// e_string holds the URL-encoded form with "&EOU", matching what was sent.
						e_string += (EntityUtils.toString(new UrlEncodedFormEntity(nvps, "UTF-8")) + WCS_EOU);
						Log.d("WCSLogEventAPI e_string : ", e_string);
					}
					httpclient.getConnectionManager().shutdown();

				} catch (Exception e) { 
					// Outside debug mode, errors in the send thread are dropped silently.
					if ( DEBUG_MODE ){
						if ( e.getMessage() == null )
							Log.e("WCSLogging ERROR","NETWORK ERROR");
						else
							Log.e("WCSLogging ERROR", e.getMessage());
					}
				}
			} 
		}; 
		// Returns as soon as the thread starts; the hit is sent in the background.
		sendServerThread.start();
	}
}
