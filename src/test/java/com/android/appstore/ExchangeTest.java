package com.android.appstore;

import static com.android.appstore.StoreRule.PHONE;
import static com.android.appstore.StoreRule.click;
import static com.android.appstore.StoreRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The exchange centre, recent exchanges, downloaded-and-earned list, refresh menus and register. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
	@Rule
	public StoreRule rule = new StoreRule();

	private static <T extends ListActivity> ListView loadedTab(String tag, Class<T> type) throws Exception {
		ListView list = StoreRule.startTab(tag, type).getListView();
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the row's share button and gives the text it sends. */
	private static String share(ListView list, int button) {
		View row = list.getAdapter().getView(0, null, list);
		click(row.findViewById(button));
		Intent send = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void exchangeCentreExchangesWhatTheBalanceCovers() throws Exception {
		StoreRule.setPhone(PHONE);
		StoreRule.earn(PHONE, 9);
		StoreRule.earn(PHONE, 7);
		ListView list = loadedTab("convert", AppSoftConvertibility.class);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("5元话费充值", text(row, R.id.Name));
		assertEquals("价格:¥5.0", text(row, R.id.price));
		waitFor(() -> ((ImageView) row.findViewById(R.id.connbilityimage)).getDrawable() != null);

		assertEquals("兑换成功，请等候短信提示!", tap(list, 0));
		assertEquals("您当前余额不足，不能兑换话费！", tap(list, 1));
		AppSoftConvertibility centre = (AppSoftConvertibility) list.getContext();
		shadowOf(centre).clickMenuItem(android.view.Menu.FIRST);
		assertEquals("免费下载,轻松获得现金,我的账户：¥1.5", text(centre.getWindow().getDecorView(), R.id.mutle));
	}

	@Test
	public void tabsStandWhenTheBalanceIsNotAnswered() throws Exception {
		StoreRule.setPhone(PHONE);
		ListView list = loadedTab("convert", AppSoftConvertibility.class);
		rule.store.stop();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("服务器请求超时！", ShadowToast.getTextOfLatestToast());
		Class<?>[] screens = { AppSoftConvertibility.class, AppSoftOutDownLoading.class, AppSoftChilled.class };
		String[] tags = { "convert", "download", "chilled" };
		for (int i = 0; i < tags.length; i++) {
			Activity tab = StoreRule.startTab(tags[i], screens[i].asSubclass(Activity.class));
			Dialog waiting = ShadowDialog.getLatestDialog();
			waitFor(() -> !waiting.isShowing());
			shadowOf(tab).clickMenuItem(android.view.Menu.FIRST);
		}
	}

	@Test
	public void exchangeWithoutPhoneLeadsToRegistering() throws Exception {
		ListView list = loadedTab("convert", AppSoftConvertibility.class);
		assertEquals("您当前没有注册，不能兑换话费！", tap(list, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		AppSoftSay say = StoreRule.startNext((Activity) list.getContext(), AppSoftSay.class);
		click(say.findViewById(R.id.say_login));
		StoreRule.startNext(say, AppSoftDetailRegister.class);
	}

	@Test
	public void recentExchangesAndEarnedAppsAreListedAndShared() throws Exception {
		StoreRule.setPhone(PHONE);
		StoreRule.earn(PHONE, 9);
		com.android.appstore.biz.HttpUtil.getContext("http://pay.store.example/pay/shop.do?method=changeCommodity&p=" + PHONE + "&c=1");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		ListView chilled = loadedTab("chilled", AppSoftChilled.class);
		View row = chilled.getAdapter().getView(0, null, chilled);
		assertEquals("1元话费充值", text(row, R.id.Name_down_chill));
		assertEquals("消费：¥1.0", text(row, R.id.price_down_chill));
		assertEquals("时间：" + today, text(row, R.id.app_time_down_chill));
		assertTrue(share(chilled, R.id.app_time_share_chill).contains("1元话费充值"));

		ListView earned = loadedTab("download", AppSoftOutDownLoading.class);
		row = earned.getAdapter().getView(0, null, earned);
		assertEquals("地图导航", text(row, R.id.Name_down));
		assertEquals("时间:" + today, text(row, R.id.price_down));
		assertEquals("赚取：¥1.5", text(row, R.id.app_time_down));
		assertTrue(share(earned, R.id.app_time_share).contains("地图导航软件,获得¥1.5"));
	}

	@Test
	public void refreshMenusShowTheBalanceOrSayNotRegistered() throws Exception {
		Activity[] tabs = { StoreRule.startTab("download", AppSoftOutDownLoading.class),
				StoreRule.startTab("chilled", AppSoftChilled.class) };
		for (Activity tab : tabs) {
			shadowOf(tab).clickMenuItem(android.view.Menu.FIRST);
			assertEquals("您当前还没有注册！", ShadowToast.getTextOfLatestToast());
		}
		StoreRule.setPhone(PHONE);
		StoreRule.earn(PHONE, 7);
		for (Activity tab : tabs) {
			shadowOf(tab).clickMenuItem(android.view.Menu.FIRST);
			assertEquals("免费下载,轻松获得现金,我的账户：¥1.0", text(tab.getWindow().getDecorView(), R.id.mutle));
		}
	}

	@Test
	public void registerStoresNameAndPasswordForThePhone() {
		AppSoftDetailRegister register = Robolectric.setupActivity(AppSoftDetailRegister.class);
		View commit = register.findViewById(R.id.commit);
		click(commit);
		assertEquals("注册信息不全!", ShadowToast.getTextOfLatestToast());

		StoreRule.setPhone(PHONE);
		((EditText) register.findViewById(R.id.login_phone_number_pwd_user)).setText("xiaoming");
		((EditText) register.findViewById(R.id.login_phone_number_pwd)).setText("secret");
		click(commit);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(AppStroeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(register.isFinishing());
	}
}
