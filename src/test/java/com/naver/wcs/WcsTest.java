/*
 * Runs the WCS log sender against AppTestBase's in-process server. Each onTrack call must produce
 * one GET to /m whose decoded query ends in &EOU. The tests also cover how LogParam builds and
 * refuses parameter lists, how a second call keeps its fields while an earlier send finishes
 * through the static lp, and how the session string and its ppt and av preferences advance.
 */
package com.naver.wcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import mp.china.read.AppTestBase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WcsTest extends AppTestBase {
  private Activity activity;
  private WCSLogEventAPI wcs;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    wcs = WCSLogEventAPI.getInstance(activity);
  }

  /**
   * Takes the next "GET /m?" request within await's five seconds, URL-decodes it so assertions
   * read plain text, and checks the &EOU terminator.
   */
  private String sent() throws Exception {
    String line = URLDecoder.decode(await("GET /m?").line, "UTF-8");
    assertTrue(line, line.endsWith("&EOU"));
    return line;
  }

  @Test
  public void eachTrackCallSendsOneGet() throws Exception {
    wcs.onTrackEvent(activity, "Home", "menu", "open.now");
    // The action "open.now" arrives as "opennow", so dots are stripped; ni must be 32 hex digits,
    // and np carries the operator name set in prepareHost.
    assertTrue(sent().matches("GET /m\\?sn=Home&t=ev&wa=placeholder_gcode&ni=[0-9a-f]{32}&wi=0&np=TestNet&.*&va=1\\.0\\.0&e_cat=menu&e_act=opennow&EOU"));
    wcs.onTrackException(activity, "Home", "io", "timeout");
    assertTrue(sent().contains("&t=ex&") );
    wcs.onTrackCampaign(activity, "Home", "spring", "mail", "sale");
    assertTrue(sent().contains("&na_name=spring&na_src=mail&na_campaign=sale&"));
    wcs.onTrackTiming(activity, "Home", "page", "load", 2.0);
    assertTrue(sent().contains("&t=tm&") );
    // Timing values go out without trailing zeros, so 2.50 is sent as 2.5.
    wcs.onTrackTiming(activity, "Home", "page", "load", 2.50);
    assertTrue(sent().contains("&e_val=2.5&"));

    ArrayList<LogProduct> products = new ArrayList<>();
    products.add(new LogProduct("p-1", "Green tea.", 2, 3000));
    products.add(new LogProduct("p2", "Cup", 1, 500));
    wcs.onTrackEcom(activity, "Cart", products, "o 1");
    // Each product repeats the order id; the space is dropped from "o 1" and the final dot from
    // "Green tea.", while the hyphen in "p-1" stays.
    assertTrue(sent().contains("&order=[{\"oid\":\"o1\",\"pid\":\"p-1\",\"name\":\"Green tea\",\"cnt\":2,\"price\":3000},"
        + "{\"oid\":\"o1\",\"pid\":\"p2\",\"name\":\"Cup\",\"cnt\":1,\"price\":500}]&"));

    // This log produces no request, so the next sent() sees only the second one.
    new AndroidBridge(activity).sendLog("sn=Page&t=ev&k="); // refused: an empty value
    new AndroidBridge(activity).sendLog("sn=Page&t=ev&k=v");
    String hybrid = sent();
    // The hybrid log keeps its own sn and t at the front and its extra pair just before &EOU.
    assertTrue(hybrid, hybrid.startsWith("GET /m?sn=Page&t=ev&") && hybrid.endsWith("&k=v&EOU"));
  }

  @Test
  public void trackCallRightAfterAnotherKeepsItsFields() throws Exception {
    wcs.onTrackEvent(activity, "First", "menu", "open");
    LogParam shared = WCSLogEventAPI.lp;
    // The replacement getWifi waits for the first send to reach the server and then 300 ms more,
    // so the second call is still filling its fields when the first send ends; the finally puts
    // the shared instance back for the other tests.
    WCSLogEventAPI.lp = new LogParam() {
      @Override
      public String getWifi(Context context) { // the first send ends while the second call is filling its fields
        try {
          await("GET /m?sn=First&");
          Thread.sleep(300);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
        return super.getWifi(context);
      }
    };
    try {
      wcs.onTrackEvent(activity, "Second", "menu", "close");
    } finally {
      WCSLogEventAPI.lp = shared;
    }
    // The second request must still carry its own sn and event type.
    assertTrue(sent().startsWith("GET /m?sn=Second&t=ev&"));
  }

  @Test
  public void paramListRefusesEmptyValues() throws Exception {
    LogParam lp = new LogParam();
    List<NameValuePair> option = new ArrayList<>();
    option.add(new BasicNameValuePair("e_cat", "a"));
    List<NameValuePair> list = lp.getParamList("sn", "st", "wa", "ni", "nt", "bt", "ko", "1x1", "1", "np", "1.0.0", option);
    assertFalse(list.toString().contains("np=")); // no operator on WiFi
    // Option pairs are appended after the fixed parameters, so e_cat=a comes last.
    assertEquals("e_cat=a", list.get(list.size() - 1).toString());
    try {
      // An empty fixed value, st here, makes getParamList throw "Empty ERROR params".
      lp.getParamList("sn", "", "wa", "ni", "nt", "bt", "ko", "1x1", "0", "np", "1.0.0", option);
      fail();
    } catch (Exception e) {
      assertEquals("Empty ERROR params", e.getMessage());
    }
    // An empty option value throws "Empty ERROR options", and the option list is empty afterwards.
    option.add(new BasicNameValuePair("e_act", ""));
    try {
      lp.getParamList("sn", "st", "wa", "ni", "nt", "bt", "ko", "1x1", "0", "np", "1.0.0", option);
      fail();
    } catch (Exception e) {
      assertEquals("Empty ERROR options", e.getMessage());
      assertTrue(option.isEmpty());
    }
    // The space becomes %20, the comma %2C and 가 its three UTF-8 bytes, while ( ) ! ~ * ' stay as
    // they are.
    assertEquals("Galaxy%20S(II)%2C!~*'%EA%B0%80", UrlHelper.encodeURIComponent("Galaxy S(II),!~*'가"));
  }

  @Test
  public void sessionIdleTimeRunsFromTheLastPage() {
    LogParam lp = new LogParam();
    // Clearing av makes the next getST a first visit, whose session string ends in |0.
    PrefHelper.savePrefS(activity, "av", "");
    assertTrue(lp.getST(activity, "60", "1", "").endsWith("|0")); // first visit
    long last = System.currentTimeMillis() - 30000;
    PrefHelper.savePref(activity, "ppt", last);
    // A ppt 30 000 ms in the past yields |1, and getST then stores a newer time in ppt.
    assertTrue(lp.getST(activity, "60", "1", "s").endsWith("|1"));
    assertTrue(PrefHelper.loadPref(activity, "ppt") > last); // the next page's idle time runs from this one

    lp.getST(activity, "60", "2", "s"); // a new app version
    // getST stores the app version passed to it under av.
    assertEquals("2", PrefHelper.loadPrefS(activity, "av"));
    // Only needs to finish without throwing for a span whose end is 30 000 ms after its start.
    lp.writeLogST(last, last + 30000, 30);
  }
}
