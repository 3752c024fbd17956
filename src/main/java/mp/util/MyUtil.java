/*
 * Static helpers for the screens: a Holo light dialog theme, ACTION_VIEW intents for the share and
 * store addresses in IConstants, long and short toasts, and a clipboard copy. The three intent
 * builders only return the Intent, so the caller must start it.
 */
package mp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

public class MyUtil {

  // 다이얼로그용 테마
  public static ContextThemeWrapper getAlerTheme(Context context) {
    return new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
  }

  public static Intent goFaceBookShare() {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.SHARE_URL));
  }

  public static Intent goMarket() {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.MARKET_URL));
  }

  public static Intent goDevMarket() {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(IConstants.DEV_MARKET_URL));
  }

  public static void LONG_TOAST(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
  }

  public static void SHORT_TOAST(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void clipCopy(Context context, String text) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The clip is labelled with APP_NAME; the copied text is item 0 of the primary clip, which is
    // where BridgeTest reads it back.
    clipboard.setPrimaryClip(ClipData.newPlainText(IConstants.APP_NAME, text));
  }
}
