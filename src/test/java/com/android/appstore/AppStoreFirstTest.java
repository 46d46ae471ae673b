package com.android.appstore;

import static com.android.appstore.StoreRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.appstore.download.AppSoftDownload;
import com.android.appstore.version.AppGlobal;
import com.android.appstore.version.AppStoreFirst;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: AppStoreFirst, its update offer, the tab screen and the home list. Prints what they show. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreFirstTest {
	@Rule
	public StoreRule rule = new StoreRule();

	@Test
	public void startOffersUpdateThenOpensTheFourTabs() throws Exception {
		AppStoreFirst first = Robolectric.setupActivity(AppStoreFirst.class);
		TextView welcome = (TextView) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("[AppStoreFirst] " + welcome.getText());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		String offer = shadowOf(update).getMessage().toString();
		System.out.println("[AppStoreFirst] " + shadowOf(update).getTitle() + ": " + offer);
		assertTrue(offer.contains("1.1"));

		StoreRule.click(update.getButton(DialogInterface.BUTTON_NEGATIVE));
		AppStroeActivity tabs = StoreRule.startNext(first, AppStroeActivity.class);
		assertTrue(first.isFinishing());
		assertEquals(null, shadowOf(first).getNextStartedService());
		TabHost tabHost = tabs.getTabHost();
		String[] tags = { "main", "convert", "download", "chilled" };
		Class<?>[] screens = { AppMainActivity.class, AppSoftConvertibility.class, AppSoftOutDownLoading.class, AppSoftChilled.class };
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tags[i]);
			System.out.println("[AppStroeActivity] tab " + shadowOf(spec).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}

		AppMainActivity home = StoreRule.startTab("main", AppMainActivity.class);
		ListView list = home.getListView();
		waitFor(() -> list.getAdapter() != null);
		System.out.println("[AppMainActivity] " + ((TextView) home.findViewById(R.id.mutle)).getText());
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			System.out.println("[AppMainActivity] " + ((TextView) row.findViewById(R.id.appName)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.appSize)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.SoftPrice)).getText());
		}
		assertEquals(17, list.getAdapter().getCount());
	}

	@Test
	public void acceptingTheUpdateDownloadsItAndNotifies() throws Exception {
		AppStoreFirst first = Robolectric.setupActivity(AppStoreFirst.class);
		StoreRule.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent download = shadowOf(first).getNextStartedService();
		assertEquals(AppSoftDownload.class.getName(), download.getComponent().getClassName());
		assertEquals("手使客快送钱", download.getStringExtra("appName"));
		assertEquals(AppStroeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		Robolectric.buildService(AppSoftDownload.class, download).create().startCommand(0, 1);
		File apk = new File(new File(Environment.getExternalStorageDirectory(), AppGlobal.downloadDir), "appstore.apk");
		NotificationManager notifications = (NotificationManager) StoreRule.context().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "下载完成,点击安装。".equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(0)).getContentText())));
		assertTrue(apk.length() > 0);
	}

	private static Intent download(String appName, String apkurl) {
		return new Intent().putExtra("appName", appName).putExtra("apkurl", apkurl);
	}

	@Test
	public void aSecondDownloadLeavesTheFirstItsOwnFileAndName() throws Exception {
		Intent first = download("天气通", "http://pay.store.example/pay/util/upload/apk/app1.apk");
		AppSoftDownload service = Robolectric.buildService(AppSoftDownload.class, first).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(first, 0, 1));
		StoreRule.waitForPosted();
		service.onStartCommand(download("地图导航", "http://pay.store.example/pay/util/upload/apk/app9.apk"), 0, 2);
		shadowOf(Looper.getMainLooper()).runOneTask();

		NotificationManager notifications = (NotificationManager) StoreRule.context().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(notifications).getNotification(0);
		assertEquals("天气通", String.valueOf(shadowOf(done).getContentTitle()));
		File dir = new File(Environment.getExternalStorageDirectory(), AppGlobal.downloadDir);
		assertEquals(new File(dir, "app1.apk").getPath(), shadowOf(done.contentIntent).getSavedIntent().getData().getPath());
		waitFor(() -> "地图导航".equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle())));
		assertEquals(new File("stubs/store/upload/apk/app9.apk").length(), new File(dir, "app9.apk").length());
	}

	@Test
	public void anUpdateServedWithoutALengthShowsNoNegativeProgress() throws Exception {
		byte[] apk = Files.readAllBytes(Paths.get("stubs/store/upload/apk/appstore.apk"));
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		chunked.start();
		try {
			Intent update = download("手使客快送钱", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/appstore.apk");
			AppSoftDownload service = Robolectric.buildService(AppSoftDownload.class, update).create().get();
			shadowOf(Looper.getMainLooper()).idle();
			service.onStartCommand(update, 0, 1);
			StoreRule.waitForPosted();
			NotificationManager notifications = (NotificationManager) StoreRule.context().getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals("0%", String.valueOf(shadowOf(shadowOf(notifications).getNotification(0)).getContentText()));
		} finally {
			chunked.stop(0);
		}
	}
}
