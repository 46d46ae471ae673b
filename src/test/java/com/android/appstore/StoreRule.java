package com.android.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;

import com.pellazo.sdk.WriteAccountInfo;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import store.StoreServer;

/** Runs the store stand-in for one test, with the proxy setting that points the app at it, and plays the device. */
public class StoreRule extends ExternalResource {
	public static final String PHONE = "13800000001";
	public StoreServer store;

	@Override
	protected void before() throws Throwable {
		store = new StoreServer(Paths.get("stubs/store"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(store.start(0)));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Override
	protected void after() {
		store.stop();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static ConnectivityManager connectivity() {
		return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The PellaZo account file, as the other app writes it. */
	public static void writeAccount(String pid) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.pellazo.sdk/PellaZoAccount.xml");
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(new WriteAccountInfo(pid, "13900000000").getAccountInfoString());
		writer.close();
	}

	public static void setPhone(String phone) {
		context().getSharedPreferences("UserInfo", 0).edit().putString("phone", phone).commit();
	}

	public static String phone() {
		return context().getSharedPreferences("UserInfo", 0).getString("phone", null);
	}

	/** A download of the app reported for the phone, as AppSoftDetail reports it; the first one earns its reward. */
	public static void earn(String phone, int appId) {
		com.android.appstore.biz.HttpUtil.getContext("http://pay.store.example/pay/client.do?method=downSoft&p=" + phone + "&s=" + appId);
	}

	/** Runs the main looper until the condition holds, as background threads post to it. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** Waits, without running the main looper, until a background thread has posted to it. */
	public static void waitForPosted() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static void click(android.view.View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that AppStroeActivity's tab starts, from that tab's intent. */
	public static <T extends Activity> T startTab(String tag, Class<T> type) {
		TabActivity tabs = Robolectric.setupActivity(AppStroeActivity.class);
		TabHost tabHost = tabs.getTabHost();
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
