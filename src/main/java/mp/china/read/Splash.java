package mp.china.read;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import mp.util.ConnServerGet;
import mp.util.IConstants;
import mp.util.MyUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * SPLASH VIEW Program
 */
public class Splash extends Activity {
	private int mVERSION = 0;  // 현재폰 버전
	private int sVERSION = 0;  // 서버 버전
	public String PACKAGE_DIR = "/data/data/" + IConstants.PACKAGE_NAME + "/"; // 앱 디렉토리 경로 설정
    public String DATABASE_NAME = "HISTORY.db"; // assets 파일명 설정 
    public String COPY2DATABASE_NAME = "HISTORY.db"; // 복사할 db 파일명 설정
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);
        
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {    
            	// Shows the update dialog only when both versions were read (a failed read leaves
            	// 0) and the installed one is older; otherwise the splash closes itself.
            	if (mVERSION < sVERSION && sVERSION != 0 && mVERSION != 0) {
            		updateBtn();	
            	} else {
            		finish();
                    // 효과주기
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            	}
			}
        };
        // The 300 ms delay lets onCreate fill mVERSION and sVERSION before the handler reads them;
        // getSVersion waits up to 2 s on a network call, so the message is handled only after
        // onCreate returns.
        handler.sendEmptyMessageDelayed(0, 300); // 딜레이 후 시작
        
      //-- CHECK DATABASE EXISTS
        PACKAGE_DIR = getApplicationInfo().dataDir + "/";
        dbFileInit(getApplicationContext());
        
      //-- CHECK VERSION
        mVERSION = getMVersion(getApplicationContext());
        sVERSION = getSVersion(getApplicationContext());
    }
    
    
    

    // ASSETS에 파일 복사하기
    public void dbFileInit(Context ctx) {
        File folder = new File(PACKAGE_DIR + "databases");
        folder.mkdirs();
        File outfile = new File(PACKAGE_DIR + "databases/" + COPY2DATABASE_NAME);
        // An existing database is never overwritten, so a newer asset reaches only fresh installs.
        if(outfile.exists()){
        }
        else{
            AssetManager assetManager = ctx.getResources().getAssets();
            try{
                // The whole asset is read in one call sized by available(); with ACCESS_BUFFER
                // that is taken as the full file length.
                InputStream is = assetManager.open(DATABASE_NAME,AssetManager.ACCESS_BUFFER);
                long filesize = is.available();
                byte[] tempdata = new byte[(int)filesize];
                is.read(tempdata);
                is.close();
                outfile.createNewFile();
                FileOutputStream fos = new FileOutputStream(outfile);
                fos.write(tempdata);
                fos.close();
            }
            catch(IOException e){
                // A failed copy is only logged; the splash continues without the database.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 현재폰의 버전 정보 구하기
     * @param context 컨텍스트
     * @return 현재폰의 버전 정보
     */
    public int getMVersion(Context context) {
    	int mVersion = 0;
    	
    	try {
    		// Reads this package's own versionCode; a lookup failure returns 0, which suppresses
    		// the update prompt.
    		PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
    		mVersion = info.versionCode;
    	}
    	catch (Exception e) {
    		
    	}
    	
    	return mVersion;
    }
    
    /**
     * 서버의 버전 정보 구하기
     * @param context 컨텍스트
     * @return 서버의 버전 정보
     */
    public int getSVersion(Context context) {
    	int sVersion = 0;
    	
    	try {
			
			String url ="http://" + IConstants.WAS_URL + "/APP_VERSION/" + IConstants.PACKAGE_NAME + ".html";
			
        	// get() waits up to 2 s for the async task, so onCreate blocks until the server answers,
        	// the wait ends or the call throws; any failure, including a null response, ends in the
        	// catch and leaves 0.
        	HttpResponse versionResponse = new ConnServerGet().execute(url).get(2, TimeUnit.SECONDS);
 			
 			HttpEntity versionEntity = versionResponse.getEntity();

 	    	String versionHTML = EntityUtils.toString(versionEntity);
 	    	
 	    	// A body starting with "<" is an HTML page, not a version number, so it is skipped; an
 	    	// empty body throws in substring and yields 0.
 	    	if (!versionHTML.substring(0, 1).equals("<")) {
 	    		sVersion = Integer.parseInt(versionHTML.trim());
 	    	}
    	}
    	catch (Exception e) {
    		
    	}
    	
    	return sVersion;
    }

	/**
	 * 업데이트 안내 팝업 띄우기
	 */
    public void updateBtn() {  
		ContextThemeWrapper themedContext = MyUtil.getAlerTheme(this);

        AlertDialog.Builder ad = new AlertDialog.Builder(themedContext);  
        
        ad.setMessage("업데이트 버전이 있습니다. \n최신 버전을 설치하세요.")
        	.setCancelable(false)
        	.setPositiveButton("업데이트", new DialogInterface.OnClickListener() { 
	        	public void onClick(DialogInterface dialog, int which) { 
	        		// The process is killed after startActivity so the store page opens while this
	        		// app does not stay alive.
	        		moveTaskToBack(true);
	            	finish();
	                
	                Intent updateintent = new Intent(Intent.ACTION_VIEW);
	                updateintent.setData(Uri.parse("market://details?id=" + IConstants.PACKAGE_NAME)); 
	                startActivity(updateintent);
	                
	                // 효과주기
	                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	                
	                android.os.Process.killProcess(android.os.Process.myPid());
	        	} 
        	})
        	.setNegativeButton("앱 종료", new DialogInterface.OnClickListener() { 
	        	public void onClick(DialogInterface dialog, int which) { 
	        		moveTaskToBack(true);
	                finish();
	                
	                android.os.Process.killProcess(android.os.Process.myPid());
               } 
        }).setCancelable(false);  
        
        AlertDialog alert = ad.create();

        alert.show();
	} 


}
