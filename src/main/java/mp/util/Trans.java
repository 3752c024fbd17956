/*
 * Sends form-encoded POSTs to the Naver Open API with the client id and secret headers. exec uses
 * post for Papago Chinese-to-Korean translation, and Sound uses it for speech. post returns the
 * raw entity on status 200 and throws IOException on any other status, so each caller chooses how
 * to fail: exec turns every failure into an empty string.
 */
package mp.util;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** Translates Chinese into Korean through Naver's Open API (Papago). */
public class Trans {

  public static String exec(String text) {
    try {
      HttpEntity answer = post("/v1/papago/n2mt",
          "source=zh-CN&target=ko&text=" + URLEncoder.encode(text, "UTF-8"));
      // Reads message.result.translatedText from the body; a missing key throws JSONException,
      // which also ends as "".
      return new JSONObject(EntityUtils.toString(answer, "UTF-8")).getJSONObject("message")
          .getJSONObject("result").getString("translatedText");
    } catch (Exception e) {
      return "";
    }
  }

  // POSTs the form to the Open API and returns the answer's body; an error status throws.
  static HttpEntity post(String path, String form) throws IOException {
    HttpPost post = new HttpPost(IConstants.NAVER_API_URL + path);
    post.setHeader("X-Naver-Client-Id", IConstants.NAVER_CLIENT_ID);
    post.setHeader("X-Naver-Client-Secret", IConstants.NAVER_CLIENT_SECRET);
    StringEntity body = new StringEntity(form, "UTF-8");
    body.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
    post.setEntity(body);
    HttpResponse response = new DefaultHttpClient().execute(post);
    if (response.getStatusLine().getStatusCode() != 200) {
      throw new IOException("Naver API " + path + ": " + response.getStatusLine());
    }
    return response.getEntity();
  }
}
