/*
 * Shows the user's cash balance and a list of downloaded apps with their earnings, both fetched
 * from the server. onCreate shows a progress dialog and starts a thread that waits 3 s, checks the
 * network through AppGlobal.checkNetworkInfo and posts a result code to updateHandler, which runs
 * on the main thread. For NETWORK_CONNECTED the handler reads the stored phone from "UserInfo",
 * fetches the total price through AppInternetUtil, and fills in the header text and the list. The
 * menu's refresh item repeats only the balance request. The list comes from a lazily built
 * AppLoadAdapter whose rows each carry a share button.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.entity.DownSoftInfo;
import com.android.appstore.version.AppGlobal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 外部网络
 */
public class AppSoftOutDownLoading extends ListActivity {
	private LinearLayout linearLoading = null;
	private TextView more = null;
	private LinearLayout loading = null;
	private AppLoadAdapter appdownAdapter = null;
	private ProgressDialog myDialog = null;
	/**
	 * Holds the last balance reply read by the handler; the refresh menu uses its own local
	 * variable instead.
	 */
	String result = null;
	private static final int NETWORK_CONNECTED = 0;
	private static final int NETWORK_DISCONNECTED = 1;
	private ListView listView1 = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_outdownloading);
		listView1 = (ListView) findViewById(android.R.id.list);
        // tv is declared further down the class and must be bound here before the handler or the
        // refresh menu write the balance into it.
        tv = (TextView)findViewById(R.id.mutle);
		myDialog = ProgressDialog.show(AppSoftOutDownLoading.this, "请稍等",
				"数据正在获取...", true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message comes from updateHandler, so handleMessage runs on the thread that
				// created the handler, here the main thread, where views may be changed.
				Message message = updateHandler.obtainMessage();
				try {
					Thread.sleep(3000);
					/* 查看WIFI是否可用 */
					if (!AppGlobal.checkNetworkInfo(AppSoftOutDownLoading.this)) {
						message.what = NETWORK_CONNECTED;
						updateHandler.sendMessage(message);
					} else {
						message.what = NETWORK_DISCONNECTED;
						updateHandler.sendMessage(message);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The finally block closes the dialog even when the sleep is interrupted; in
					// that case no message is sent and the list stays empty.
					myDialog.dismiss();
				}
			}
		}).start();
		// Horizontal scrolling plus focus lets a long balance line scroll sideways instead of
		// wrapping.
		tv.setHorizontallyScrolling(true);
		tv.setFocusable(true);
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_CONNECTED:
				// 网络已连接
				SharedPreferences settings = getSharedPreferences("UserInfo",
						Activity.MODE_PRIVATE);
			
				String nick = settings.getString("phone", null);
				if(nick!=null){
					String urlpath = "http://pay.example/pay/u.do?method=totalPrice&p="+URLEncoder.encode(nick.trim());
					AppInternetUtil.getContext(urlpath);
						  result = AppInternetUtil.resultinfo;
			     
					// A null or empty reply skips the balance text, but the list is still loaded;
					// a reply that is not a number makes parseDouble throw NumberFormatException.
					if(result != null && !"".equals(result)){
				      double balance=Double.parseDouble(result);
						tv.setText("免费下载使用、轻松获得现金,累计现金:¥"+balance);
						Toast.makeText(AppSoftOutDownLoading.this, "您的账户金额："+balance, 3).show();
					}
					listView1.setDividerHeight(1);
					listView1.setAdapter(getAdapter());
				}else{
					listView1.setDividerHeight(1);
					listView1.setAdapter(getAdapter());
					tv.setText("您当前没有注册，没有现金，无法兑换话费！");
				}
				break;
			case NETWORK_DISCONNECTED:
				Toast.makeText(AppSoftOutDownLoading.this,
						"服务器请求超时！", 5).show();
				break;
			}
		}

	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 1, "刷  新").setIcon(R.drawable.random);
		return super.onCreateOptionsMenu(menu);
	}

	private TextView tv;
	private TextView tv1;

	/**
	 * The refresh item only fetches the balance again; the list adapter is cached and is not
	 * rebuilt.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			SharedPreferences settings = getSharedPreferences("UserInfo",
					Activity.MODE_PRIVATE);
		
			String nick = settings.getString("phone", null);
			if(nick != null){
				String urlpath ="http://pay.example/pay/u.do?method=totalPrice&p="+URLEncoder.encode(nick.trim());
				AppInternetUtil.getContext(urlpath);
				String result = AppInternetUtil.resultinfo;
				if(result != null && !"".equals(result)){
					// Rounds to two decimals: "3.14159" gives 314.159, which rounds to 314 and
					// divides back to 3.14.
					float balance=Math.round(Float.parseFloat(result)*100)/100f;
					tv.setText("免费下载,轻松获得现金,我的账户：¥"+balance);
					Toast.makeText(AppSoftOutDownLoading.this, "您的账户金额："+balance, 3).show();
				}
			}else{
				Toast.makeText(this, "您当前还没有注册！", 3).show();
			}
		}

		// Returns true for every item, so each selection is treated as handled here.
		return true;

	}

	/**
	 * Builds the adapter once and reuses it. If the download-list request throws, the adapter
	 * stays null, the list gets no data, and a later call tries again.
	 */
	private AppLoadAdapter getAdapter() {
		SharedPreferences settings = getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
	
		String nick = settings.getString("phone", null);
		if (appdownAdapter == null) {
			try {
				appdownAdapter = new AppLoadAdapter(this,
						HttpAppStore.getJSONLastDownSoftInfo(nick));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return appdownAdapter;
	}

	/**
	 * 列表适配器
	 */
	public class AppLoadAdapter extends ArrayAdapter<DownSoftInfo> {
		/**
		 * Keeps each built row by its position; getView overwrites the entry whenever that row is
		 * built again.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		public AppLoadAdapter(Activity activity, List<DownSoftInfo> newsList) {
			super(activity, 0, newsList);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final DownSoftInfo appUnit = getItem(position);
			// A new row is inflated on every call instead of reusing convertView, so each returned
			// view is fresh.
			View v = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.app_down_row, null);
			v.setClickable(false);
			v.setTag(appUnit);

			TextView appName = (TextView) v.findViewById(R.id.Name_down);
			appName.setText(appUnit.SoftName);

			TextView time = (TextView) v.findViewById(R.id.price_down);

			// Only the part before the first space is shown; a time with no space is shown whole.
			String a[] = appUnit.time.split(" ");
			String date = a[0];

			time.setText("时间:" + date);

			TextView price = (TextView) v
					.findViewById(R.id.app_time_down);
			// The earning is rounded to two decimals in the same way as the refresh balance; a
			// price that is not a number throws NumberFormatException.
			float jiage = Math.round(Float.parseFloat(appUnit.price) * 100) / 100f;
			price.setText("赚取：¥"+jiage);
			
			Button share = (Button) v.findViewById(R.id.app_time_share);
			share.setOnClickListener(new View.OnClickListener() {
				Intent intent;
				@Override
				public void onClick(View v) {
					intent = new Intent();
					// The share text includes the app name and the unrounded price string.
					intent.putExtra(Intent.EXTRA_TEXT,"我正在使用手使客快送钱得到"+appUnit.SoftName+"软件,获得¥"+appUnit.price+"！亲测，每天只需动动手指三天一张10元充值卡绝对不是问题！赶快下载哦下载地址：http://pay.example/pay/pay.jsp");
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					startActivity(intent);
				}
			});

			viewMap.put(position, v);

			return v;
		}
	}
	/**
	 * Sets the list height so that all rows fit. Each row is measured unconstrained and the
	 * heights are summed, then one divider per gap and 5 px are added. With 3 rows of 40 px and a
	 * 1 px divider: 120 + 2 + 5 = 127. An adapter with no rows gives 5 minus one divider height.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取listview的adapter
      ListAdapter  listAdapter=listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // params.height最后得到整个ListView完整显示需要的高度
 params.height +=5;
        listView.setLayoutParams(params);

    }
}
