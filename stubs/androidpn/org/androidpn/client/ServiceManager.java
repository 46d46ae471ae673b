/*
 * Stand-in for the androidpn push client library, which no registry serves and whose XMPP
 * push server can't be had here. It keeps only the calls the app makes and connects nowhere.
 */
package org.androidpn.client;

import android.content.Context;
import android.util.Log;

public class ServiceManager {
	private final Context context;
	private int notificationIcon;

	public ServiceManager(Context context) {
		this.context = context;
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Log.i("ServiceManager", "push stand-in for " + context.getPackageName()
				+ " (icon " + notificationIcon + "): no push server to connect to");
	}
}
