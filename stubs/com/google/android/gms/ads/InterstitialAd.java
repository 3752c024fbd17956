// Stand-in for Google Mobile Ads, which no registry here serves: no ad network is reachable.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  // Loads as the banner does: every load answers "no ad".
  private final AdView ad;

  public InterstitialAd(Context context) {
    ad = new AdView(context);
  }

  public void setAdUnitId(String adUnitId) {
    ad.setAdUnitId(adUnitId);
  }

  public void setAdListener(AdListener listener) {
    ad.setAdListener(listener);
  }

  public void loadAd(AdRequest request) {
    ad.loadAd(request);
  }

  // No ad ever loads here.
  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
