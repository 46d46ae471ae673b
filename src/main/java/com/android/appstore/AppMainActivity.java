/*
 * Shows the store's main screen: an auto-advancing image gallery, a balance line and a paged list
 * of apps fetched from HttpAppStore. onCreate starts the ServiceManager and the gallery timer,
 * then starts a worker thread that checks connectivity with AppGlobal and posts a code to
 * updateHandler. On the main thread, updateHandler finds the account id, queries the balance
 * through AppInternetUtil and attaches the AppAdapter for page 1. The scroll listener then appends
 * page 2 once the loading footer is reached. Clicking a row passes that row's AppInfo tag to
 * AppSoftDetail, and the options menu opens a web page, a help dialog, a balance refresh or the
 * feedback screen.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.AppImageAdapter;
import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.AsyncImageLoader;
import com.android.appstore.biz.HttpAppStore;
import com.android.appstore.entity.AppInfo;
import com.android.appstore.version.AppGlobal;
import com.pellazo.sdk.ReadAccountInfo;
import com.pellazo.sdk.WriteAccountInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidpn.client.ServiceManager;

/**
 * 首页面显示（下载界面）
 *
 */
public class AppMainActivity extends ListActivity {

	/**
	 * Message codes the connectivity thread posts to updateHandler; NETWORK_CONNECTED is sent when
	 * AppGlobal.checkNetworkInfo returns false, and it is the only code that loads the balance and
	 * the list.
	 */
	private static final int NETWORK_CONNECTED = 0;
	private static final int NETWORK_DISCONNECTED = 1;
	private static final int NO_NETWORK = 3;
	private TextView tvInformation;
	private TextView tvBalance;
	/**
	 * Refreshed from the adapter at each scroll stop and then raised by 16 to derive the page
	 * number.
	 */
	private int itemCount;
	// 初始化用于显示列表项对象的List数组对象
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private AppAdapter appAdapter = null;
	// 当前页的最后一条记录的索引
	private int lastItem = 0;
	private ProgressDialog myDialog = null;
	/**
	 * Wrap-content params place the spinner and the whole loading row; the fill-parent params
	 * below stretch the label.
	 */
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	private ListView listView1;
	LinearLayout loadingLayout = null;
	private ProgressBar progressBar;

