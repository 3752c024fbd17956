/*
 * Hosts a local HTML page in a WebView and surrounds it with banner, dialog and full-screen ads.
 * onCreate asks the server for two ad-type strings and picks the AdFit or AdMob banner from the
 * first string and the device language. It then prepares the AdMob interstitial and the
 * medium-rectangle view, loads the page and exposes AndroidBridge to its script. Pressing Back
 * shows a quit dialog holding admobMid; choosing yes runs loadFullAd, which picks the full-screen
 * ad by AD_TYPE_FULL, and the activity ends when that ad closes or fails. playtime is stamped by
 * onStageStart in onCreate and turned into elapsed seconds by onStageEnd in onDestroy.
 */
package mp.china.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.naver.wcs.WCSLogEventAPI;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import mp.util.ConnServerGet;
import mp.util.IConstants;
import mp.util.IntroMsg;
import mp.util.MyUtil;
import mp.util.Sound;
import mp.util.Trans;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView.OnAdClickedListener;
import net.daum.adam.publisher.AdView.OnAdClosedListener;
import net.daum.adam.publisher.AdView.OnAdFailedListener;
import net.daum.adam.publisher.AdView.OnAdLoadedListener;
import net.daum.adam.publisher.AdView.OnAdWillLoadListener;
import net.daum.adam.publisher.impl.AdError;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ChinaRead extends Activity {

  /*
   * 1. adfitView
   * 2. admobView
   * 3. facebook
   * 4. wcs
   * 5. naverVoice
   */

  private WebView webView;

  /**
   * Banner choice. It stays "ADFIT" unless the server's reply to the plain ad-type URL is a body
   * not starting with "<", which then replaces it, trimmed; any other value selects the AdMob
   * banner.
   */
  private String AD_TYPE = "ADFIT";
  /**
   * Full-screen ad choice, set the same way from the _FULL URL; loadFullAd reads it, with "ADFIT"
   * choosing AdInterstitial and anything else the AdMob interstitial.
   */
  private String AD_TYPE_FULL = "ADFIT";

  private LinearLayout adWrapper = null;
  /**
   * Counts successful AdFit banner loads; only while it is still 0 does a failure swap the banner
   * for AdMob, so after one success, later failures leave the AdFit view in place.
   */
  private int adfitViewCnt = 0;
  /**
   * Nulled by the failure listener after destroy(), so the null check in onDestroy skips it in
   * that case.
   */
  private net.daum.adam.publisher.AdView adfitBanner = null;
  AdInterstitial adfitFull = null;

  public Context wcsContext = null;  // WCSLogEventAPI - onTrackTiming을 위하여
  /**
   * Holds the nanoTime start stamp until onStageEnd overwrites it with the elapsed nanoseconds.
   */
  public long playtime;

  AdView admobBanner;

  /**
   * One request built in initAdmobExitMid and reused by every initMidAdView call, so it must exist
   * before the first mid view is made.
   */
  private AdRequest admobMidReq;
  /**
   * The medium-rectangle view placed in the quit dialog; replaced by a freshly loading one after
   * each Back press.
   */
  private AdView admobMid;
  private InterstitialAd admobFull;

  @SuppressLint("JavascriptInterface")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);

    /* WCSLoginEvent API Start */
    wcsContext = this;
    // onTrackSite is sent once per creation; the matching timing report is sent from onStageEnd.
    WCSLogEventAPI wcslog = WCSLogEventAPI.getInstance(wcsContext);
    wcslog.onTrackSite((Activity) wcsContext, IConstants.APP_NAME);

    // 인트로 메세지 출력 관련 설정
    IntroMsg introMsg = new IntroMsg(getApplicationContext());
    introMsg.initIntroViewYN();

    //server 광고타입 받아오기 (INIT)
    try {
      String url = "http://" + IConstants.WAS_URL + "/AD/" + IConstants.PACKAGE_NAME + ".html";
      // Blocks onCreate for up to two seconds; a timeout, a failed request or a null response
      // throws, the exception is swallowed, and the default "ADFIT" stays.
      HttpResponse response = new ConnServerGet().execute(url).get(2, TimeUnit.SECONDS);
      HttpEntity entity = response.getEntity();
      String serverAD = EntityUtils.toString(entity);
      // A body starting with "<" is ignored; an empty body makes substring throw, which also keeps
      // the default.
      if(!serverAD.substring(0, 1).equals("<"))
        this.AD_TYPE = serverAD.trim();
    } catch(Exception e){
    }

    //server 광고타입 받아오기 (FULL)
    try {
      String url = "http://" + IConstants.WAS_URL + "/AD/" + IConstants.PACKAGE_NAME + "_FULL.html";
      HttpResponse response = new ConnServerGet().execute(url).get(2, TimeUnit.SECONDS);
      HttpEntity entity = response.getEntity();
      String serverAD = EntityUtils.toString(entity);
      // Same check for the full-screen type, so each of the two types falls back to "ADFIT"
      // independently.
      if(!serverAD.substring(0, 1).equals("<"))
        this.AD_TYPE_FULL = serverAD.trim();
    } catch(Exception e){
    }

    // Get locale of current device
    Locale locale = getResources().getConfiguration().locale;

    // Only Korean-language devices can get the AdFit banner; every other locale uses AdMob.
    // adWrapper is looked up only on this path because only the AdFit load listener uses it.
    if(locale.getLanguage().equals("ko")) {
      if(AD_TYPE.equals("ADFIT")){
        this.adWrapper = (LinearLayout) findViewById(R.id.adWrapper);
        initAdfitBanner();
      } else {
        initAdmobBanner();
      }
    } else {
      initAdmobBanner();
    }

    // Both AdMob full and mid ads are prepared whatever the locale, so they are already loading by
    // the time Back is pressed.
    initAdmobFull();
    initAdmobExitMid();

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Splash is started on top of this activity while the WebView underneath continues its setup.
    startActivity(new Intent(this, Splash.class));

    // Find the Webview for the entire app.
    webView = (WebView) findViewById(R.id.web_view);

    // Enable zoom
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);

    // Hide horizontal, vertical scroll bars
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);

    // Enable JavaScript within the webview
    webView.getSettings().setJavaScriptEnabled(true);

    // Disable zoom
    webView.getSettings().setBuiltInZoomControls(false);
    // Zoom was enabled above and is switched off here; the later calls win, so the page ends up
    // without zoom.
    webView.getSettings().setSupportZoom(false);

    // JS alert/confirm을 다이얼로그로 표시
    webView.setWebChromeClient(new WebChromeClient() {

      // Replaces the default alert with a themed dialog that cannot be cancelled; returning true
      // marks the alert as handled, and confirm() releases the waiting script.
      @Override
      public boolean onJsAlert(WebView view, String url, String message,
                               final JsResult result) {
        ContextThemeWrapper newContext = MyUtil.getAlerTheme(ChinaRead.this);
        new AlertDialog.Builder(newContext)
                .setTitle(R.string.notice)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                  }
                }).setCancelable(false).create().show();

        return true;
      }

      // OK maps to confirm() and No to cancel(), which page script receives as true or false; with
      // cancelling disabled, one of the two is always called.
      @Override
      public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        ContextThemeWrapper newContext = MyUtil.getAlerTheme(ChinaRead.this);
        new AlertDialog.Builder(newContext)
                .setTitle(R.string.notice)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                  }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                  }
                })
                .setCancelable(false).create().show();

        return true;
      }
    });

    WebSettings wSettings = webView.getSettings();
    wSettings.setPluginsEnabled(true);
    // Registered before loadUrl so the page's script can reach AndroidBridge's public methods
    // under the name "android".
    webView.addJavascriptInterface(new AndroidBridge(), "android");
    webView.loadUrl("file:///android_asset/pages/chinaRead.html");
    // Starts the playtime clock after all setup is done.
    onStageStart();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back and both volume keys are consumed (true); other keys go to the default handling.
    boolean bReturn = true;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Each Back press builds a new dialog around the current admobMid and then replaces admobMid
      // with a new, loading view for the next press.
      Dialog popupDialog = makeQuitAdDialog();
      popupDialog.show();
      admobMid = initMidAdView();
    }

    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        // Volume keys always adjust the music stream and show the system volume UI.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        break;
      default:
        bReturn = super.onKeyDown(keyCode, event);
        break;
    }
    return bReturn;

  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    boolean bReturn;

    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        // ADJUST_SAME leaves the volume unchanged but shows the UI; volume releases are consumed,
        // and every other release returns false without calling super.onKeyUp.
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        bReturn=true;
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        bReturn=true;
        break;

      default:
        bReturn=false;

    }

    return bReturn;
  }

  // initAdfitBanner
  private void initAdfitBanner(){
    adfitBanner = (net.daum.adam.publisher.AdView) findViewById(R.id.adview);
    adfitBanner.setOnAdClickedListener(new OnAdClickedListener() {
      public void OnAdClicked() {
      }
    });

    adfitBanner.setOnAdFailedListener(new OnAdFailedListener() {

      @Override
      public void OnAdFailed(AdError error, String message) {
        // Falls back to AdMob only if no AdFit ad has loaded yet; the AdFit view is destroyed and
        // nulled before initAdmobBanner adds the AdMob view to its own area.
        if(adfitViewCnt == 0){
          if (adfitBanner != null) {
            adfitBanner.destroy();
            adfitBanner = null;
          }

          initAdmobBanner();
        }
      }

    });

    adfitBanner.setOnAdLoadedListener(new OnAdLoadedListener() {

      @Override
      public void OnAdLoaded() {
        // 게재 성공시
        adfitViewCnt++;
        // adWrapper is made visible only once a banner has actually loaded.
        adWrapper.setVisibility(View.VISIBLE);
      }
    });

    adfitBanner.setOnAdWillLoadListener(new OnAdWillLoadListener() {

      @Override
      public void OnAdWillLoad(String url) {
        // Webview로 넘어가는 AD
      }
    });

    adfitBanner.setClientId(IConstants.ADFIT_BANNER_KEY);

    // 갱신 주기를 설정하세요.
    adfitBanner.setRequestInterval(12);

    // 광고 전환 시 애니메이션을 설정하세요.
    adfitBanner.setAnimationType(net.daum.adam.publisher.AdView.AnimationType.FLIP_HORIZONTAL);

    adfitBanner.setVisibility(View.VISIBLE);
  }

  // initAdfitFull
  public void initAdfitFull(){

    // A new AdInterstitial is made on every call, so each quit confirmation loads its own ad.
    adfitFull = new AdInterstitial(this);
    adfitFull.setClientId( IConstants.ADFIT_FULL_KEY );
    adfitFull.setOnAdLoadedListener(new OnAdLoadedListener() {
      @Override
      public void OnAdLoaded() {
      }
    });
    adfitFull.setOnAdFailedListener(new OnAdFailedListener() {
      @Override
      public void OnAdFailed(AdError error, String message) {
        // If the ad cannot load, the app leaves at once: the task goes to the background, the
        // activity finishes and the process is killed.
        moveTaskToBack(true);
        finish();
        Process.killProcess(Process.myPid() );
      }
    });
    adfitFull.setOnAdClosedListener(new OnAdClosedListener() {
      @Override
      public void OnAdClosed() {
        // Closing the ad finishes the activity without killing the process, unlike the failure
        // path.
        moveTaskToBack(true);
        finish();
      }
    });
    adfitFull.loadAd();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // onStageEnd reports the elapsed time before the ad views are released.
    onStageEnd();

    if ( adfitFull != null ) {
      adfitFull = null;
    }
    if ( adfitBanner != null ) {
      adfitBanner.destroy();
    }
    if ( admobBanner != null ) {
      admobBanner.destroy();
    }
    admobMid.destroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

  }

  public void onStageStart() {
    playtime = System.nanoTime();
  }

  public void onStageEnd() {
    // Example: a start of 1,000,000,000 ns and an end of 4,500,000,000 ns give 3,500,000,000 ns,
    // divided below into 3.5 seconds.
    playtime = System.nanoTime() - playtime;
    WCSLogEventAPI wcslog = WCSLogEventAPI.getInstance(wcsContext);
    // TimingGroup은 임의로 겹치지 않게 작성하면 됩니다. PlayTime 같은 명칭으로 변경해도 됩니다.
    double dTime = playtime / 1000000000.0;
    // Passes the package name, "Activity", "Playtime" and the elapsed seconds to the WCS timing
    // call.
    wcslog.onTrackTiming((Activity) wcsContext, IConstants.PACKAGE_NAME, "Activity", "Playtime", dTime);
  }



  //init Admob Full Ad
  public void initAdmobFull(){
    this.admobFull = new InterstitialAd(this);
    this.admobFull.setAdUnitId(IConstants.ADMOB_FULL_KEY);
    AdRequest adRequest = new AdRequest.Builder()
      .build();
    // The first load starts at creation so that isLoaded can already be true when the user quits.
    this.admobFull.loadAd(adRequest);
    // 광고가 닫혔을 때 처리
    this.admobFull.setAdListener(new com.google.android.gms.ads.AdListener() {
      // 광고가 닫힐 경우 호출.
      @Override
      public void onAdClosed(){
        admobFull.loadAd(new AdRequest.Builder().build());
        finish();
      }
    });
  }

  //View Admob Full Ad
  public void viewAdmobFull() {
    // Runs on the UI thread, so the load check and show happen there whichever thread calls this.
    runOnUiThread(new Runnable() {
      public void run() {
        // If the interstitial has not finished loading, the app quits at once instead of waiting
        // for it.
        if (admobFull.isLoaded()) {
          admobFull.show();
        } else {
          moveTaskToBack(true);
          finish();
          Process.killProcess(Process.myPid() );
        }
      }
    });
  }

