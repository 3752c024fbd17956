/*
 * Gives each test an HTTP server on localhost:18080 that puts every request into a queue and
 * answers from a path-to-body map, or with 404 when the path has no body. Before each test it also
 * prepares the Robolectric host: the WCS_GATHER_URL meta-data and a phone with a device id and an
 * operator name. Tests register answers, trigger app code, then take requests with await;
 * stopServer frees the port so the next test can bind it again.
 */
package mp.china.read;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** Answers the app's HTTP on localhost:18080 in-process and records each request. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  /** One request as the server saw it: "METHOD /path?query", then the body. */
  public static class Hit {
    /**
     * Method and request URI, with the query still percent-encoded; WcsTest decodes it.
     */
    public final String line;
    public final String body;

    Hit(String line, String body) {
      this.line = line;
      this.body = body;
    }
  }

  /**
   * Keyed by path without the query; filled by answer(), and cleared by tests to make every path
   * answer 404.
   */
  protected final Map<String, byte[]> answers = new HashMap<>();
  /**
   * Handler threads add to this queue and await polls it from the test thread.
   */
  protected final BlockingQueue<Hit> hits = new LinkedBlockingQueue<>();
  protected final Set<String> slow = ConcurrentHashMap.newKeySet(); // paths answered only after 10 s
  /**
   * A cached pool makes new threads as needed, so one slow handler does not hold up later
   * requests.
   */
  private final ExecutorService handlers = Executors.newCachedThreadPool();
  private HttpServer server;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
    server.createContext("/", exchange -> {
      // The body is read before recording so that POST forms appear in Hit.body.
      byte[] body = exchange.getRequestBody().readAllBytes();
      hits.add(new Hit(exchange.getRequestMethod() + " " + exchange.getRequestURI(),
          new String(body, StandardCharsets.UTF_8)));
      try {
        // Requests to a slow path are recorded at once but answered 10 s later, letting tests
        // check that the app does not wait for them.
        Thread.sleep(slow.contains(exchange.getRequestURI().getPath()) ? 10000 : 0);
      } catch (InterruptedException e) {
        // An interrupt from shutdownNow in stopServer leaves the exchange without a reply.
        return;
      }
      byte[] answer = answers.get(exchange.getRequestURI().getPath());
      // A length of -1 sends the 404 with no response body.
      exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
      if (answer != null) {
        exchange.getResponseBody().write(answer);
      }
      exchange.close();
    });
    server.setExecutor(handlers);
    server.start();
    prepareHost();
  }

  /** The host's part: the WCS gather URL setting, and a phone with an id and a mobile network. */
  public static void prepareHost() {
    ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo("mp.china.read").applicationInfo;
    // Points the gather URL at this server's /m, where WcsTest and ChinaReadTest await the log
    // GETs.
    info.metaData.putString("WCS_GATHER_URL", "http://localhost:18080/m");
    ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
    phone.setDeviceId("350000000000001");
    phone.setNetworkOperatorName("TestNet");
  }

  @After
  public void stopServer() {
    server.stop(0);
    handlers.shutdownNow();
  }

  protected void answer(String path, String text) {
    answers.put(path, text.getBytes(StandardCharsets.UTF_8));
  }

  /** Waits for the next request whose line starts with the given text, skipping others. */
  protected Hit await(String lineStart) throws InterruptedException {
    // One 5 s deadline covers the whole wait, so skipped requests do not extend it.
    long end = System.currentTimeMillis() + 5000;
    // poll returns null once the time left runs out, which ends the loop; skipped hits are removed
    // for good.
    for (Hit hit; (hit = hits.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
      if (hit.line.startsWith(lineStart)) {
        return hit;
      }
    }
    throw new AssertionError("no request " + lineStart);
  }

  protected static void idle() {
    // Runs pending main-looper tasks, such as the handlers that a dialog button click posts.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
