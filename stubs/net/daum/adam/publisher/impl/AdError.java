// Stand-in for Daum AdFit, which no registry here serves: no ad network is reachable.
package net.daum.adam.publisher.impl;

public enum AdError {
  /**
   * Only the real enum's no-ad value.
   */
  AD_DOWNLOAD_ERROR_NOAD
}