//init Admob Banner Ad
  public void initAdmobBanner(){
    // Creates the banner in code and adds it to admob_banner_area; from the AdFit failure path
    // this happens after the AdFit view is gone.
    admobBanner = new AdView(this);
    admobBanner.setAdUnitId(IConstants.ADMOB_BANNER_KEY);
    admobBanner.setAdSize(AdSize.SMART_BANNER);
    LinearLayout adArea = (LinearLayout) findViewById(R.id.admob_banner_area);
    adArea.addView(admobBanner);
    AdRequest adRequest = new AdRequest.Builder()
      .build();

    admobBanner.loadAd(adRequest);
    admobBanner.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // The area is shown on load and set to GONE on failure, so it takes no space without an
        // ad.
        LinearLayout adArea = (LinearLayout) findViewById(R.id.admob_banner_area);
        adArea.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.admob_banner_area);
        adArea.setVisibility(View.GONE);
      }
    });
  }

  //init Admob Mid Ad.
  private void initAdmobExitMid() {

    admobMidReq = new AdRequest.Builder()
      .build();
    admobMid = initMidAdView();
  }

  //init Mid AdView.
  public AdView initMidAdView() {
    // Each call creates and starts loading a new medium-rectangle view; the caller must store it,
    // as onKeyDown and initAdmobExitMid do.
    AdView mAdView = new AdView(this);
    mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
    mAdView.setAdUnitId(IConstants.ADMOB_MID_KEY);
    mAdView.loadAd(admobMidReq);
    return mAdView;
  }

  //make Quit Dialog
  public Dialog makeQuitAdDialog() {
    ContextThemeWrapper newContext = MyUtil.getAlerTheme(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(newContext);
    builder.setTitle("프로그램 종료")
            .setPositiveButton("예", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // Yes starts the full-screen ad, whose close or failure ends the activity; No has
                // a null listener and only dismisses the dialog.
                loadFullAd();
              }

            });
    builder.setNegativeButton("아니요", null);

    AlertDialog alertDialog = builder.create();
    // setView uses whichever admobMid is current when the dialog is built.
    alertDialog.setView(admobMid);
    alertDialog.setCanceledOnTouchOutside(false);

    return alertDialog;
  }

  //load Full Advertisement
  public void loadFullAd(){
    // An exact, case-sensitive match on "ADFIT"; any other server value, including lowercase,
    // selects AdMob.
    if(AD_TYPE_FULL.equals("ADFIT")){
      initAdfitFull();
    } else {
      viewAdmobFull();
    }
  }

  public class AndroidBridge {

    //번역 결과를 반환하는 함수
    @SuppressWarnings("unused")
    public String translation(String text) {
      // Returns Trans.exec's result to the page script synchronously.
      return Trans.exec(text);
    }

    //페이스북 액티비티 띄우는 함수 (홍보용)
    @SuppressWarnings("unused")
    public void shareFacebook(){
      Intent intent= MyUtil.goFaceBookShare();
      startActivity(intent);
    }

    //구글플레이 스토어 띄우는 함수 (홍보용)
    @SuppressWarnings("unused")
    public void appMarket() {
      Intent intent=MyUtil.goMarket();
      startActivity(intent);
    }

    //개발자 계정에 해당하는 구글플레이 스토어 띄우는 함수 (홍보용)
    @SuppressWarnings("unused")
    public void devMarket() {
      Intent intent=MyUtil.goDevMarket();
      startActivity(intent);
    }

    @SuppressWarnings("unused")
    public void speak(String str){
      // Passes the text to Sound.naverSpeak and then plays it; speakRe calls only speakPlay,
      // without passing new text.
      Sound.naverSpeak(str);
      Sound.speakPlay();
    }

    @SuppressWarnings("unused")
    public void speakRe(){
      Sound.speakPlay();
    }

    @SuppressWarnings("unused")
    public void saveMp3(String text, String filePath){
      try{
        // The toast is shown only if naverSpeakFileSave returns without throwing; any exception is
        // swallowed, so the page receives no error.
        Sound.naverSpeakFileSave(text, filePath);
        MyUtil.LONG_TOAST(getApplicationContext(), "/EnglishSpeak/"+filePath+".mp3 파일이 저장 되었습니다.");
      } catch(Exception e){
      }
    }

    @SuppressWarnings("unused")
    public String getAppName(){
      return IConstants.PACKAGE_NAME;
    }

    @SuppressWarnings("unused")
    public String getWasUrl(){
      return IConstants.WAS_URL;
    }

    @SuppressWarnings("unused")
    public int getExeCount(){
      // Both getters return static IntroMsg fields directly, with no new IntroMsg created.
      return IntroMsg.executeCount;
    }

    @SuppressWarnings("unused")
    public String getViewYn(){ return IntroMsg.viewYn; }

    @SuppressWarnings("unused")
    public void introView(String message){
      IntroMsg introMsg = new IntroMsg(getApplicationContext());
      // Marks the intro as viewed through setViewYn_Y before the dialog is shown.
      introMsg.setViewYn_Y();

      ContextThemeWrapper newContext = MyUtil.getAlerTheme(ChinaRead.this);
      new AlertDialog.Builder(newContext)
        .setTitle(R.string.notice)
        .setMessage(message)
        .setPositiveButton("닫기", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Close only sets the static viewYn to "N"; the neutral button instead calls
            // setViewYn_N on a new IntroMsg and then opens the share intent.
            IntroMsg.viewYn = "N";
          }
        })
        .setNeutralButton("페이스북 공유\n /오늘 그만 보기", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            IntroMsg introMsg = new IntroMsg(getApplicationContext());
            introMsg.setViewYn_N();

            Intent intent= MyUtil.goFaceBookShare();
            startActivity(intent);
          }
        })
        .setNegativeButton("리뷰/업데이트", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            Intent intent= MyUtil.goMarket();
            startActivity(intent);
          }
        })
        .setCancelable(false).create().show();
    }

    public void clipCopy(String text){
      // Copies through MyUtil and then confirms the copy with a short toast.
      MyUtil.clipCopy(getApplicationContext(), text);
      MyUtil.SHORT_TOAST(getApplicationContext(), "선택한 결과가 클립보드에 복사되었습니다.");
    }
  }

}
