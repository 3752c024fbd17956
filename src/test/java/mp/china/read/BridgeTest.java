/*
 * Drives the JavaScript interface that ChinaRead registers as "android" on its WebView, calling
 * its methods directly as the page would. Each test checks the effect through Robolectric shadows
 * or the requests recorded by AppTestBase: the Papago and speech POST bodies, the written mp3
 * files, toasts, the clipboard, started intents, and the notice dialog with its IntroMsg state.
 */
package mp.china.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mp.util.IntroMsg;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The page's calls through the bridge "android", as ChinaRead registers it. */
public class BridgeTest extends AppTestBase {
  private ChinaRead activity;
  private ChinaRead.AndroidBridge bridge;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(ChinaRead.class).setup().get();
    // Takes the very object the activity registered, so calls reach the same instance the page
    // uses.
    bridge = (ChinaRead.AndroidBridge) shadowOf((WebView) activity.findViewById(R.id.web_view))
        .getJavascriptInterface("android");
  }

  @Test
  public void translationAsksPapagoFromChineseToKorean() throws Exception {
    answer("/v1/papago/n2mt", "{\"message\":{\"result\":{\"translatedText\":\"안녕하세요\"}}}");
    assertEquals("안녕하세요", bridge.translation("你好"));
    // 你好 goes out as its UTF-8 bytes percent-encoded, after the fixed zh-CN to ko pair.
    assertEquals("source=zh-CN&target=ko&text=%E4%BD%A0%E5%A5%BD", await("POST /v1/papago/n2mt").body);

    answers.clear(); // an API error gives no translation
    // With no answer the server replies 404, post throws, and translation returns an empty string.
    assertEquals("", bridge.translation("你好"));
  }

  @Test
  public void speakFetchesAndPlaysAgain() throws Exception {
    answer("/v1/voice/tts.bin", "mp3 of nihao");
    List<DataSource> played = new ArrayList<>();
    // Records each data source given to MediaPlayer and reports a 1000 ms clip with no preparation
    // delay, so prepare succeeds.
    ShadowMediaPlayer.setMediaInfoProvider(source -> {
      played.add(source);
      return new ShadowMediaPlayer.MediaInfo(1000, 0);
    });

    bridge.speak("你好");
    assertEquals("speaker=meimei&speed=0&text=%E4%BD%A0%E5%A5%BD", await("POST /v1/voice/tts.bin").body);
    File speech = new File(System.getProperty("java.io.tmpdir"), "speak.mp3");
    // speak writes the fetched bytes to speak.mp3 in the temp folder and plays that file straight
    // away.
    assertEquals(List.of(DataSource.toDataSource(speech.getPath())), played);
    assertEquals("mp3 of nihao", Files.readString(speech.toPath()));
    // speakRe plays the same file again, which adds a second data source.
    bridge.speakRe();
    assertEquals(2, played.size());
  }

  @Test
  public void saveMp3WritesEnglishSpeakFileAndSaysSo() throws Exception {
    answer("/v1/voice/tts.bin", "mp3 of xiexie");
    bridge.saveMp3("谢谢", "thanks");
    File saved = new File(Environment.getExternalStorageDirectory(), "EnglishSpeak/thanks.mp3");
    assertArrayEquals("mp3 of xiexie".getBytes(), Files.readAllBytes(saved.toPath()));
    // The toast gives the path relative to external storage.
    assertEquals("/EnglishSpeak/thanks.mp3 파일이 저장 되었습니다.", ShadowToast.getTextOfLatestToast());

    answers.clear(); // a failed fetch says nothing
    bridge.saveMp3("谢谢", "again");
    // The count stays at 1 from the first save, so the failed save showed no toast.
    assertEquals(1, ShadowToast.shownToastCount());
  }

  @Test
  public void clipCopyPutsTextOnClipboard() {
    bridge.clipCopy("안녕하세요");
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("안녕하세요", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("선택한 결과가 클립보드에 복사되었습니다.", ShadowToast.getTextOfLatestToast());
  }

  private String nextPage() {
    // Takes the data of the next started activity; each call uses up one intent, so the Splash
    // start queued during setup must be taken first.
    return shadowOf(activity).getNextStartedActivity().getDataString();
  }

  @Test
  public void promotionOpensShareAndStorePages() {
    nextPage(); // Splash
    bridge.shareFacebook();
    assertTrue(nextPage().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
    bridge.appMarket();
    assertEquals("market://details?id=mp.china.read", nextPage());
    bridge.devMarket();
    assertTrue(nextPage().startsWith("market://search?q=pub:"));
  }

  private AlertDialog introView() {
    // Shows the notice dialog with the given message and returns it so a button can be clicked.
    bridge.introView("새 기능");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("새 기능", shadowOf(dialog).getMessage().toString());
    return dialog;
  }

  private void click(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // The click handler finishes on the main looper, so idle() runs it before anything is
    // asserted.
    idle();
  }

  @Test
  public void introNoticeButtons() {
    // After setup IntroMsg has run once, giving count 1 and a shown notice; getAppName returns the
    // package name and getWasUrl the server address.
    assertEquals("Y", bridge.getViewYn());
    assertEquals(1, bridge.getExeCount());
    assertEquals("mp.china.read", bridge.getAppName());
    assertEquals("localhost:18080", bridge.getWasUrl());
    nextPage(); // Splash

    // The negative button opens the store page.
    click(introView(), DialogInterface.BUTTON_NEGATIVE);
    assertEquals("market://details?id=mp.china.read", nextPage());

    click(introView(), DialogInterface.BUTTON_POSITIVE); // 닫기: not again this run
    assertEquals("N", bridge.getViewYn());
    // A new initIntroViewYN gives "Y" again, so the close button's "N" held only for this run; the
    // count rises to 2.
    new IntroMsg(activity).initIntroViewYN();
    assertEquals("Y", bridge.getViewYn());
    assertEquals(2, bridge.getExeCount());

    click(introView(), DialogInterface.BUTTON_NEUTRAL); // not again today, and share
    assertTrue(nextPage().startsWith("https://www.facebook.com/sharer/"));
    // An "N" with today's date is now stored, so a new run keeps the notice hidden.
    new IntroMsg(activity).initIntroViewYN();
    assertEquals("N", bridge.getViewYn());
    // Backdating viewDate makes the stored "N" stale, as it would be on a later day.
    activity.getSharedPreferences("IntroMsg", 0).edit().putString("viewDate", "20000101").commit();
    new IntroMsg(activity).initIntroViewYN(); // tomorrow
    assertEquals("Y", bridge.getViewYn());
  }
}
