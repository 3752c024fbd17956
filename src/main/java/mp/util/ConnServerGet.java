package mp.util;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/** GETs the given url off the main thread; the result is the response, or null when it fails. */
public class ConnServerGet extends AsyncTask<String, Void, HttpResponse> {

  @Override
  protected HttpResponse doInBackground(String... urls) {
    try {
      // Only the first url is fetched; any failure, including no url at all, gives null.
      return new DefaultHttpClient().execute(new HttpGet(urls[0]));
    } catch (Exception e) {
      return null;
    }
  }
}