	private ProgressDialog progressDialog;
	String result = null;
	private SharedPreferences pellaZoPref;
	private TextView tvBendiYingYong;
	private TextView tvSendMoney;
	private String RUNNING_TIMES = "COUNTER";
	private String FIRST_ACTIVATE = "FIRST_ACTIVATE";
	private String SECOND_ACTIVATE = "SECOND_ACTIVATE";
	/**
	 * Appended to the external storage root returned by getExternalStorageState; checkAccount
	 * reads the account XML file inside this folder.
	 */
	private String SDK_PATH = "/Android/data/com.pellazo.sdk";
	private String STOREURL = "http://203.0.113.10";
	private int hasAccount = 0;
	private int counter = -1;
	private boolean firstActivate = false;
	private boolean secondActivate = false;
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private String phoneNum = null;
	/**
	 * Holds the id from the last successful read, so checkAccount keeps returning an earlier value
	 * even if the file later disappears.
	 */
	private String pid = null;
	private WriteAccountInfo writeAccountInfo = null;
	private ReadAccountInfo readAccountInfo = null;
	/**
	 * Written under "image" in the "Switc" preferences; any non-null value there makes the next
	 * onCreate skip the switch screen.
	 */
	private String resultImage = "1";
	Gallery gallery;
	/**
	 * Drives the gallery from its own thread and must be cancelled in onDestroy.
	 */
	private Timer autoGallery;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

        ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.notification);
		serviceManager.startService();

		gallery = (Gallery) findViewById(R.id.Gallery01); // 找到Gallery控件
		gallery.setAdapter(new AppImageAdapter(this)); // 为Gallery绑定数据源
		// Opens the gallery at item 2; the timer then overrides this with its own counter,
		// starting from 1.
		gallery.setSelection(2);
        // 画廊自动循环播放Handler
		Handler autoGalleryHandler = new Handler() {
			// Timer tasks run on the Timer's thread, so each new position is handed to this
			// Handler, which runs on the UI thread that created it, where views may be changed.
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 1:
					gallery.setSelection(message.getData().getInt("pos"));
				}
			}
		};
		// 延时2000ms 循环播放
		autoGallery = new Timer();
		// The counter cycles 1, 2, …, 6, 0, 1, …: at 6 it resets to 0, so the gallery visits 7
		// positions, one every 2000 ms after an initial 2000 ms delay.
		autoGallery.schedule(new TimerTask() {
			int galleryPosition = 0;
			public void run() {
				if (galleryPosition < 6) {
					++galleryPosition;
				} else {
					galleryPosition = 0;
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("pos", galleryPosition);
				msg.setData(bundle);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			}
		}, 2000, 2000);

		listView1 = (ListView) findViewById(android.R.id.list);
		tvBalance = (TextView) findViewById(R.id.mutle);

		// Builds the "loading" footer: a spinner and a label in a horizontal row, wrapped in a
		// centred outer layout that the scroll listener removes once paging ends.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressBar.setProgress(R.color.tzt_orange);
		layout.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		// The footer is added before any adapter is set (updateHandler attaches it later), as
		// older Android versions require; it also sits one position past the last item, which the
		// paging test relies on.
		listView1.addFooterView(loadingLayout);
		registerForContextMenu(listView1);

		// A missing "image" key marks the first run; both branches then run the same connectivity
		// check and paging setup.
		SharedPreferences switchSettings = getSharedPreferences("Switc", MODE_PRIVATE);
		String shareImage = switchSettings.getString("image", null);
		if (shareImage != null) {
			// The connectivity check runs off the main thread and reports through updateHandler:
			// checkNetworkInfo false gives NETWORK_CONNECTED, otherwise checkNet false gives
			// NO_NETWORK, otherwise NETWORK_DISCONNECTED.
			new Thread(new Runnable() {
				public void run() {
					Message message = updateHandler.obtainMessage();
					if (!AppGlobal.checkNetworkInfo(AppMainActivity.this)) {
						message.what = NETWORK_CONNECTED;
						updateHandler.sendMessage(message);
					} else if (!AppGlobal.checkNet(AppMainActivity.this)) {
						message.what = NO_NETWORK;
						updateHandler.sendMessage(message);
					} else {
						message.what = NETWORK_DISCONNECTED;
						updateHandler.sendMessage(message);
					}
				}
			}).start();

			listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Position of the last visible row; when the footer is on screen this equals
					// the adapter count, because the footer follows the last item.
					lastItem = firstVisibleItem + visibleItemCount - 1;
				}

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// There is no adapter until updateHandler attaches page 1, so scroll stops
					// before that do nothing.
					if (appAdapter == null) {
						return;
					}
					itemCount = appAdapter.getCount();
					int itemsLastIndex = itemCount - 1;
					int lastIndex = itemsLastIndex + 1;
					// Example: with 16 apps the footer is at position 16; stopping with first
					// visible 10 and 7 visible gives lastItem 16 == lastIndex 16, itemCount
					// becomes 32, currentPage 2, and 2/2 == 1 fetches page 2. With 0 apps,
					// itemCount becomes 16, currentPage 1 and 1/2 == 0, so the else branch ends
					// paging.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastItem == lastIndex) {
						itemCount = itemCount + 16;
						int currentPage = itemCount / 16;
						if (currentPage / 2 == 1) {
							try {
								appAdapter.notifyDataSetChanged();
								listView1.setSelection(lastItem);
								listView1.setDividerHeight(1);
								// Page 2 is fetched inside the scroll callback and each AppInfo is
								// appended through the adapter; any exception is only printed.
								ArrayList<AppInfo> app = HttpAppStore
										.getJSONLastAppInfo(2);
								if (app != null) {
									Iterator<AppInfo> iterator = app.iterator();
									while (iterator.hasNext()) {
										AppInfo ap = iterator.next();
										appAdapter.add(ap);
									}
									// getAdapter returns the existing appAdapter because it is
									// already non-null, so this rebinds the same adapter.
									listView1.setAdapter(getAdapter(2));
								}
								// Once the footer is gone, the last visible position is at most
								// count − 1, so lastItem never equals lastIndex again and no
								// further load starts.
								listView1.removeFooterView(loadingLayout);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							listView1.removeFooterView(loadingLayout);
							Toast.makeText(AppMainActivity.this, "数据全部加载完!", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
			tvInformation = (TextView) findViewById(R.id.guanggao_biandong);
			tvInformation.setText("我的地盘 你做主 免费话费送不停");
		} else {

			// On first run the switch screen is launched on top, and "image" is stored at once so
			// later launches take the other branch.
			Intent swit = new Intent();
			swit.setClass(getApplicationContext(), AppSwitchViewActivtiy.class);
			startActivity(swit);

			SharedPreferences sp = getSharedPreferences("Switc", MODE_PRIVATE);
			sp.edit().putString("image", resultImage).commit();
			new Thread(new Runnable() {
				public void run() {
					Message message = updateHandler.obtainMessage();
					if (!AppGlobal.checkNetworkInfo(AppMainActivity.this)) {
						message.what = NETWORK_CONNECTED;
						updateHandler.sendMessage(message);
					} else if (!AppGlobal.checkNet(AppMainActivity.this)) {
						message.what = NO_NETWORK;
						updateHandler.sendMessage(message);
					} else {
						message.what = NETWORK_DISCONNECTED;
						updateHandler.sendMessage(message);
					}
				}
			}).start();
			// Pages the same way as the listener in the other branch, except that the adapter is
			// not rebound after page 2 is appended.
			listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount - 1;
				}

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (appAdapter == null) {
						return;
					}
					itemCount = appAdapter.getCount();
					int itemsLastIndex = itemCount - 1;
					int lastIndex = itemsLastIndex + 1;
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastItem == lastIndex) {
						itemCount = itemCount + 16;
						int currentPage = itemCount / 16;
						if (currentPage / 2 == 1) {
							try {
								appAdapter.notifyDataSetChanged();
								listView1.setSelection(lastItem);
								listView1.setDividerHeight(1);
								ArrayList<AppInfo> app = HttpAppStore
										.getJSONLastAppInfo(2);
								if (app != null) {
									Iterator<AppInfo> iterator = app.iterator();
									while (iterator.hasNext()) {
										AppInfo ap = iterator.next();
										appAdapter.add(ap);
									}
								}
								listView1.removeFooterView(loadingLayout);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							listView1.removeFooterView(loadingLayout);
							Toast.makeText(AppMainActivity.this, "数据全部加载完!", Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			});
			tvInformation = (TextView) findViewById(R.id.guanggao_biandong);
			tvInformation.setText("我的地盘 你做主 免费话费送不停");
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the gallery timer; without this the task would keep posting to the handler after
		// the activity is gone.
		autoGallery.cancel();
		super.onDestroy();
	}

	/**
	 * Reads the account id from the XML file under SDK_PATH when storage is mounted read-write.
	 * Returns null if storage is unavailable, the file is absent or unreadable and no id was read
	 * earlier; read exceptions are printed and swallowed.
	 */
	public String checkAccount() {
		String path = getExternalStorageState();

		if (path != null) {
			try {
				File file = new File(path + SDK_PATH + "/"
						+ "PellaZoAccount.xml");
				if (file.exists()) {
					readAccountInfo = new ReadAccountInfo(path + SDK_PATH + "/"
							+ "PellaZoAccount.xml");
					if (readAccountInfo.pid != null) {
						pid = readAccountInfo.pid;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pid;
	}

	/**
	 * Returns the storage root only for MEDIA_MOUNTED; read-only and other states return null, so
	 * checkAccount skips the file. The two availability flags are set as a side effect.
	 */
	private String getExternalStorageState() {
		String path = null;

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
			path = Environment.getExternalStorageDirectory().getPath();
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return path;
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		super.onListItemClick(list, view, position, id);
		// The tag is the AppInfo set by AppAdapter.getView; a row without one, such as the footer,
		// starts nothing.
		AppInfo newsBean = (AppInfo) view.getTag();
		if (newsBean != null) {
			Intent intent = new Intent(this, AppSoftDetail.class);

			Bundle b = new Bundle();
			b.putParcelable("newsBean", newsBean);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	/**
	 * Creates the adapter only on the first call, from the page given then; later calls ignore
	 * currentPage and return the same instance. If the fetch throws, the message is logged and
	 * null is returned.
	 */
	private AppAdapter getAdapter(int currentPage) {
		if (appAdapter == null) {
			try {
				appAdapter = new AppAdapter(this,
						HttpAppStore.getJSONLastAppInfo(currentPage));
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					Log.e("Main.MISTAKE", e.getMessage());
				}
			}
		}
		return appAdapter;
	}

	/**
	 * Adapter over AppInfo whose rows are built once per position and kept in viewMap, so
	 * convertView is never reused and each row keeps its own icon load and tag.
	 */
	public class AppAdapter extends ArrayAdapter<AppInfo> {

		private AsyncImageLoader imageLoader = new AsyncImageLoader();
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		List<AppInfo> newsList = new ArrayList<AppInfo>();

		public AppAdapter(Activity activity, List<AppInfo> newsList) {
			super(activity, 0, newsList);
			this.newsList = newsList;
		}

		/**
		 * Counts the list passed to the constructor.
		 */
		public int getCount() {
			return newsList.size();
		}

		public void AddAppInfo(AppInfo app) {
			this.newsList.add(app);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = viewMap.get(position);
			final ImageView appIcon;
			final AppInfo appUnit = getItem(position);
			if (row == null) {
				row = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.app_row, null);
				row.setClickable(false);
				// The tag carries the AppInfo that the click handlers forward to the detail
				// screen.
				row.setTag(appUnit);
				TextView appName = (TextView) row.findViewById(R.id.appName);
				appName.setText(appUnit.appName);
				TextView appSize = (TextView) row.findViewById(R.id.appSize);
				appSize.setText("版本：V" + appUnit.version);
				TextView price = (TextView) row.findViewById(R.id.SoftPrice);

				// 去除小数点后边多余的部分
				float jiage = Math.round(Float.parseFloat(appUnit.price) * 100) / (float) 100;
				price.setText("送钱¥：" + jiage);

				ImageView softDownload = (ImageView) row
						.findViewById(R.id.softdownload);
				ImageView softDownloadWuxing = (ImageView) row
						.findViewById(R.id.softdownloadwuxing);

				appIcon = (ImageView) row.findViewById(R.id.icon);
				// The callback sets the drawable on this row's own ImageView; because rows are
				// cached per position, a late image still lands on the row that asked for it.
				imageLoader.loadDrawable(
						appUnit.appIcon, new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								appIcon.setImageDrawable(imageDrawable);
							}
						});
				// Later calls for this position return this row unchanged, even if the item at
				// that position has changed.
				viewMap.put(position, row);
			}
			return row;
		}

		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			TextView appSize;
			TextView appbig;
			TextView price;
			ImageView load;
		}
	}

	/**
	 * Runs on the UI thread that created the activity. For NETWORK_CONNECTED it prefers the id
	 * from checkAccount and otherwise uses the phone saved in "UserInfo".
	 * AppInternetUtil.getContext is called with the encoded id before the static resultinfo is
	 * read, so that order must be kept.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_CONNECTED:
				String pid = checkAccount();
				// With no account file it falls back to the saved phone; if there is none, the
				// list is still shown and the user is told they are not registered.
				if (pid == null) {
					SharedPreferences settings = AppMainActivity.this
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					String nick = settings.getString("phone", null);
					if (nick != null) {
						String urlpath = "http://billing.example/pay/u.do?method=totalPrice&p="
								+ URLEncoder.encode(nick.trim());
						AppInternetUtil.getContext(urlpath);
						String result = AppInternetUtil.resultinfo;
						// A "false" reply shows a 0.0 balance and does not attach the list.
						// Otherwise a non-empty reply is parsed as a double, which throws if it is
						// not numeric, and the list is attached in either case.
						if ("false".equals(result)) {
							tvBalance.setText("免费下载使用、轻松获得现金,累计现金:¥0.0");
						} else {
							if (result != null && !"".equals(result)) {
								tvBalance.setText("免费下载使用、轻松获得现金,累计现金:¥"
										+ Double.parseDouble(result));
								Toast.makeText(
										AppMainActivity.this,
										" 您的账户金额："
												+ Double.parseDouble(result), 3)
										.show();
							}
							listView1.setAdapter(getAdapter(1));
							listView1.setDividerHeight(1);
						}

					} else {
						listView1.setAdapter(getAdapter(1));
						listView1.setDividerHeight(1);
						tvBalance.setText("您当前没有注册，没有现金，无法兑换话费！");
					}
				} else {
					SharedPreferences settings = AppMainActivity.this
							.getSharedPreferences("UserInfo", MODE_PRIVATE);
					// Saves the account id as "phone" so the refresh menu item can query the
					// balance later without the file.
					settings.edit().putString("phone", pid).commit();
					String urlpath = "http://billing.example/pay/u.do?method=totalPrice&p="
							+ URLEncoder.encode(pid.trim());
					AppInternetUtil.getContext(urlpath);
					String result = AppInternetUtil.resultinfo;

					System.out.println(result);
					Log.i("AppMainActivity", String.valueOf(result));
					if ("false".equals(result)) {
						tvBalance.setText("免费下载使用、轻松获得现金,累计现金:¥0.0");
					} else {
						if (result != null && !"".equals(result)) {
							tvBalance.setText("免费下载使用、轻松获得现金,累计现金:¥"
									+ Double.parseDouble(result));
							Toast.makeText(
									AppMainActivity.this,
									"您的账户金额：" + Double.parseDouble(result), 3)
									.show();
						}
						listView1.setAdapter(getAdapter(1));
						listView1.setDividerHeight(1);
					}
				}

				break;

			// Only shows a toast: no adapter is attached, so the scroll listener stays inactive.
			case NETWORK_DISCONNECTED:
				Toast.makeText(AppMainActivity.this, "服务器请求超时！", 5).show();
				break;
			// NO_NETWORK continues into default, which only breaks.
			case NO_NETWORK:
				Toast.makeText(AppMainActivity.this, "服务器连接失败！", 5).show();
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1–4 match the branches in onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 1, "送钱主页").setIcon(R.drawable.plugin_1026);
		menu.add(Menu.NONE, 2, 2, "客服电话").setIcon(R.drawable.ne);
		menu.add(Menu.NONE, 3, 3, "刷  新").setIcon(R.drawable.random);
		menu.add(Menu.NONE, 4, 4, "软件反馈").setIcon(R.drawable.fankui);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Id 4 and any other unmatched id reach the final else and open AppDownQuestion.
		if (item.getItemId() == 1) {
			Uri uri = Uri.parse("http://www.giftstore.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (item.getItemId() == 2) {
			LayoutInflater kefu = LayoutInflater.from(AppMainActivity.this);
			final View kefuView = kefu.inflate(R.layout.kefu, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.hongbaosoft)
					.setMessage(" 客服电话")
					.setCancelable(false)
					.setView(kefuView)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		} else if (item.getItemId() == 3) {
			SharedPreferences settings = AppMainActivity.this
					.getSharedPreferences("UserInfo", MODE_PRIVATE);
			String nick = settings.getString("phone", null);
			if (nick != null) {
				String urlpath = "http://billing.example/pay/u.do?method=totalPrice&p="
						+ URLEncoder.encode(nick.trim());
				AppInternetUtil.getContext(urlpath);
				String result = AppInternetUtil.resultinfo;
				// Example: a reply of "7.126" becomes 712.6, rounds to 713 and shows as 7.13.
				if (result != null && !"".equals(result)) {
					float balance = Math.round(Float.parseFloat(result) * 100)
							/ (float) 100;
					tvBalance.setText("免费下载,轻松获得现金,我的账户：¥" + balance);
					Toast.makeText(AppMainActivity.this, "您的账户金额：" + balance, 3)
							.show();
				}
			} else {
				Toast.makeText(AppMainActivity.this, "您当前还没有注册！", 3).show();
			}
		} else {
			Intent inemail = new Intent();
			inemail.setClass(AppMainActivity.this, AppDownQuestion.class);
			startActivity(inemail);
		}
		return true;
	}


	/**
	 * Shows msg with OK and Cancel; neither listener does anything beyond the click closing the
	 * dialog, and setCancelable(false) blocks closing with the back key.
	 */
	private void showDialog1(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void notifyDataSetChanged() {
	}

	/**
	 * One-button variant of showDialog1.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Item-click listener that does the same as onListItemClick; a view without an AppInfo tag
	 * starts nothing, and exceptions such as a failed cast are only printed.
	 */
	class setListEvent implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(AppMainActivity.this,
					AppSoftDetail.class);
			try {
				AppInfo newsBean = (AppInfo) view.getTag();
				if (newsBean != null) {
					Bundle b = new Bundle();
					b.putParcelable("newsBean", newsBean);
					intent.putExtras(b);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
