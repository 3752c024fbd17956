// Stand-in for Daum AdFit, which no registry here serves: no ad network is reachable.
package net.daum.adam.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends FrameLayout {

  public interface OnAdClickedListener {
    void OnAdClicked();
  }

  public interface OnAdFailedListener {
    void OnAdFailed(AdError error, String message);
  }

  public interface OnAdLoadedListener {
    void OnAdLoaded();
  }

  public interface OnAdWillLoadListener {
    void OnAdWillLoad(String url);
  }

  public interface OnAdClosedListener {
    void OnAdClosed();
  }

  public enum AnimationType {
    NONE, FLIP_HORIZONTAL
  }

  private OnAdFailedListener failedListener;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnAdClickedListener(OnAdClickedListener listener) {
  }

  public void setOnAdFailedListener(OnAdFailedListener listener) {
    failedListener = listener;
  }

  public void setOnAdLoadedListener(OnAdLoadedListener listener) {
  }

  public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
  }

  // The banner starts its request when its client id is set; every request answers "no ad",
  // posted on the main looper.
  public void setClientId(String clientId) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        if (failedListener != null) failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, "no ad");
      }
    });
  }

  /**
   * Ignored: the one failure never repeats, though the real banner re-requests at this interval.
   */
  public void setRequestInterval(int seconds) {
  }

  public void setAnimationType(AnimationType type) {
  }

  public void destroy() {
  }
}
