/*
 * Starts ChinaRead under Robolectric with AppTestBase's server and checks what happens at start
 * and end: the WCS site-hit and playtime GETs, the Splash launch, the screen-on flag, the asset
 * page with its bridge, and which banner ad is shown and hidden by device language and server
 * answer. It also covers the alert and confirm dialogs of the WebChromeClient, the quit dialog on
 * back with its full-screen ad path, and the volume keys.
 */
package mp.china.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mp.util.IntroMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class ChinaReadTest extends AppTestBase {

  @Test
  public void startSendsSiteHitShowsAdmobAndLoadsPage() throws Exception {
    // The server names ADFIT, which the assertions below show a non-Korean device ignores.
    answer("/AD/mp.china.read.html", "ADFIT");
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();

    // Start sends one site-hit GET, t=st, with sn=ChinaRead.
    assertTrue(await("GET /m?sn=ChinaRead&t=st&").line.endsWith("&EOU"));
    // A count of 1 shows that IntroMsg counted this first run.
    assertEquals(1, IntroMsg.executeCount);
    Intent splash = shadowOf(activity).getNextStartedActivity();
    assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    WebView webView = activity.findViewById(R.id.web_view);
    assertEquals("file:///android_asset/pages/chinaRead.html", shadowOf(webView).getLastLoadedUrl());
    assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof ChinaRead.AndroidBridge);

    // Not a Korean device: AdMob, whatever the server says; its failure hides the area.
    LinearLayout admobArea = activity.findViewById(R.id.admob_banner_area);
    // The AdMob view is already added after setup; idle lets its failure run and hide both the
    // AdMob and the AdFit areas.
    assertEquals(1, admobArea.getChildCount());
    idle();
    assertEquals(View.GONE, admobArea.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.adWrapper).getVisibility());
  }

  @Test
  @Config(qualifiers = "ko")
  public void koreanDeviceTriesAdfitThenFallsBackToAdmob() throws Exception {
    for (String type : new String[] {"<html>moved</html>", "ADFIT\n"}) { // a page is no ad type: ADFIT stays
      answer("/AD/mp.china.read.html", type);
      // create() alone, so the state left by onCreate can be seen before any main-looper task
      // runs.
      ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).create().get();
      LinearLayout admobArea = activity.findViewById(R.id.admob_banner_area);
      // A Korean device starts with no AdMob child, since AdFit is tried first.
      assertEquals(type, 0, admobArea.getChildCount());
      idle();
      // After idle the AdFit attempt has given way to an AdMob view, which is then hidden as well.
      assertEquals(1, admobArea.getChildCount());
      assertEquals(View.GONE, admobArea.getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.adWrapper).getVisibility());
    }
  }

  @Test
  public void slowAdServerHoldsStartBriefly() {
    // The ad-type path answers only after 10 s, and start must not wait for it.
    slow.add("/AD/mp.china.read.html");
    long start = System.nanoTime();
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    // Setup must return within 8 s, under the server's 10 s delay, and still load the page.
    assertTrue(System.nanoTime() - start < 8_000_000_000L);
    assertEquals("file:///android_asset/pages/chinaRead.html",
        shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
  }

  @Test
  public void pageAlertAndConfirmAreDialogs() {
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    WebChromeClient client = shadowOf((WebView) activity.findViewById(R.id.web_view)).getWebChromeClient();
    List<Boolean> answers = new ArrayList<>();

    // onJsAlert returns true and shows an 알림 dialog; the receiver stores each JsResult outcome,
    // and OK gives true.
    assertTrue(client.onJsAlert(null, null, "hello", new JsResult(r -> answers.add(r.getResult()))));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("알림", shadowOf(dialog).getTitle().toString());
    assertEquals("hello", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(List.of(true), answers);

    JsResult confirm = new JsResult(r -> answers.add(r.getResult()));
    // The negative button on the confirm dialog cancels the JsResult.
    client.onJsConfirm(null, null, "sure?", confirm);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertTrue(shadowOf(confirm).wasCancelled());
  }

  private AlertDialog pressBack(ChinaRead activity) {
    // Back opens the 프로그램 종료 dialog rather than closing at once.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("프로그램 종료", shadowOf(dialog).getTitle().toString());
    return dialog;
  }

  @Test
  public void backKeyAsksThenQuitsThroughAdfitFullAd() {
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    // The negative button keeps the activity open.
    pressBack(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(activity.isFinishing());

    // With no answer at the _FULL type path, the positive button quits through the AdFit full ad.
    pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(); // the AdFit full ad fails: the app ends
    assertTrue(activity.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void backKeyQuitsAtOnceWhenAdmobFullAdIsNotLoaded() {
    // The full-ad type path names AdMob; that ad is not loaded here, so quitting does not wait for
    // it.
    answer("/AD/mp.china.read_FULL.html", "ADMOB");
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(activity.isFinishing());
    // Quitting both finishes the activity and kills the process.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void volumeKeysRaiseAndLowerMusic() {
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    AudioManager audio = activity.getSystemService(AudioManager.class);
    // Starting at 5 makes one step up and two steps down both visible: 5 to 6, then to 4.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    // onKeyDown returns true, so the app consumes the volume key.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
    assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
    activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
    assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void destroySendsPlaytime() throws Exception {
    ActivityController<ChinaRead> controller = Robolectric.buildActivity(ChinaRead.class).setup();
    // Waits for the start's site hit before destroying the activity.
    await("GET /m?sn=ChinaRead&t=st&");
    controller.destroy();
    // Destroy sends a timing hit with sn=mpchinaread, the package name without its dots, and the
    // Activity/Playtime event.
    String line = await("GET /m?sn=mpchinaread&t=tm&").line;
    assertTrue(line, line.contains("&e_cat=Activity&e_act=Playtime&e_val="));
  }
}
