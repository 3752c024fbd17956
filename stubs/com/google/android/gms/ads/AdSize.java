// Stand-in for Google Mobile Ads, which no registry here serves: no ad network is reachable.
package com.google.android.gms.ads;

public class AdSize {
  public static final AdSize SMART_BANNER = new AdSize();
  public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
