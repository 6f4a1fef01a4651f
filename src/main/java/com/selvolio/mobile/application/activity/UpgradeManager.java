/*
 * Shows the app upgrade prompt on HomeActivity in a non-cancelable dialog. In enforce mode the
 * dialog's second button exits the activity instead of only dismissing. Confirming deletes any
 * earlier package file and opens downloadUrl in a browser. As a DownloadManager.ProgressListener
 * it also writes received chunks to a fixed APK path and posts progress to messageHandler. When
 * the download finishes it posts INSTALL, which hands the file to the package installer.
 */
package com.selvolio.mobile.application.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.R;
import com.selvolio.mobile.WfatcApplication;
import com.selvolio.mobile.application.DownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 升级管理
 *
 */
public class UpgradeManager  implements DownloadManager.ProgressListener{
	/**
	 * Single shared instance, created lazily with double-checked locking; volatile makes the new
	 * object visible to other threads.
	 */
	private static volatile UpgradeManager instance = null;
	
	private HomeActivity activity = null;
	
	private DownloadManager manager = null;
	
	private boolean enforce;
	
	private String downloadUrl;
	
	private ProgressBar progressBar;
	
	/**
	 * Opened on the first chunk in onProgress and reused for every later chunk.
	 */
	private FileOutputStream os = null;
	
	public static final int DOWNLOAD_PROGRESS = 1;
	
	public static final int INSTALL = 2;

	private UpgradeManager(){
		
	}
	
	public static UpgradeManager getInstance(HomeActivity activity) {
		if(instance == null) {
			synchronized(UpgradeManager.class) {
				if(instance == null) {
					instance = new UpgradeManager();
				}
			}
		}
		
		// Every call rebinds the activity, so the dialog and installer use the latest caller.
		// setEnforce and setDownloadUrl must be called before show to set the button text and
		// browser target.
		instance.setContext(activity);
		return instance;
	}
	
	private void setContext(HomeActivity context){
		this.activity = context;
	}
	
	public void show() {

		final Dialog dialog = new Dialog(this.activity, R.style.FullScreen_Dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dialog_upgrade);

		TextView title = TextView.class.cast(dialog.findViewById(android.R.id.title));
		title.setText(R.string.upgrade_title);

		TextView content = TextView.class.cast(dialog.findViewById(android.R.id.message));
		content.setText(R.string.upgrade_message);
		
		Button ok = Button.class.cast(dialog.findViewById(android.R.id.button1));
		Button cancel = Button.class.cast(dialog.findViewById(android.R.id.button2));

		ok.setText(R.string.upgrade_confirm);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpgradeManager.this.runInternal();
			}
		});

		// Enforce mode labels the second button as exit, otherwise as ignore.
		cancel.setText(this.enforce ? R.string.upgrade_exit : R.string.upgrade_ignore);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(manager != null) manager.cancel();
				
				dialog.dismiss();
				
				if(UpgradeManager.this.enforce) {
					activity.exit();
				}
			}
		});

		dialog.show();
	}

	private void runInternal() {
		
		// Removes a leftover package before the browser fetches a new one.
		this.deleteApk();
        
        // 通过浏览器打开下载地址
        Intent intentIn = new Intent();
        intentIn.setAction("android.intent.action.VIEW");    
        Uri uri = Uri.parse(UpgradeManager.this.downloadUrl);    
        intentIn.setDataAndType(uri, "text/html");    
        intentIn.addCategory("android.intent.category.BROWSABLE");  
        
		this.activity.startActivity(intentIn); 
	}
	
	private void install() {
		File file = new File(this.getUpgradeApk());

		// A missing package file makes install a no-op.
		if (!file.exists()) {
			return;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		this.activity.startActivityForResult(intent, Constants.REQUEST_CODE_INSTALL_PACKAGE);
	}
	
	private String getUpgradeApk() {
		return WfatcApplication.getInstance().getDownloadPath() + "/wfatc.mobile.apk";
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setEnforce(boolean enforce) {
		this.enforce = enforce;
	}

	private void deleteApk() {
		File file = new File(this.getUpgradeApk());
		if(file.exists()) {
			try {
				file.delete();
			}catch(Throwable t){}
		}
	}

	@Override
	public boolean onProgress(byte[] buffer, int length, float progress) {
		
		// Returning false when the file cannot be opened or written signals a failure back to the
		// downloader.
		if(this.os == null) {
			try {
				 this.os = new FileOutputStream(this.getUpgradeApk());
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
				return false;
			}
		}
		
        try {
        	this.os.write(buffer, 0, length);
        	this.os.flush();
		} catch (IOException e) {

			e.printStackTrace();
			return false;
		}
        
        Message message = new Message();
        message.what = DOWNLOAD_PROGRESS;
        // Progress is truncated to an int before posting, so 42.9 shows as 42.
        message.arg1 = (int)progress;
        
        this.messageHandler.sendMessage(message);
        
        return true;
	}
	
	@Override
	public void onException(Exception e) {
		this.deleteApk();
	}

	@Override
	public void onFinished() {
		this.messageHandler.sendEmptyMessage(INSTALL);
	}

	/**
	 * Bound to the looper of the thread that constructs the instance, so progress and install
	 * posted from download callbacks run on that thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case DOWNLOAD_PROGRESS:{
					if(progressBar != null) progressBar.setProgress(msg.arg1);
					break;
				}
				case INSTALL: {
					UpgradeManager.this.install();
					break;
				}
			}
		}

	};

	@Override
	public boolean onResponse(int statusCode, Header[] headers) {
		// Only HTTP 200 lets the download go on.
		return statusCode == 200 ? true : false;
	}
}
