/*
 * Shows the registered user's recent spending records in a list, with their cash balance in a
 * header text view. onCreate shows a progress dialog and starts run() on a worker thread. run()
 * waits three seconds, checks network state through AppGlobal, posts one message code to
 * updateHandler and dismisses the dialog. On the connected code the handler reads the stored phone
 * number, queries the balance through AppInternetUtil and fills the list from getAdapter. The
 * refresh menu item repeats only the balance query.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.entity.ChilledSoftInfo;
import com.android.appstore.version.AppGlobal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 近期消费
 * 
 */
public class AppSoftChilled extends ListActivity implements Runnable {
	/**
	 * Codes carried in msg.what from run() to updateHandler; together with NO_NETWORK below they
	 * must stay distinct so the switch picks the right branch.
	 */
	private static final int NETWORK_CONNECTED = 0;
	private static final int NETWORK_DISCONNECTED = 1;
	private LinearLayout linearLoading = null;
	private TextView more = null;
	private LinearLayout loading = null;
	private ListView m_appListView = null;
	/** 列表适配器 */
	private AppChilledAdapter appchilledAdapter = null;
	/** 等待提示框 */
	private ProgressDialog myDialog = null;
	private static final int NO_NETWORK = 3;
	private TextView tv;
	private TextView tv1;
	/**
	 * Last balance string read by the handler, taken from the static AppInternetUtil.resultinfo
	 * right after each request.
	 */
	String result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_chilled);
		m_appListView = (ListView) findViewById(android.R.id.list);
		tv = (TextView) findViewById(R.id.mutle);		
		// The dialog exists before the worker thread starts, so run() can always dismiss it in its
		// finally block.
		myDialog = ProgressDialog.show(this, "请稍等", "数据正在获取...", true);
		new Thread(this).start();
		tv.setHorizontallyScrolling(true);
		tv.setFocusable(true);
	}

	/**
	 * Created as a field initializer during construction on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_CONNECTED:
				// A non-null "phone" entry in the UserInfo preferences marks a registered user;
				// null sends control to the unregistered branch.
				String nick=getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("phone", null);
				if (nick != null) {	
					String urlpath = "http://pay.appstore.example/pay/u.do?method=totalPrice&p="+ URLEncoder.encode(nick.trim());
					AppInternetUtil.getContext(urlpath);
					// resultinfo is shared static state filled by the getContext call just before,
					// so it must be read immediately after that call.
					result = AppInternetUtil.resultinfo;   
					if (result != null && !"".equals(result)) {			
						// The parsed value is shown unrounded, e.g. "12.5" becomes ¥12.5; a
						// non-numeric string makes parseDouble throw NumberFormatException.
						tv.setText("免费下载使用、轻松获得现金,累计现金:" + "¥"+(Double.parseDouble(result)));
						Toast.makeText(AppSoftChilled.this, "您的账户金额：" + Double.parseDouble(result), 3).show();	
					}	
					m_appListView.setDividerHeight(1);
				    // The list is attached in both branches; setAdapter receives null if the
				    // records fetch inside getAdapter threw.
				    m_appListView.setAdapter(getAdapter());
				} else {
					m_appListView.setDividerHeight(1);
				    m_appListView.setAdapter(getAdapter());
					tv.setText("您当前没有注册，没有现金，无法兑换话费！");		
				}	
				break;
			case NETWORK_DISCONNECTED:
				Toast.makeText(AppSoftChilled.this, "服务器请求超时！", 5).show();
				break;
			case NO_NETWORK:
				Toast.makeText(AppSoftChilled.this, "服务器连接失败！", 5).show();
				break;
			}
		
		}
	};

	@Override
	public void run() {
		// One message is obtained and at most one code is sent per run; an interrupt during the
		// sleep sends nothing.
		Message message = updateHandler.obtainMessage();
		try {
			Thread.sleep(3000);
			// If checkNetworkInfo returns false the code is NETWORK_CONNECTED; if it returns true,
			// checkNet decides between NETWORK_DISCONNECTED (true) and NO_NETWORK (false).
			if (AppGlobal.checkNetworkInfo(this)) {
				if (AppGlobal.checkNet(this)) {					
					message.what = NETWORK_DISCONNECTED;
					updateHandler.sendMessage(message);
				} else {					
					message.what = NO_NETWORK;
					updateHandler.sendMessage(message);
				}
			} else {			
				message.what = NETWORK_CONNECTED;
				updateHandler.sendMessage(message);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not a message was sent, so the spinner never stays up after this
			// thread ends.
			myDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id Menu.FIRST is the value onOptionsItemSelected matches to trigger the
		// refresh.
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
				// Rounding to two decimals works as round(x*100)/100, e.g. "3.456" → 345.6 → 346 →
				// 3.46.
				if (result != null && !"".equals(result)) {
					// 保留小数后两位
					float balance = Math
							.round(Float.parseFloat(result) * 100) / 100.0F;
					tv.setText("免费下载,轻松获得现金,我的账户：¥" + balance);
					Toast.makeText(AppSoftChilled.this, "您的账户金额："// 提示用户的当前余额
							+ balance, 3).show();
				}
			} else {
				Toast.makeText(AppSoftChilled.this, "您当前还没有注册！", 3).show();
			}
		}
		// Returns true for every item, so the superclass handler is never consulted.
		return true;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Builds the adapter once and reuses it; the phone may be null and is passed through as is,
	 * and an exception leaves the field null so the next call tries again.
	 */
	private AppChilledAdapter getAdapter() {
		String nick = getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
				.getString("phone", null);
		if (appchilledAdapter == null) {
			try {
				appchilledAdapter = new AppChilledAdapter(this,
						HttpAppStore.getJSONLastChilledInfo(nick));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appchilledAdapter;
	}

	public class AppChilledAdapter extends ArrayAdapter<ChilledSoftInfo> {
		/**
		 * Caches one row view per position; convertView is ignored, so each row is inflated once
		 * and kept for the adapter's lifetime, even if its data later changes.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		/**
		 * Overwritten on every getView call, which is why the share listener captures its own copy
		 * below.
		 */
		ChilledSoftInfo appUnit = null;

		public AppChilledAdapter(Activity activity, List<ChilledSoftInfo> newsList) {
			super(activity, 0, newsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = viewMap.get(position);
			appUnit = getItem(position);
			if (v == null) {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.app_chilled_row, null);
				v.setClickable(false);
				v.setTag(appUnit);
				TextView appName = (TextView) v
						.findViewById(R.id.Name_down_chill);
				appName.setText(appUnit.SoftName);
				TextView price = (TextView) v
						.findViewById(R.id.price_down_chill);
				price.setText("消费：¥" + appUnit.SoftPrice);
				TextView time = (TextView) v
						.findViewById(R.id.app_time_down_chill);
				// 只显示日期部分
				String[] arg=appUnit.data.split(" ");
				// Keeps the text before the first space; a value with no space is shown whole.
				String  date = arg[0]; 		
				time.setText("时间：" + date);
				
				// 分享时使用本行对应的记录
				final ChilledSoftInfo sharedUnit = appUnit;
				Button share = (Button) v
						.findViewById(R.id.app_time_share_chill);		
				share
				.setOnClickListener(new Button.OnClickListener() {
				Intent intent;
				@Override
				public void onClick(View v) {					
					intent = new Intent();
					intent.putExtra(
							Intent.EXTRA_TEXT,
							"我正在使用手使客快送钱得到"+sharedUnit.SoftName+"软件,获得¥"+sharedUnit.SoftPrice+"！亲测，每天动动手指三天一张10元充值卡绝对不是问题！赶快下载哦下载地址：http://pay.appstore.example/pay/pay.jsp");

					// An implicit send of plain text lets the system offer any app that accepts
					// shared text.
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");

					startActivity(intent);
					}
				});
				// Stored only after the row is fully bound, so later calls for this position
				// return it unchanged.
				viewMap.put(position, v);
			}
			return v;
		}
	}
}
