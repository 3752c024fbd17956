package mp.util;

/**
 * The app's fixed settings. The keys and the server are placeholders: the real ones are the
 * maker's own.
 */
public interface IConstants {
  String PACKAGE_NAME = "mp.china.read";
  String APP_NAME = "ChinaRead";

  // The app server (ad types, latest version); here its local stand-in.
  String WAS_URL = "localhost:18080";

  String ADFIT_BANNER_KEY = "ADFIT_BANNER_PLACEHOLDER";
  String ADFIT_FULL_KEY = "ADFIT_FULL_PLACEHOLDER";
  String ADMOB_BANNER_KEY = "ADMOB_BANNER_PLACEHOLDER";
  String ADMOB_FULL_KEY = "ADMOB_FULL_PLACEHOLDER";
  String ADMOB_MID_KEY = "ADMOB_MID_PLACEHOLDER";

  // Naver Open API (translation and speech)
  String NAVER_API_URL = System.getProperty("naver.api.url", "https://openapi.naver.com");
  String NAVER_CLIENT_ID = "NAVER_CLIENT_ID_PLACEHOLDER";
  String NAVER_CLIENT_SECRET = "NAVER_CLIENT_SECRET_PLACEHOLDER";
  /**
   * Sent as the speaker of every speech request.
   */
  String SPEAKER = "meimei";
  String SPEAK_DIR = "EnglishSpeak";

  /**
   * Built from PACKAGE_NAME, so the store page follows the package.
   */
  String MARKET_URL = "market://details?id=" + PACKAGE_NAME;
  String DEV_MARKET_URL = "market://search?q=pub:mp";
  /**
   * The store link is percent-encoded because it travels inside the sharer's u parameter.
   */
  String SHARE_URL = "https://www.facebook.com/sharer/sharer.php?u="
      + "https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3D" + PACKAGE_NAME;
}
