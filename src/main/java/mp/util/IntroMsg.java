/*
 * Keeps a run counter and the notice's visibility flag in the "IntroMsg" preferences, mirrored in
 * two static fields that the page reads through the bridge. Each initIntroViewYN call raises the
 * stored count by one and hides the notice only when "N" was saved with today's date. setViewYn_N
 * hides it at once and for the rest of the day.
 */
package mp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts the runs and decides whether the page shows its notice: "N" chosen today hides it until
 * tomorrow.
 */
public class IntroMsg {
  public static int executeCount = 0;
  public static String viewYn = "Y";

  private final SharedPreferences prefs;

  public IntroMsg(Context context) {
    prefs = context.getSharedPreferences("IntroMsg", Context.MODE_PRIVATE);
  }

  public void initIntroViewYN() {
    executeCount = prefs.getInt("executeCount", 0) + 1;
    prefs.edit().putInt("executeCount", executeCount).commit();
    boolean hiddenToday = "N".equals(prefs.getString("viewYn", "Y"))
        && today().equals(prefs.getString("viewDate", ""));
    viewYn = hiddenToday ? "N" : "Y";
  }

  /**
   * Saves "Y" with today's date but leaves the static viewYn unchanged until the next
   * initIntroViewYN.
   */
  public void setViewYn_Y() {
    save("Y");
  }

  public void setViewYn_N() {
    save("N");
    viewYn = "N";
  }

  private void save(String yn) {
    prefs.edit().putString("viewYn", yn).putString("viewDate", today()).commit();
  }

  private static String today() {
    return new SimpleDateFormat("yyyyMMdd").format(new Date());
  }
}
