/*
 * Downloads an update package and then hands it to the system installer. doNewVersionUpdate builds
 * the file name from the app_name string and prepares a spinner dialog. It then calls downFile,
 * which shows the dialog and gets a download thread from GfanCmdSender. A helper thread waits for
 * that download to end, then posts back through a Handler to close the dialog and call update().
 * update() fires an ACTION_VIEW intent for that file name in the external storage root.
 */
package com.lanveria.texas.app.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.lanveria.texas.app.gfan.activity_800x480_cn.R;
import com.lanveria.texas.app.net.gfan.GfanCmdSender;

import java.io.File;

public class VersionManager {
	//apk保存的文件名字
    public static String SAVE_APKNAME ="";
    private Context mcontext = null;
    ProgressDialog pBar = null;
    public static int newVerCode = -1;
    public VersionManager(Context context){
    	mcontext = context;
    }
    /**
     * Reads versionCode for the fixed package name through the given context, not mcontext, and
     * returns -1 when that package is not installed.
     */
    public int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.lanveria.texas.app.gfan.activity_800x480_cn", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("verson_manager_getVerCode", e.getMessage());
		}
		
		return verCode;
	}
    public void doNewVersionUpdate()
	{
    
    	// update() resolves the file from this name, so this assignment must happen before
    	// downFile runs.
    	SAVE_APKNAME = mcontext.getResources().getString(R.string.app_name)+".apk";

    	pBar = new ProgressDialog(mcontext);    //下载时显示的进度对话框
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        downFile();
		
	}
    private void downFile(){
	      pBar.show();   
	    	final Thread download = GfanCmdSender.getInstance().downLoadFile();
	    	// The Handler binds to the calling thread's Looper, so doNewVersionUpdate has to be
	    	// called on the UI thread for the dialog and intent work posted below.
	    	final Handler handler = new Handler();
	    	// 下载在自己的线程里进行，等它结束后再回到界面线程关闭进度框并安装
	    	new Thread() {
	    		public void run() {
	    			try {
	    				// Only this helper thread blocks on the download; if it is interrupted it
	    				// returns without closing the dialog or starting the install.
	    				download.join();
	    			} catch (InterruptedException e) {
	    				return;
	    			}
	    			handler.post(new Runnable() {
	    				public void run() {
	               pBar.cancel();
	               update();
	    				}
	    			});
	    		}
	    	}.start();
	    
	}
    private void update(){
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The APK is looked up directly under the external storage root, so it must be written there
      // under SAVE_APKNAME.
      intent.setDataAndType(Uri.fromFile(new File(Environment
    		  .getExternalStorageDirectory(), SAVE_APKNAME)), "application/vnd.android.package-archive");
      mcontext.startActivity(intent);
    	}
}
