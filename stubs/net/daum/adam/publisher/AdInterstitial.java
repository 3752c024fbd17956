// Stand-in for Daum AdFit, which no registry here serves: no ad network is reachable.
package net.daum.adam.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.daum.adam.publisher.AdView.OnAdClosedListener;
import net.daum.adam.publisher.AdView.OnAdFailedListener;
import net.daum.adam.publisher.AdView.OnAdLoadedListener;
import net.daum.adam.publisher.impl.AdError;

public class AdInterstitial {
  private OnAdFailedListener failedListener;

  public AdInterstitial(Context context) {
  }

  public void setClientId(String clientId) {
  }

  /**
   * Ignored; the real AdFit calls it when an ad loads.
   */
  public void setOnAdLoadedListener(OnAdLoadedListener listener) {
  }

  public void setOnAdFailedListener(OnAdFailedListener listener) {
    failedListener = listener;
  }

  public void setOnAdClosedListener(OnAdClosedListener listener) {
  }

  // Every load answers "no ad", posted on the main looper.
  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        if (failedListener != null) failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, "no ad");
      }
    });
  }
}
