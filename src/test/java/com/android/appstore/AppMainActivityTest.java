/*
 * Robolectric tests for the home tab and the screens it leads to. Each test runs against the store
 * server that StoreRule provides and sets accounts, preferences or network state through the rule.
 * It then starts AppMainActivity and checks texts, list paging, the guide, the banner timer, the
 * options menu and the feedback mail. Setting "image" to "1" in the "Switc" preferences is how a
 * test skips the guide.
 */
package com.android.appstore;

import static com.android.appstore.StoreRule.click;
import static com.android.appstore.StoreRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellazo.sdk.ReadAccountInfo;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home tab: guide, banner, account and balance, app list and its second page, menu and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
	/**
	 * Each test gets a fresh rule; stopping rule.store makes the server stop answering.
	 */
	@Rule
	public StoreRule rule = new StoreRule();

	/**
	 * The list is filled asynchronously, so callers wait until an adapter is set before counting
	 * rows.
	 */
	private static ListView loadedList(AppMainActivity home) throws Exception {
		ListView list = home.getListView();
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Scrolls to the loading footer at the end of the list and lets it rest there. */
	private static void scrollToEnd(ListView list) {
		// Calls the list's own scroll listener instead of scrolling: with 17 rows it reports items
		// 13 to 16 as visible, the last row on screen. It then reports the idle state, after which
		// the tests see the next page added.
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int total = list.getAdapter().getCount();
		listener.onScroll(list, total - 4, 4, total);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void firstStartOpensGuideKeepsAccountAndLoadsBothPages() throws Exception {
		// An account is written before start; after loading, StoreRule.phone() holds the same
		// number.
		StoreRule.writeAccount("13811112222");
		AppMainActivity home = StoreRule.startTab("main", AppMainActivity.class);
		// Without the "Switc" preference this is a first start, so the guide is the first activity
		// started.
		assertEquals(AppSwitchViewActivtiy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ListView list = loadedList(home);
		assertEquals("13811112222", StoreRule.phone());
		assertEquals("免费下载使用、轻松获得现金,累计现金:¥0.0", ((TextView) home.findViewById(R.id.mutle)).getText().toString());
		// Page 1 gives 17 rows; the scroll below adds one more, at index 17.
		assertEquals(17, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天气通", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals("版本：V2.3", ((TextView) row.findViewById(R.id.appSize)).getText().toString());
		assertEquals("送钱¥：0.5", ((TextView) row.findViewById(R.id.SoftPrice)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// Icons arrive through a background load, so the test waits for the drawable.
		waitFor(() -> icon.getDrawable() != null);

		scrollToEnd(list);
		assertEquals(18, list.getAdapter().getCount());
		assertEquals("成语词典", ((TextView) list.getAdapter().getView(17, null, list).findViewById(R.id.appName)).getText().toString());

		Gallery banner = (Gallery) home.findViewById(R.id.Gallery01);
		// Seven banner images, the length of AppImageAdapter's list; the wait passes once the
		// selection leaves position 2 without any input.
		assertEquals(7, banner.getAdapter().getCount());
		waitFor(() -> banner.getSelectedItemPosition() != 2);
	}

	@Test
	public void laterStartSkipsGuideAndLoadsSecondPage() throws Exception {
		// Marks the guide as seen, so no activity is started and the unregistered balance text is
		// shown.
		StoreRule.context().getSharedPreferences("Switc", 0).edit().putString("image", "1").commit();
		AppMainActivity home = Robolectric.setupActivity(AppMainActivity.class);
		assertNull(shadowOf(home).getNextStartedActivity());
		ListView list = loadedList(home);
		assertEquals("您当前没有注册，没有现金，无法兑换话费！", ((TextView) home.findViewById(R.id.mutle)).getText().toString());
		scrollToEnd(list);
		assertEquals(18, list.getAdapter().getCount());
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesTheHomeStanding() throws Exception {
		StoreRule.context().getSharedPreferences("Switc", 0).edit().putString("image", "1").commit();
		// Registered, but with the server stopped the list holds a single row; scrolling, the
		// balance menu item and a fresh start with an account file all have to run without
		// throwing.
		StoreRule.setPhone(StoreRule.PHONE);
		rule.store.stop();
		AppMainActivity home = Robolectric.setupActivity(AppMainActivity.class);
		ListView list = loadedList(home);
		assertEquals(1, list.getAdapter().getCount());
		scrollToEnd(list);
		shadowOf(home).clickMenuItem(3);
		StoreRule.writeAccount("13811112222");
		loadedList(Robolectric.setupActivity(AppMainActivity.class));
	}

	@Test
	public void closingTheHomeStopsTheBannerTimer() throws Exception {
		// Threads alive before the start are remembered, so the banner's java.util.Timer thread,
		// named Timer-N, can be found; after destroy it has to end within 5000 ms.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<AppMainActivity> home = Robolectric.buildActivity(AppMainActivity.class).setup();
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		home.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void guideMovesOnWithEachTapAndClosesAfterTheLast() {
		AppSwitchViewActivtiy guide = Robolectric.setupActivity(AppSwitchViewActivtiy.class);
		View page = ((android.view.ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Relies on guide01 to guide05 having consecutive resource ids: tap i shows guide01 + i,
		// so four taps reach guide05 and the fifth finishes the activity.
		for (int i = 1; i <= 4; i++) {
			page.performClick();
			assertEquals(R.drawable.guide01 + i, shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId());
		}
		assertFalse(guide.isFinishing());
		page.performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withoutConnectionTheHomeSaysWhy() throws Exception {
		// No active network but a known, disconnected WIFI entry gives the timeout toast; removing
		// the WIFI entry as well gives the connection-failure toast.
		shadowOf(StoreRule.connectivity()).setActiveNetworkInfo(null);
		shadowOf(StoreRule.connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Robolectric.setupActivity(AppMainActivity.class);
		waitFor(() -> "服务器请求超时！".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(StoreRule.connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Robolectric.setupActivity(AppMainActivity.class);
		waitFor(() -> "服务器连接失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void menuItemsDoTheirJobs() throws Exception {
		AppMainActivity home = Robolectric.setupActivity(AppMainActivity.class);
		// Drains the guide start so that later getNextStartedActivity calls see only what the menu
		// items start.
		shadowOf(home).getNextStartedActivity();
		TextView balance = (TextView) home.findViewById(R.id.mutle);
		loadedList(home);

		// Menu item 1 opens a browser VIEW intent, 2 shows the customer-service dialog, 3
		// refreshes the balance and 4 opens AppDownQuestion.
		shadowOf(home).clickMenuItem(1);
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.giftstore.example", browser.getDataString());

		shadowOf(home).clickMenuItem(2);
		AlertDialog kefu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客服电话：400-000-0000", ((TextView) shadowOf(kefu).getView()).getText().toString());

		// Item 3 answers with a toast while no phone is set; once a phone is set and
		// StoreRule.earn has recorded earnings, it writes the balance into the mutle text.
		shadowOf(home).clickMenuItem(3);
		assertEquals("您当前还没有注册！", ShadowToast.getTextOfLatestToast());
		StoreRule.setPhone(StoreRule.PHONE);
		StoreRule.earn(StoreRule.PHONE, 9);
		shadowOf(home).clickMenuItem(3);
		assertEquals("免费下载,轻松获得现金,我的账户：¥1.5", balance.getText().toString());

		shadowOf(home).clickMenuItem(4);
		assertEquals(AppDownQuestion.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackOpensTheEmailComposer() {
		// The feedback screen refuses empty content and fails while no activity handles a mailto
		// ACTION_SENDTO intent. Once one is registered it succeeds, and EXTRA_TEXT carries the
		// content and the contact joined together.
		AppDownQuestion question = Robolectric.setupActivity(AppDownQuestion.class);
		EditText content = (EditText) question.findViewById(R.id.editContent);
		EditText contact = (EditText) question.findViewById(R.id.lianxifangshi);
		View commit = question.findViewById(R.id.commit);
		contact.setText("me@mail.example");
		commit.performClick();
		assertEquals("不能为空！！！", ShadowToast.getTextOfLatestToast());

		content.setText("列表加载慢");
		commit.performClick();
		assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.example";
		mailApp.activityInfo.name = "mail.example.Compose";
		Intent compose = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
		shadowOf(question.getPackageManager()).addResolveInfoForIntent(compose, mailApp);
		commit.performClick();
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		Intent sent = shadowOf(question).getNextStartedActivity();
		assertEquals("列表加载慢,联系方式：me@mail.example", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void accountFileWrittenByWriteAccountInfoReadsBack() throws Exception {
		// Checks the account file end to end: StoreRule.writeAccount writes the XML under external
		// storage, and the SDK's ReadAccountInfo reads back the pid given and the phone number the
		// rule stores.
		StoreRule.writeAccount("pid-7");
		ReadAccountInfo account = new ReadAccountInfo(Environment.getExternalStorageDirectory()
				+ "/Android/data/com.pellazo.sdk/PellaZoAccount.xml");
		assertEquals("pid-7", account.pid);
		assertEquals("13900000000", account.phoneNum);
	}
}
