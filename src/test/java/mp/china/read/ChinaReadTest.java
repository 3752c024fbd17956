package mp.china.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import mp.util.IntroMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ChinaReadTest extends AppTestBase {

  @Test
  public void startSendsSiteHitShowsAdmobAndLoadsPage() throws Exception {
    answer("/AD/mp.china.read.html", "ADFIT");
    ChinaRead activity = Robolectric.buildActivity(ChinaRead.class).setup().get();

    assertTrue(await("GET /m?sn=ChinaRead&t=st&").line.endsWith("&EOU"));
    assertEquals(1, IntroMsg.executeCount);
    Intent splash = shadowOf(activity).getNextStartedActivity();
    assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    WebView webView = activity.findViewById(R.id.web_view);
    assertEquals("file:///android_asset/pages/chinaRead.html", shadowOf(webView).getLastLoadedUrl());
    assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof ChinaRead.AndroidBridge);

    // Not a Korean device: AdMob, whatever the server says; its failure hides the area.
    LinearLayout admobArea = activity.findViewById(R.id.admob_banner_area);
    assertEquals(1, admobArea.getChildCount());
    idle();
    assertEquals(View.GONE, admobArea.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.adWrapper).getVisibility());
  }
}
