// Stand-in server for the start, on localhost:18080; run with the JDK alone: java stubs/StubServer.java
// It stands in for:
// - the app server (IConstants.WAS_URL): GET answers the files under stubs/www (ad types, versionCode);
// - Naver's speech API (POST /v1/voice/tts.bin): real speech by espeak-ng (Mandarin), mp3 by lame;
// - Naver's translation API (POST /v1/papago/n2mt): a plain stand-in, since no served package
//   translates Chinese into Korean: it answers the documented JSON with the sent text unchanged;
// - the WCS collector (GET /m): prints each hit's query and answers 200.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
  static final Path WWW = Path.of(System.getProperty("stubs.dir", "stubs"), "www");

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
    server.createContext("/", StubServer::appServer);
    server.createContext("/m", exchange -> {
      System.out.println("WCS hit: " + exchange.getRequestURI().getRawQuery());
      send(exchange, 200, "text/plain", new byte[0]);
    });
    server.createContext("/v1/voice/tts.bin", StubServer::speech);
    server.createContext("/v1/papago/n2mt", StubServer::translation);
    server.start();
    System.out.println("stub server on localhost:18080");
  }

  static void appServer(HttpExchange exchange) throws IOException {
    Path file = WWW.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
    if (!file.startsWith(WWW) || !Files.isRegularFile(file)) {
      send(exchange, 404, "text/html", "<html>Not Found</html>".getBytes(StandardCharsets.UTF_8));
      return;
    }
    byte[] body = Files.readAllBytes(file);
    System.out.println("app server: " + exchange.getRequestURI() + " -> " + new String(body, StandardCharsets.UTF_8));
    send(exchange, 200, "text/html", body);
  }

  static void speech(HttpExchange exchange) throws IOException {
    Map<String, String> form = form(exchange);
    File wav = File.createTempFile("speech", ".wav");
    File mp3 = new File(wav.getPath().replace(".wav", ".mp3"));
    try {
      int speed = 175 - 15 * Integer.parseInt(form.getOrDefault("speed", "0"));
      // The speaker field is ignored and every request is read in the espeak-ng Mandarin voice,
      // while Naver's API picks its voice by speaker; speed becomes words per minute, so speed 2
      // gives 175 - 30 = 145.
      run("espeak-ng", "-v", "cmn", "-s", String.valueOf(speed), "-w", wav.getPath(), form.getOrDefault("text", ""));
      run("lame", "--quiet", wav.getPath(), mp3.getPath());
      send(exchange, 200, "audio/mpeg", Files.readAllBytes(mp3.toPath()));
    } catch (Exception e) {
      send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
    } finally {
      wav.delete();
      mp3.delete();
    }
  }

  static void translation(HttpExchange exchange) throws IOException {
    Map<String, String> form = form(exchange);
    String text = form.getOrDefault("text", "").replace("\\", "\\\\").replace("\"", "\\\"")
        .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    String json = "{\"message\":{\"@type\":\"response\",\"@service\":\"naverservice.nmt.proxy\","
        + "\"@version\":\"1.0.0\",\"result\":{\"srcLangType\":\"" + form.get("source")
        + "\",\"tarLangType\":\"" + form.get("target") + "\",\"translatedText\":\"" + text + "\"}}}";
    send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Request headers are never read, so the client id and secret that Naver's APIs require are not
   * checked here.
   */
  static Map<String, String> form(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      String[] kv = pair.split("=", 2);
      form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    System.out.println("Naver API: " + exchange.getRequestURI().getPath() + " " + form);
    return form;
  }

  static void run(String... command) throws IOException, InterruptedException {
    Process process = new ProcessBuilder(command).inheritIO().start();
    if (process.waitFor() != 0) {
      throw new IOException(command[0] + " failed");
    }
  }

  static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
