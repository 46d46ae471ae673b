/*
 * Holds the download directory name and two network checks with opposite senses: checkNetworkInfo
 * answers true when there is no connection, and checkNet answers true when the WIFI or mobile
 * network type is known at all, connected or not.
 */
package com.android.appstore.version;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppGlobal {
	// 下载目录（外部存储下）
	public static String downloadDir = "appstore/download/";

	/**
	 * 没有已连接的网络时返回true
	 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/**
	 * 有WIFI或移动网络（未连接）时返回true，两者都没有时返回false
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				|| manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
	}
}
