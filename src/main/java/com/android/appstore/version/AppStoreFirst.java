/*
 * Runs at launch. It fetches the server's version JSON, compares its version with this package's
 * versionName and, when they differ, asks whether to update. Either answer, a matching version or
 * any failure leads to openStore, which starts the tab host and finishes this activity.
 */
package com.android.appstore.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.appstore.AppStroeActivity;
import com.android.appstore.R;
import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.download.AppSoftDownload;

import org.json.JSONObject;

/**
 * 启动页面：检查新版本，然后进入主界面
 */
public class AppStoreFirst extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		try {
			AppInternetUtil.getContext("http://pay.store.example/pay/client.do?method=version");
			JSONObject json = new JSONObject(AppInternetUtil.resultinfo);
			String version = json.getString("version");
			final String apkurl = json.getString("apkurl");
			String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// Any difference counts: a server "2.4" against an installed "2.3" shows the prompt.
			if (!version.equals(current)) {
				new AlertDialog.Builder(this)
						.setTitle("发现新版本")
						.setMessage("最新版本：V" + version + "，是否更新？")
						.setCancelable(false)
						.setPositiveButton("更 新", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent download = new Intent(AppStoreFirst.this, AppSoftDownload.class);
								download.putExtra("appName", getString(R.string.app_name));
								download.putExtra("apkurl", apkurl);
								// The download runs as the AppSoftDownload service with the app
								// name and apkurl, so it can go on after openStore finishes this
								// activity.
								startService(download);
								openStore();
							}
						})
						.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openStore();
							}
						}).show();
				// Returning here stops openStore below from running while the non-cancelable
				// dialog waits for a button.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		openStore();
	}

	private void openStore() {
		startActivity(new Intent(this, AppStroeActivity.class));
		finish();
	}
}
