package mp.china.read;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs ChinaRead under Robolectric, its host here, and prints what its screen shows.
 * Run by name (mvn -q test -Dtest=Launch); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

  @Test
  public void launch() throws Exception {
    // No in-process server is started here; only the host settings are made.
    AppTestBase.prepareHost();
    ChinaRead app = Robolectric.buildActivity(ChinaRead.class).setup().get();
    Intent splashIntent = shadowOf(app).getNextStartedActivity();
    // Splash is driven by hand with the intent ChinaRead started.
    Splash splash = Robolectric.buildActivity(Splash.class, splashIntent).setup().get();
    // The same 300 ms as SplashTest, for Splash to close or show its dialog.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

    System.out.println("ChinaRead screen:");
    System.out.println("  web_view page: " + shadowOf((WebView) app.findViewById(R.id.web_view)).getLastLoadedUrl());
    System.out.println("  AdFit area (adWrapper): " + shown(app.findViewById(R.id.adWrapper)));
    System.out.println("  AdMob area (admob_banner_area): " + shown(app.findViewById(R.id.admob_banner_area)));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // When Splash stays open, the latest dialog is the one it shows.
    System.out.println("  Splash: " + (splash.isFinishing() ? "closed"
        : "dialog \"" + shadowOf(dialog).getMessage() + "\""));
    Thread.sleep(1000); // lets the WCS site hit go out
  }

  private static String shown(View view) {
    return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
  }
}
