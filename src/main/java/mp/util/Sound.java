package mp.util;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.util.EntityUtils;

/** Speaks Chinese text through Naver's Open API (voice), and plays or saves the mp3. */
public class Sound {

  /**
   * One shared file: each fetch overwrites the last, and speakPlay plays whatever is there.
   */
  private static final File speakFile = new File(System.getProperty("java.io.tmpdir"), "speak.mp3");
  private static MediaPlayer player;

  // Fetches the speech of the text; speakPlay() plays it.
  public static void naverSpeak(String text) {
    try {
      fetch(text, speakFile);
    } catch (IOException e) {
      // A failed fetch removes the file, so speakPlay then fails instead of replaying older
      // speech.
      speakFile.delete();
    }
  }

  public static void speakPlay() {
    try {
      if (player != null) {
        // Releases the previous player so two plays never overlap.
        player.release();
      }
      player = new MediaPlayer();
      player.setDataSource(speakFile.getPath());
      player.prepare();
      player.start();
    } catch (Exception e) {
      // On any failure no player is kept; the next call starts fresh.
      player = null;
    }
  }

  // Saves the speech as EnglishSpeak/<name>.mp3 on external storage.
  public static void naverSpeakFileSave(String text, String name) throws IOException {
    File dir = new File(Environment.getExternalStorageDirectory(), IConstants.SPEAK_DIR);
    // The mkdirs result is ignored; a missing directory shows up as the write throwing.
    dir.mkdirs();
    fetch(text, new File(dir, name + ".mp3"));
  }

  private static void fetch(String text, File file) throws IOException {
    // The text is URL-encoded in UTF-8: 你好 is sent as %E4%BD%A0%E5%A5%BD.
    byte[] mp3 = EntityUtils.toByteArray(Trans.post("/v1/voice/tts.bin", "speaker=" + IConstants.SPEAKER
        + "&speed=0&text=" + URLEncoder.encode(text, "UTF-8")));
    // post throws on an error status before this line, so no file is created then.
    FileOutputStream out = new FileOutputStream(file);
    out.write(mp3);
    out.close();
  }
}
