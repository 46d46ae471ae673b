/*
 * Lists goods that can be bought with the account's cash and lets a registered user exchange one
 * by tapping it. Startup follows the same pattern as the spending list: onCreate shows a progress
 * dialog, run() sleeps three seconds, posts a network code to updateHandler and dismisses the
 * dialog. The handler then loads the balance and the goods list. A tap re-reads the balance and
 * compares it with the item's price. Only when the balance covers the price does it call the
 * exchange URL through HttpUtil, then it shows a dialog chosen by the outcome. Row images arrive
 * later through AsyncImageLoader callbacks.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.AsyncImageLoader;
import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.biz.HttpUtil;
import com.android.appstore.entity.ShoppingInfo;
import com.android.appstore.version.AppGlobal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分可兑换软件中心
 * 
 */
public class AppSoftConvertibility extends ListActivity implements Runnable {
	private static final int NETWORK_CONNECTED = 0;
	private static final int NETWORK_DISCONNECTED = 1;
	public static final int REFRESH = 0;
	private LinearLayout linearLoading = null;
	private TextView more = null;
	private LinearLayout loading = null;
	private ListView m_appListView = null;
	/** 列表适配器 */
	private ShoppingAdapter appAdapter = null;
	/** 等待提示框 */
	private ProgressDialog myDialog = null;
	/**
	 * Balance string last read from AppInternetUtil.resultinfo by the handler.
	 */
	private String result = null;
	private TextView tv;
	private int softId[];
	private List<ShoppingInfo> newsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_converbility);
		m_appListView = (ListView) findViewById(android.R.id.list);
		tv = (TextView) findViewById(R.id.mutle);
		myDialog = ProgressDialog.show(this, "请稍等", "数据正在获取...", true);
		new Thread(this).start();
		tv.setHorizontallyScrolling(true);
		tv.setFocusable(true);
	}

	/**
	 * Handles only two codes; any other msg.what falls through the switch and does nothing.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_CONNECTED:
				String nick = getSharedPreferences("UserInfo",
						Context.MODE_PRIVATE).getString("phone", null);
				if (nick != null) {
					String urlpath = "http://pay.appstore.example/pay/u.do?method=totalPrice&p="
							+ URLEncoder.encode(nick.trim());
					AppInternetUtil.getContext(urlpath);
					result = AppInternetUtil.resultinfo;
					if (result != null && !"".equals(result)) {
						// Shown unrounded here, unlike the menu refresh, which rounds to two
						// decimals.
						tv.setText("免费下载使用、轻松获得现金,累计现金:" + "¥"
								+ (Double.parseDouble(result)));
						Toast.makeText(
								AppSoftConvertibility.this,
								"您的账户金额："
										+ Double.parseDouble(result), 3).show();
					}
					m_appListView.setDividerHeight(1);
					m_appListView.setAdapter(getAdapter());
				} else {
					m_appListView.setDividerHeight(1);
					m_appListView.setAdapter(getAdapter());
					tv.setText("您当前没有注册，没有现金，无法兑换话费！");
				}
				break;
			case NETWORK_DISCONNECTED:
				Toast.makeText(AppSoftConvertibility.this, "服务器请求超时！", 5).show();
				break;
			}
		}
	};

	@Override
	public void run() {
		Message message = updateHandler.obtainMessage();

		try {
			Thread.sleep(3000);
			// A single check: true posts NETWORK_DISCONNECTED and false posts NETWORK_CONNECTED.
			if (AppGlobal.checkNetworkInfo(this)) {
				message.what = NETWORK_DISCONNECTED;
				updateHandler.sendMessage(message);
			} else {
				message.what = NETWORK_CONNECTED;
				updateHandler.sendMessage(message);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Dismisses the spinner even when the sleep is interrupted and no message is sent.
			myDialog.dismiss();
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The tag is the ShoppingInfo that getView stored on this row, so the click works on that
		// row's record.
		ShoppingInfo commodity = (ShoppingInfo) v.getTag();
		String nick = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("phone", null);
		// An unregistered user gets a dialog that leads to AppSoftSay and closes this screen.
		if (nick == null) {
			showSayDialog("您当前没有注册，不能兑换话费！");
		} else {
			String urlpath = "http://pay.appstore.example/pay/u.do?method=totalPrice&p="
					+ URLEncoder.encode(nick.trim());
			AppInternetUtil.getContext(urlpath);
			String result = AppInternetUtil.resultinfo;
			// A null or empty balance stops here, before either string is parsed.
			if (result == null || "".equals(result)) {
				Toast.makeText(AppSoftConvertibility.this, "服务器请求超时！", 5).show();
				return;
			}
			// 把页面的账户余额转化为double型
			double balance = Double.parseDouble(result.trim());
			// 把页面的商品价格转化为double型
			double price = Double.parseDouble(commodity.price.trim());
			// 比较金额的大小，金额大于账户余额则不能兑换话费
			if (price > balance) {
				// Reached only when the price strictly exceeds the balance, e.g. price "20"
				// against balance "10.5"; equal amounts such as "10" and "10" go on to the
				// exchange.
				showBalanceDialog("您当前余额不足，不能兑换话费！");
			} else {
				// 通过电话号码和商品id进行商品的兑换
				String exchangeUrl = "http://pay.appstore.example/pay/shop.do?method=changeCommodity&p="
						+ URLEncoder.encode(nick.trim()) + "&c=" + commodity.id;
				// Prints the full request URL, including the phone number, to standard output.
				System.out.println(exchangeUrl);
				// getContext sets the static boolean HttpUtil.resultinfo, which the next line
				// reads to choose the dialog.
				HttpUtil.getContext(exchangeUrl);
				// 判断返回值真或者假。如果为真则显示兑换成功，为假则兑换失败，余额不足
				if (HttpUtil.resultinfo) {
					// On success, the dialog's button opens AppSoftDetailRegister and finishes
					// this activity.
					showDialog("兑换成功，请等候短信提示!");
				} else {
					showFailDialog("兑换失败，您的余额不足");
				}
			}
		}
	}

	/**
	 * Fetches the goods list once, with no user parameter; if the fetch throws, it returns null
	 * and retries on the next call.
	 */
	private ShoppingAdapter getAdapter() {
		if (appAdapter == null) {
			try {
				appAdapter = new ShoppingAdapter(this,
						HttpAppStore.getJSONLastShoppingInfo());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appAdapter;
	}

	public class ShoppingAdapter extends ArrayAdapter<ShoppingInfo> {
		/**
		 * One loader per adapter, shared by every row's image request.
		 */
		private AsyncImageLoader imageLoader = new AsyncImageLoader();
		/**
		 * Keeps each inflated row by position, so rows are built once and convertView is never
		 * reused.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public ShoppingAdapter(Activity activity, List<ShoppingInfo> newsList) {
			super(activity, 0, newsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = viewMap.get(position);
			ShoppingInfo appUnit = getItem(position);
			if (v == null) {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.app_converbility_row, null);
				v.setClickable(false);
				v.setTag(appUnit);
				TextView appName = (TextView) v.findViewById(R.id.Name);
				appName.setText(appUnit.name);
				TextView price = (TextView) v.findViewById(R.id.price);
				price.setText("价格:¥" + appUnit.price);

				// Declared final so the callback can set the drawable on this row's own view
				// whenever the loader delivers it.
				final ImageView image = (ImageView) v
						.findViewById(R.id.connbilityimage);
				imageLoader.loadDrawable(appUnit.image,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								image.setImageDrawable(imageDrawable);
							}
						});
				viewMap.put(position, v);
			}
			return v;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "刷  新").setIcon(R.drawable.random);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			String nick = getSharedPreferences("UserInfo",
					Context.MODE_PRIVATE).getString("phone", null);
			// 检测用户是否已经注册。如果以已注册，则查询金额。
			if (nick != null) {
				String urlpath = "http://pay.appstore.example/pay/u.do?method=totalPrice&p="
						+ URLEncoder.encode(nick.trim());
				AppInternetUtil.getContext(urlpath);
				String result = AppInternetUtil.resultinfo;
				// Two-decimal rounding, e.g. "3.456" → 345.6 → 346 → 3.46.
				if (result != null && !"".equals(result)) {
					// 保留小数后两位
					float balance = Math
							.round(Float.parseFloat(result) * 100) / 100.0F;
					tv.setText("免费下载,轻松获得现金,我的账户：¥" + balance);
					Toast.makeText(AppSoftConvertibility.this, "您的账户金额："// 提示用户的当前余额
							+ balance, 3).show();
				}
			} else {
				Toast.makeText(AppSoftConvertibility.this, "您当前还没有注册！", 3).show();
			}
		}
		// Claims every menu selection as handled.
		return true;
	}

	/**
	 * Takes a String, so it is a separate overload from Activity.showDialog(int).
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AppSoftConvertibility.this);
		// Not cancelable, so only the button closes it and triggers the move to the next screen.
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent t = new Intent();
						t.setClass(AppSoftConvertibility.this,
								AppSoftDetailRegister.class);
						AppSoftConvertibility.this.startActivity(t);
						AppSoftConvertibility.this.finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The empty button handler still closes the dialog, because AlertDialog dismisses itself on a
	 * button press.
	 */
	private void showBalanceDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AppSoftConvertibility.this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Behaves the same as showBalanceDialog; only the message passed in differs.
	 */
	private void showFailDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AppSoftConvertibility.this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shown when no phone number is stored; confirming opens AppSoftSay and finishes this
	 * activity.
	 */
	private void showSayDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AppSoftConvertibility.this);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent ints = new Intent();
						ints.setClass(getApplicationContext(),
								AppSoftSay.class);
						AppSoftConvertibility.this.startActivity(ints);
						AppSoftConvertibility.this.finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
