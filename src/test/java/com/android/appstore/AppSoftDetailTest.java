/*
 * Robolectric tests for the app detail screen, opened with the first app of page 1 from
 * StoreRule's server. They cover its texts and zooming screenshot gallery, and earn and free
 * downloads through to the installer intent and the server balance. They also check the refusals
 * for a missing account or an installed app, and sending reviews and feedback, including with the
 * server stopped.
 */
package com.android.appstore;

import static com.android.appstore.StoreRule.PHONE;
import static com.android.appstore.StoreRule.click;
import static com.android.appstore.StoreRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.biz.MGallery;
import com.android.appstore.biz.MTag;
import com.android.appstore.entity.AppInfo;
import com.android.appstore.version.AppGlobal;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app detail: screenshots, download and earn, free download, reviews and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AppSoftDetailTest {
	/**
	 * rule.store.stop() in the last test makes every later request in that test fail.
	 */
	@Rule
	public StoreRule rule = new StoreRule();

	/** The detail of the first app, with the extra the home list gives it. */
	private static AppSoftDetail detail() throws Exception {
		return detail(HttpAppStore.getJSONLastAppInfo(1).get(0));
	}

	private static AppSoftDetail detail(AppInfo app) {
		Bundle extras = new Bundle();
		extras.putParcelable("newsBean", app);
		return Robolectric.buildActivity(AppSoftDetail.class, new Intent().putExtras(extras)).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the server's totalPrice method for a phone's balance; returns the raw reply text, or
	 * null when none came.
	 */
	private static String balance(String phone) {
		AppInternetUtil.getContext("http://pay.store.example/pay/u.do?method=totalPrice&p=" + phone);
		return AppInternetUtil.resultinfo;
	}

	/** Taps 下载 and one of its dialog's buttons. */
	private static void download(AppSoftDetail detail, int button) {
		// BUTTON_POSITIVE is the earn download and BUTTON_NEUTRAL the free one, as the tests that
		// use them show.
		click(detail.findViewById(R.id.btnDownloading));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
	}

	/**
	 * A finished download ends with an install intent of the APK MIME type pointing at app1.apk in
	 * the download directory under external storage, and the file has to be non-empty.
	 */
	private static void assertInstallerStarted(AppSoftDetail detail) throws Exception {
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent installer = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(new File(Environment.getExternalStorageDirectory(), AppGlobal.downloadDir), "app1.apk");
		assertEquals(apk.getPath(), installer.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void tappingAHomeRowOpensTheDetailWithZoomingScreenshots() throws Exception {
		// With the guide marked as seen, the home opens straight to its list, and tapping row 0
		// has to start the detail for the first app.
		StoreRule.context().getSharedPreferences("Switc", 0).edit().putString("image", "1").commit();
		AppMainActivity home = Robolectric.setupActivity(AppMainActivity.class);
		ListView list = home.getListView();
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppSoftDetail detail = StoreRule.startNext(home, AppSoftDetail.class);
		View screen = detail.getWindow().getDecorView();
		// The header values are those of the first app of page 1 as the server supplies it.
		assertEquals("天气通V2.3", text(screen, R.id.tvSoftName));
		assertEquals("大小:1024KB", text(screen, R.id.tvdaxiao));
		assertEquals("版本:2.3", text(screen, R.id.banben));
		assertEquals("下载量:120", text(screen, R.id.downloadnumber));
		assertEquals("作者：晴空工作室", text(screen, R.id.author));
		assertEquals("随时查看全国城市天气预报。", text(screen, R.id.resourceshuomingInformation));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.imageicon)).getDrawable() != null);

		MGallery gallery = (MGallery) detail.findViewById(R.id.softgallery);
		// Six screenshots, each loaded asynchronously, so the test waits on every view.
		assertEquals(6, gallery.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			ImageView screenshot = (ImageView) gallery.getAdapter().getView(i, null, gallery);
			waitFor(() -> screenshot.getDrawable() != null);
		}
		// Each screenshot view carries an MTag with its zoom state: the first tap zooms in, giving
		// mZoom above 0 and the flag set, and the second tap clears the flag.
		View shot = gallery.getAdapter().getView(0, null, gallery);
		MTag tag = (MTag) shot.getTag();
		gallery.performItemClick(shot, 0, 0);
		waitFor(() -> tag.getmZoom() > 0);
		assertTrue(tag.getmFlag());
		gallery.performItemClick(shot, 0, 0);
		assertFalse(tag.getmFlag());
	}

	@Test
	public void earnDownloadSavesTheApkReportsItOnceAndStartsTheInstaller() throws Exception {
		StoreRule.writeAccount(PHONE);
		StoreRule.setPhone(PHONE);
		AppSoftDetail detail = detail();
		// The earn download shows a toast and notification 1 titled with the app name, saves the
		// APK, starts the installer and credits 0.5 to the phone. A second download installs again
		// but the balance stays 0.5, so the credit is reported once.
		download(detail, DialogInterface.BUTTON_POSITIVE);
		assertEquals("天气通正在下载！", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("天气通", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle().toString());
		assertInstallerStarted(detail);
		assertEquals("0.5", balance(PHONE));

		download(detail, DialogInterface.BUTTON_POSITIVE);
		assertInstallerStarted(detail);
		assertEquals("0.5", balance(PHONE));
	}

	@Test
	public void fewerOrMissingScreenshotsStillShowTheDetail() throws Exception {
		AppInfo app = HttpAppStore.getJSONLastAppInfo(1).get(0);
		// The info text lists screenshots after the colon, separated by ";". Two names give two
		// entries, and the missing none.png still gets an MTag; empty info gives none.
		app.info = "shot/app1/:1.png;none.png";
		MGallery gallery = (MGallery) detail(app).findViewById(R.id.softgallery);
		assertEquals(2, gallery.getAdapter().getCount());
		ImageView missing = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		assertTrue(missing.getTag() instanceof MTag);
		app.info = "";
		gallery = (MGallery) detail(app).findViewById(R.id.softgallery);
		assertEquals(0, gallery.getAdapter().getCount());
	}

	@Test
	public void aDownloadThatFailsSaysSo() throws Exception {
		StoreRule.writeAccount(PHONE);
		StoreRule.setPhone(PHONE);
		AppInfo app = HttpAppStore.getJSONLastAppInfo(1).get(0);
		// Pointing apkurl at an APK the server lacks makes notification 1 end with the failure
		// text.
		app.apkurl = app.apkurl.replace("app1.apk", "none.apk");
		AppSoftDetail detail = detail(app);
		download(detail, DialogInterface.BUTTON_POSITIVE);
		NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> "下载失败".equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(1)).getContentText())));
	}

	@Test
	public void earnDownloadIsRefusedWithoutAccountOrWhenInstalled() throws Exception {
		// With no account the earn download opens AppSoftSay; once a package labelled with the
		// same app name is installed, the download is refused with a toast.
		AppSoftDetail detail = detail();
		download(detail, DialogInterface.BUTTON_POSITIVE);
		assertEquals(AppSoftSay.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "weather.example";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		installed.applicationInfo.nonLocalizedLabel = "天气通";
		shadowOf(detail.getPackageManager()).installPackage(installed);
		detail = detail();
		download(detail, DialogInterface.BUTTON_POSITIVE);
		assertEquals("此软件已经安装，不能下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void freeDownloadReportsTheFixedPhone() throws Exception {
		AppSoftDetail detail = detail();
		// The free download works without an account, and its credit goes to the fixed phone the
		// test queries.
		download(detail, DialogInterface.BUTTON_NEUTRAL);
		assertInstallerStarted(detail);
		assertEquals("0.5", balance("88888888"));
	}

	@Test
	public void aSentReviewIsListedForItsApp() throws Exception {
		// A review sent from the detail becomes the single row of AppSoftWareReview, with the app
		// name and the text in CommentAdapter's title and info views.
		StoreRule.setPhone(PHONE);
		AppSoftDetail detail = detail();
		click(detail.findViewById(R.id.pinglunsoft));
		AppSoftReview review = StoreRule.startNext(detail, AppSoftReview.class);
		((EditText) review.findViewById(R.id.app_content)).setText("很好用");
		click(review.findViewById(R.id.send_btn));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		click(detail.findViewById(R.id.ClickCommand));
		AppSoftWareReview reviews = StoreRule.startNext(detail, AppSoftWareReview.class);
		ListView list = reviews.getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天气通", text(row, R.id.stationTitle));
		assertEquals("很好用", text(row, R.id.stationInfo));
	}

	@Test
	public void reviewAndFeedbackSayWhatWentWrong() throws Exception {
		// Without a phone, both review and feedback answer with a dialog instead of opening their
		// screens.
		AppSoftDetail detail = detail();
		click(detail.findViewById(R.id.pinglunsoft));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前没有注册，不能进行评论！", shadowOf(dialog).getMessage().toString());
		click(detail.findViewById(R.id.wentifankui));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前没有注册，不能进行问题反馈！", shadowOf(dialog).getMessage().toString());

		StoreRule.setPhone(PHONE);
		// Feedback refuses empty content, then sends.
		click(detail.findViewById(R.id.wentifankui));
		AppSoftFeedBack feedback = StoreRule.startNext(detail, AppSoftFeedBack.class);
		EditText content = (EditText) feedback.findViewById(R.id.app_content);
		click(feedback.findViewById(R.id.send_btn));
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		content.setText("下载太慢");
		click(feedback.findViewById(R.id.send_btn));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// Built directly with the id, sid and name extras, so it can still be sent after the
		// server is stopped.
		AppSoftReview review = Robolectric.buildActivity(AppSoftReview.class, new Intent()
				.putExtra("id", "1").putExtra("sid", PHONE).putExtra("name", "天气通")).setup().get();
		((EditText) review.findViewById(R.id.app_content)).setText("很好用");
		// With the server stopped, both the feedback send and the review send report failure.
		rule.store.stop();
		click(feedback.findViewById(R.id.send_btn));
		assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
		click(review.findViewById(R.id.send_btn));
		assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
	}
}
