package mp.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/** Translates Chinese into Korean through Naver's Open API (Papago). */
public class Trans {

  public static String exec(String text) {
    try {
      InputStream in = post("/v1/papago/n2mt",
          "source=zh-CN&target=ko&text=" + URLEncoder.encode(text, "UTF-8"));
      String body = new String(readAll(in), "UTF-8");
      return new JSONObject(body).getJSONObject("message").getJSONObject("result")
          .getString("translatedText");
    } catch (Exception e) {
      return "";
    }
  }

  // POSTs the form to the Open API and returns the answer's body; an error status throws.
  static InputStream post(String path, String form) throws IOException {
    HttpURLConnection con = (HttpURLConnection) new URL(IConstants.NAVER_API_URL + path).openConnection();
    con.setRequestMethod("POST");
    con.setRequestProperty("X-Naver-Client-Id", IConstants.NAVER_CLIENT_ID);
    con.setRequestProperty("X-Naver-Client-Secret", IConstants.NAVER_CLIENT_SECRET);
    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    con.setDoOutput(true);
    OutputStream out = con.getOutputStream();
    out.write(form.getBytes("UTF-8"));
    out.close();
    if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
      throw new IOException("Naver API " + path + ": " + con.getResponseCode());
    }
    return con.getInputStream();
  }

  static byte[] readAll(InputStream in) throws IOException {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
}
