/*
 * Runs Splash with the given text served at the APP_VERSION path and gives the main looper 300 ms
 * for its version check. A newer version such as 2 shows the update dialog, whose buttons open the
 * store or quit, and both end the process. Answers such as 1, 0, 2.0, an empty body or an HTML
 * page close Splash with no dialog. The run also copies the HISTORY.db asset into the app's
 * databases folder.
 */
package mp.china.read;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class SplashTest extends AppTestBase {

  private Splash run(String serverVersion) {
    answer("/APP_VERSION/mp.china.read.html", serverVersion);
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    // Splash finishes its work on the main looper; 300 ms of looper time lets it run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    return splash;
  }

  @Test
  public void firstRunCopiesDatabaseAndNewerServerVersionOffersUpdate() throws Exception {
    Splash splash = run("2");
    File db = new File(splash.getApplicationInfo().dataDir, "databases/HISTORY.db");
    // The copied database must match the asset byte for byte.
    assertArrayEquals(splash.getAssets().open("HISTORY.db").readAllBytes(), Files.readAllBytes(db.toPath()));

    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("업데이트 버전이 있습니다. \n최신 버전을 설치하세요.", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("market://details?id=mp.china.read", shadowOf(splash).getNextStartedActivity().getDataString());
    assertTrue(splash.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void updateDialogQuitButtonEndsApp() {
    // A trailing newline is accepted: "2\n" still counts as newer.
    Splash splash = run("2\n");
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    // Quit starts no store page.
    assertNull(shadowOf(splash).getNextStartedActivity());
    assertTrue(splash.isFinishing());
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void splashClosesUnlessServerVersionIsNewer() {
    // None of these counts as newer: 1 and 0 are not, and an HTML page, an empty body and a
    // decimal are not read as 2.
    for (String version : new String[] {"1", "0", "<html>2</html>", "", "2.0"}) {
      Splash splash = run(version);
      assertTrue(version, splash.isFinishing());
      assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
    }
  }

  @Test
  public void slowServerHoldsSplashBriefly() {
    // The version path answers after 10 s, and Splash must still close within 6 s.
    slow.add("/APP_VERSION/mp.china.read.html");
    long start = System.nanoTime();
    Splash splash = run("2");
    assertTrue(System.nanoTime() - start < 6_000_000_000L);
    assertTrue(splash.isFinishing());
  }
}
