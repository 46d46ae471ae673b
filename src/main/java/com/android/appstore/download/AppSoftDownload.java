/*
 * A started service that downloads one APK per start request into the external download folder and
 * reports progress through a single notification with id 0. onStartCommand reads the "appName" and
 * "apkurl" extras, derives the target file and posts the starting notice. It then runs an
 * updateRunnable on a new thread, which calls downloadUpdateFile and sends the result back to
 * updateHandler on the main thread. The handler replaces the notice with either an install
 * shortcut or a failure text, then stops the service.
 */
package com.android.appstore.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.appstore.R;
import com.android.appstore.version.AppGlobal;
import com.android.appstore.version.AppStoreFirst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppSoftDownload extends Service {
	private String apkurl;	
	private int titleId = 0;	
	private File updateDir = null;	
	// 下载的文件名
	private File updateFile = null;	
	private NotificationManager updateNotificationManager = null;	
	private Notification updateNotification = null;	
    private String appName;
	
	Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PendingIntent updatePendingIntent = null;
			// msg.obj is the runnable that sent the message, so the handler uses that download's
			// own name and file rather than the service fields, which a later start request may
			// have overwritten.
			updateRunnable download = (updateRunnable) msg.obj;
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(download.updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the tap open the package installer for the finished file.
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(AppSoftDownload.this, 0, installIntent, 0);			
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒				
				updateNotification.setLatestEventInfo(AppSoftDownload.this, download.appName, "下载完成,点击安装。", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);				
				// 停止服务
				stopSelf();
				break;
			case DOWNLOAD_FAIL:				
				// 下载失败
				updateNotification.setLatestEventInfo(AppSoftDownload.this, download.appName, "下载失败", updatePendingIntent);
				updateNotificationManager.notify(0, updateNotification);			
				break;
			default:
				break;
			}
			
			// Reached for both outcomes, so a failed download also ends the service.
			stopSelf();
		}
		
	};	

	// 下载完成
	private static final int DOWNLOAD_COMPLETE = 0;
	// 下载失败
	private static final int DOWNLOAD_FAIL = 1;

	@Override	
	public int onStartCommand(Intent intent, int flags, int startId) {
       appName = intent.getStringExtra("appName");
       apkurl = intent.getStringExtra("apkurl");
	   // Takes the text after the last slash and strips everything from its last dot onward; a URL
	   // ending in /Game.v2.apk gives Game.v2, which becomes Game.v2.apk below. If there is no
	   // dot, nothing is stripped; if there is no slash, the whole URL is used.
	   String apksoftname = apkurl.substring(apkurl.lastIndexOf("/") + 1).replaceAll("\\.[^.]*$", "");
	   // When storage is not mounted, updateDir and updateFile keep their earlier values (null on
	   // the first start); the runnable then hits a NullPointerException, which its catch block
	   // reports as a failure.
	   if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		 // SD卡根目录
		 updateDir = new File(Environment.getExternalStorageDirectory(),AppGlobal.downloadDir);
		 updateFile = new File(updateDir.getPath(), apksoftname + ".apk");	
	   }	
	   // 获得通知管理器
	   updateNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	   updateNotification = new Notification();
	   // 设置通知显示信息
	   updateIntent = new Intent(this, AppStoreFirst.class);
	   updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,0);
	   updateNotification.icon = R.drawable.icon; // 消息图标
	   updateNotification.tickerText = "开始下载";
	   updateNotification.setLatestEventInfo(this, appName, "0%", updatePendingIntent);	
	   updateNotificationManager.notify(0, updateNotification);	// 发出通知
       // The runnable's field initializers run here on the calling thread, capturing this
       // request's name, URL and files before the worker thread starts.
       new Thread(new updateRunnable()).start();	
	   // 被系统结束后重新启动时再次传入本次的intent
	   return START_REDELIVER_INTENT;
	}	

	class updateRunnable implements Runnable {
		/**
		 * Obtained once at construction with this runnable as obj; run only changes what before
		 * sending it.
		 */
		Message message = updateHandler.obtainMessage(DOWNLOAD_COMPLETE, this);
		// 本次下载的应用、地址和文件，之后开始的下载不会改变它们
		String appName = AppSoftDownload.this.appName;
		String apkurl = AppSoftDownload.this.apkurl;
		File updateDir = AppSoftDownload.this.updateDir;
		File updateFile = AppSoftDownload.this.updateFile;
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				// 判断文件目录是否存在
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				// 下载函数
				long downloadSize = downloadUpdateFile(apkurl,updateFile);
				// A zero-byte body sends no message, so neither the completion notice nor stopSelf
				// happens for that download.
				if (downloadSize > 0) {
					// 下载成功
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}	

	/***	 
	 * @param downloadUrl 文件URL
	 * @param saveFile 存储到本地的文件名
	 * @return 已下载的字节数
	 * @throws Exception
	 */	
	public long downloadUpdateFile(String downloadUrl,File saveFile) throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			httpConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE","bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength returns -1 when the server gives no length, which turns off the
			// percentage updates below.
			updateTotalSize = httpConnection.getContentLength();
			// Only 404 is rejected here; other error statuses fail when getInputStream throws an
			// IOException.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Opening with append false truncates any earlier partial file, so each attempt starts
			// from byte zero.
			fos = new FileOutputStream(saveFile, false);
			byte[] bytes = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(bytes)) > 0) {
				fos.write(bytes, 0, readsize);
				totalSize += readsize;
				// 百分比增加10才通知一次
				if (updateTotalSize > 0 && (downloadCount == 0
						|| (int) ((totalSize * 100) / updateTotalSize) - 10 > downloadCount)) {
					downloadCount += 10;
					updateNotification.setLatestEventInfo(AppSoftDownload.this,
							"正在下载", (totalSize * 100 / updateTotalSize)
									+ "%", updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			// Runs on success and on exceptions, so the connection and both streams are released
			// either way; a close that throws here propagates to run's catch.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}

			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

		return totalSize;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}


}
