/*
 * Shows the detail page for one app received in the launching intent: icon, metadata, and a
 * gallery of screenshots whose URLs are built from the app's info string. The review and feedback
 * buttons need a phone number stored in the "UserInfo" preferences; the comments link opens a
 * comment list without that check. The download button opens a dialog with two download paths. The
 * paid path checks that the app is not installed and that an account file yields a pid, then
 * reports to the server after saving the file; the free path reports first and downloads only if
 * HttpUtil.resultinfo is then true. Both save the APK on a background thread through
 * downloadUpdateFile, which shares the notification fields with the click handlers, so those
 * fields must be set before the thread starts.
 */
package com.android.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.HttpUtil;
import com.android.appstore.biz.AsyncImageLoader;
import com.android.appstore.biz.MGallery;
import com.android.appstore.biz.MTag;
import com.android.appstore.entity.AppInfo;
import com.android.appstore.entity.AppInfoPackage;
import com.android.appstore.entity.ShareItemInfo;
import com.android.appstore.version.AppGlobal;
import com.pellazo.sdk.ReadAccountInfo;
import com.pellazo.sdk.WriteAccountInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppSoftDetail extends Activity {

	/**
	 * Message codes matched by updateHandler's switch; DOWNLOAD_YIBAN has no case of its own and
	 * takes the default branch.
	 */
	private static final int DOWNLOAD_COMPLETE = 0; 
	private static final int DOWNLOAD_FAIL = 1;   
	private static final int DOWNLOAD_YIBAN = 2; 
	private MGallery mGallery;
	/**
	 * One MTag per screenshot, indexed like galleryUrls; getView attaches it as the view tag so
	 * the gallery click listener can find and toggle it.
	 */
	private MTag[] mTags;
	private ImageSwitcher m_ImageSwitch = null;	
	/**
	 * The animation set last started by the item listener, kept so the next tap on another item
	 * can shrink or release it.
	 */
	private AnimationSet manimationSet;
	private ImageView Apkicon = null;
	private Button btnDownLoading = null;
	private TextView tvDetail = null;
	private ImageView ApkPicture = null;
	private Button btnReview = null;
	private Button btnFeedBack = null;
	private TextView ClickCommand = null;
	private TextView tvBack = null;
	private TextView title = null;
	private TextView resource = null;
	private TextView txtSize = null;
	private TextView txtVersion = null;
	private TextView txtDownload = null;
	private TextView author=null;
	private Gallery gallery = null;
	/**
	 * The app being shown, read from the "newsBean" extra in onCreate; every click handler and the
	 * download thread read it.
	 */
	private AppInfo data;
	private String apkurl1 = null;
	private String id = null;
	private String name = null;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * updateDir and updateFile are only assigned when external storage is mounted; the download
	 * thread and updateHandler read them later.
	 */
	private File updateDir = null;
	private File updateFile = null;
	/**
	 * Notification state shared by the download dialog, the download thread, downloadUpdateFile
	 * and updateHandler; the notification id is the app id, except in updateHandler, which uses 0.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private SharedPreferences pellaZoPref;
	ArrayList<AppInfoPackage> appList = new ArrayList<AppInfoPackage>();
	private String RUNNING_TIMES = "COUNTER";
	private String FIRST_ACTIVATE="FIRST_ACTIVATE";
	private String SECOND_ACTIVATE="SECOND_ACTIVATE";
	private String SDK_PATH="/Android/data/com.pellazo.sdk";
	private String STOREURL="http://203.0.113.10";
	private int hasAccount=0;
	private int counter = -1;
	private boolean firstActivate = false;
	private boolean secondActivate = false;
	/**
	 * Written by getExternalStorageState each time checkAccount runs.
	 */
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private String phoneNum=null;
	/**
	 * Cached account id returned by checkAccount; it is only overwritten when the account file
	 * gives a non-null pid, so a value from an earlier call survives later failures.
	 */
	private String pid=null;
	private WriteAccountInfo writeAccountInfo=null;
	private ReadAccountInfo readAccountInfo=null;
	/**
	 * Filled with labels of non-system apps on each paid-download press; it is not cleared between
	 * presses, and repeated entries do not change the name lookup.
	 */
	ArrayList<ShareItemInfo> installedApps = new ArrayList<ShareItemInfo>();
	/**
	 * Phone number read from preferences at paid-download time and put into the download report
	 * URL by the background thread.
	 */
	public String nick=null;
	
	/**
	 * Binds the views, fills them from the AppInfo extra, builds the screenshot gallery and wires
	 * every button; all later handlers depend on data being set here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_detial_rom);
		Apkicon = (ImageView) findViewById(R.id.imageicon);
		btnDownLoading = (Button) findViewById(R.id.btnDownloading);
		tvDetail = (TextView) findViewById(R.id.resourceshuomingInformation);
		ClickCommand = (TextView) findViewById(R.id.ClickCommand);
		btnReview = (Button) findViewById(R.id.pinglunsoft);
		btnFeedBack = (Button) findViewById(R.id.wentifankui);
		title = (TextView) findViewById(R.id.tvSoftName);
		resource = (TextView) findViewById(R.id.jishiyingyong);
		txtSize = (TextView) findViewById(R.id.tvdaxiao);
		txtVersion = (TextView) findViewById(R.id.banben);
		txtDownload = (TextView) findViewById(R.id.downloadnumber);
		author=(TextView) findViewById(R.id.author);
		
		// The launching intent must carry an AppInfo under "newsBean"; without extras, getExtras()
		// returns null and this line throws.
		data = (AppInfo) this.getIntent().getExtras().getParcelable("newsBean");

		// info 格式: 目录:图片1;图片2;...
		String[] arg = data.info.split(":") ; 
		
		// Example: info "shots/:a.jpg;b.jpg" gives arg[0] "shots/" and file ["a.jpg","b.jpg"];
		// with no colon, file is empty and the gallery shows nothing. Text after a second colon is
		// ignored.
		String []file = arg.length > 1 ? arg[1].split(";") : new String[0] ; 
		
	     mGallery = (MGallery) findViewById(R.id.softgallery); 
	     final String[] galleryUrls = new String[file.length]; 
	     for(int i = 0; i < file.length; ++i) { 
	    	 // The directory part is joined straight onto the file name, so any separator must
	    	 // already end the directory text.
	    	 galleryUrls[i] = "http://pay.store.example/pay/util/upload/"+arg[0]+file[i]; 
	     } 

	     mTags = new MTag[galleryUrls.length]; 
	     
	     for(int i = 0; i < galleryUrls.length; ++i) { 
	      mTags[i] = new MTag(mGallery); 
	     } 

	     
	     // getView only builds a view when none is offered for reuse; a reused view is returned as
	     // is, keeping the image and tag it got for its first position.
	     mGallery.setAdapter(new BaseAdapter(){ 
	      ImageView mImages; 

	      public Object getItem(int position) { 
	       return null; 
	      } 

	      public long getItemId(int position) { 
	       return position; 
	      } 

	      public int getCount() { 
	       return galleryUrls.length; 
	      } 
	      
	      public View getView(int position,View convertview,ViewGroup parent) { 
	       if(convertview==null){ 
	        mImages = new ImageView(AppSoftDetail.this); 
	        // The final local pins the callback to this view, because mImages is overwritten when
	        // later positions build their own views.
	        final ImageView image = mImages; 
	        // 截图在后台线程加载，加载失败时不显示图片
	        imageLoader.loadDrawable(galleryUrls[position], new AsyncImageLoader.ImageCallback() { 
	         public void imageLoaded(Drawable imageDrawable, String imageUrl) { 
	          image.setImageDrawable(imageDrawable); 
	         } 
	        }); 
	         // The tag is how the gallery click listener below reaches this position's MTag.
	         mImages.setTag(mTags[position]);       
	         convertview = mImages; 
	        mImages.setScaleType(ImageView.ScaleType.FIT_CENTER); 
	        // Every screenshot cell is a fixed 260 by 220 pixels, with the image scaled to fit
	        // inside it.
	        mImages.setLayoutParams(new Gallery.LayoutParams(260, 220)); 

	       }   
	       return convertview; 
	      } 
	     }); 
	     mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {       
	            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {       
	                // Relies on getView having set an MTag on every view; the tag's flag is
	                // flipped on each click.
	                MTag tag = (MTag) v.getTag(); 
	                //切换选中状态
	                tag.setmFlag(!tag.getmFlag()); 
	            } 
	     }); 

		title.setText(data.appName + "V" + data.version);
		txtSize.setText("大小:" + data.appSize+ "KB");
		txtVersion.setText("版本:" + data.version);
		tvDetail.setText(data.picture);
		// The download count shown here comes from the currentPage field of the AppInfo.
		txtDownload.setText("下载量:" + data.currentPage);
		author.setText("作者："+data.author);
		
		// The icon loads through the same asynchronous loader; the ImageView stays empty until the
		// callback sets the drawable.
		imageLoader.loadDrawable(data.appIcon, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {
				Apkicon.setImageDrawable(imageDrawable);
			}
		});

		// Review needs a stored phone number; the app id goes out as a string, the phone as "sid",
		// and this activity finishes, so back from the review screen does not return here.
		btnReview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("phone", null);
				
				if(phone==null){
					showDialog("您当前没有注册，不能进行评论！");
				}else{
					Intent b = new Intent(); 
					b.setClass(AppSoftDetail.this,
							AppSoftReview.class);
					b.putExtra("id",data.id+"");
					b.putExtra("sid", phone);
					b.putExtra("name", data.appName);
					startActivity(b);
					finish();
				} 
			}

		});

		// Feedback has the same phone check but passes no extras to AppSoftFeedBack.
		btnFeedBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
             
				
				String phone = getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("phone", null);
				
				if(phone==null){
					showDialog("您当前没有注册，不能进行问题反馈！");
				}else{
				Intent d = new Intent(); 
				d.setClass(AppSoftDetail.this,
						AppSoftFeedBack.class);
				startActivity(d);
				finish(); 
				}
										
				                  

			}

		});

		// Opens a dialog with three buttons: paid download, free download and back;
		// setCancelable(false) means it only closes through a button.
		btnDownLoading.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater
						.from(AppSoftDetail.this);
				final View downView = factory.inflate(R.layout.app_downxml, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(AppSoftDetail.this);
				builder.setIcon(R.drawable.plugin_1026)
						.setMessage("         手使客--快送钱")
						.setCancelable(false)
						.setView(downView)
						.setPositiveButton("赚   钱",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										// Collects display labels of installed packages whose
										// FLAG_SYSTEM bit is clear, that is user-installed apps
										// only.
										List<PackageInfo> packages = getPackageManager()
												.getInstalledPackages(0);
										for (int i = 0; i < packages.size(); i++) {
											PackageInfo packageInfo = packages
													.get(i);
											ShareItemInfo tmpInfo = new ShareItemInfo();
											tmpInfo.appName = packageInfo.applicationInfo
													.loadLabel(
															getPackageManager())
													.toString();
											if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
												installedApps.add(tmpInfo);
											}

										}
										// Linear search by label. Example: labels [A, B] and
										// data.appName C leave appLabel as B after the loop, the
										// test below fails and the download goes ahead.
										String appLabel = null;
										for (int i = 0; i < installedApps.size(); i++) {
											appLabel = installedApps.get(i).appName;
											if (appLabel.equals(data.appName)) {
												break;
											}
										}
										if (appLabel.equals(data.appName)) {
											Toast.makeText(
													getApplicationContext(),
													"此软件已经安装，不能下载！", 10)
													.show();
										} else {
											  // A null pid means no usable account file, so the
											  // user is sent to AppSoftSay instead of downloading.
											  String pid=checkAccount();
											  
											  if(pid==null){
												  
												  Intent say=new Intent();
													say.setClass(getApplicationContext(),
															AppSoftSay.class);
													startActivity(say);
													AppSoftDetail.this.finish();
											  }else{
											SharedPreferences  preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
											nick = preferences.getString("phone", null);
											
											// Without a stored phone number the user is also sent
											// to AppSoftSay, because the phone is needed for the
											// download report.
											if (nick != null) {
												// Strips the path and the last extension from the
												// URL. Example: ".../files/app-1.2.apk" becomes
												// "app-1.2.apk", then "app-1.2", and is saved as
												// "app-1.2.apk".
												String apksoftname = data.apkurl.substring(data.apkurl.lastIndexOf("/")+1).replaceAll("\\.[^.]*$", "");
												if (Environment.MEDIA_MOUNTED.equals(Environment
														.getExternalStorageState())) {
													updateDir = new File(
															Environment
																	.getExternalStorageDirectory(),
															AppGlobal.downloadDir);
													updateFile = new File(
															updateDir.getPath(),
															apksoftname + ".apk");
												}
												updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												updateNotification = new Notification();
												updateIntent = new Intent(AppSoftDetail.this,
														getClass());
												// Request code and notification id are both data.id,
												// so downloads of different apps keep separate
												// notifications and pending intents.
												updatePendingIntent = PendingIntent
														.getActivity(
																AppSoftDetail.this,
																data.id, updateIntent,
																0);
												updateNotification.icon = android.R.drawable.stat_sys_download;
												updateNotification.tickerText = data.appName
														+ "开始下载";
												updateNotification
														.setLatestEventInfo(
																AppSoftDetail.this,
																data.appName,
																"0%",
																updatePendingIntent);
												// FLAG_AUTO_CANCEL removes the notification once the
												// user taps it.
												updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
												updateNotificationManager.notify(data.id,
														updateNotification);

												// Network and file work runs off the UI thread; the
												// fields assigned above are read inside run().
												new Thread(new Runnable() {
													public void run() {
														try {
															if (!updateDir
																	.exists()) {
																updateDir
																		.mkdirs();
															}
															if (!updateFile
																	.exists()) {
																updateFile
																		.createNewFile();
															}
															Thread.sleep(2000);

															// The return value is the byte count written; a
															// zero-length body skips the report and the install
															// without raising an error.
															if (downloadUpdateFile(data.apkurl,
																	updateFile,data.id) > 0) {
																//通知服务器下载数量

																String urlpath = "http://pay.store.example/pay/client.do?method=downSoft&p="
										                              +nick.trim()+"&s="+data.id;
																System.out.println(urlpath);
																
																
																// The install below depends on HttpUtil.resultinfo
																// as it stands after this request.
																HttpUtil.getContext(urlpath);
																
																
																if(HttpUtil.resultinfo){
																Uri uri = Uri
																		.fromFile(updateFile);
																Intent installIntent = new Intent();
																installIntent
																		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																installIntent
																		.setAction(Intent.ACTION_VIEW);
																installIntent
																		.setDataAndType(
																				uri,
																				"application/vnd.android.package-archive");
																// The notification's tap target is switched from
																// reopening this page to the installer intent.
																updatePendingIntent = PendingIntent
																		.getActivity(
																				AppSoftDetail.this,
																				0,
																				installIntent,
																				0);
																updateNotification
																		.setLatestEventInfo(
																				AppSoftDetail.this,
																				data.appName,
																				"下载完成,点击安装。",
																				updatePendingIntent);
																updateNotification.when = System
																		.currentTimeMillis();
																updateNotificationManager
																		.notify(data.id,
																				updateNotification);

																// 启动安装界面
																startActivity(installIntent);
																updateNotificationManager.cancel(data.id);
																stopService(updateIntent);
																}
															}
														} catch (Exception e) {
															// Any failure in creating the file, downloading or
															// reporting ends here and shows a failure text with
															// the pending intent last assigned.
															e.printStackTrace();
															updateNotification
																	.setLatestEventInfo(
																			AppSoftDetail.this,
																			data.appName,
																			"下载失败",
																			updatePendingIntent);
															updateNotificationManager
																	.notify(data.id,
																			updateNotification);
															stopService(updateIntent);
														}
													}
												}).start();

												// This toast appears as soon as the thread is
												// started, before any data is received.
												Toast.makeText(
														AppSoftDetail.this,
														data.appName + "正在下载！",
														5).show();

											} else {
												Intent in = new Intent();
												in.setClass(AppSoftDetail.this,
														AppSoftSay.class);
												startActivity(in);
												finish();
											}
										}
											  
									}
										
							}
								})
						.setNeutralButton("免费",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										// The free path uses a fixed p value instead of a stored
										// phone number and skips the installed-app and account
										// checks.
										String  p="88888888";
										
										  String urlpath = "http://pay.store.example/pay/client.do?method=downSoft&p="
                                      +p+"&s="+data.id;
													System.out.println(urlpath);
										  // Here the report is sent first, on the UI thread, and
										  // the download only starts if HttpUtil.resultinfo is
										  // true afterwards.
										  HttpUtil.getContext(urlpath);
										  
											 if(HttpUtil.resultinfo){
												 String apksoftname = data.apkurl.substring(data.apkurl.lastIndexOf("/")+1).replaceAll("\\.[^.]*$", "");
												if (Environment.MEDIA_MOUNTED.equals(Environment
														.getExternalStorageState())) {
													updateDir = new File(
															Environment
																	.getExternalStorageDirectory(),
															AppGlobal.downloadDir);
													updateFile = new File(
															updateDir.getPath(),
															apksoftname + ".apk");
												}
												updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
												updateNotification = new Notification();
												updateIntent = new Intent(AppSoftDetail.this,
														getClass());
												updatePendingIntent = PendingIntent
														.getActivity(
																AppSoftDetail.this,
																data.id, updateIntent,
																0);
												updateNotification.icon = android.R.drawable.stat_sys_download;
												updateNotification.tickerText = data.appName
														+ "开始下载";
												updateNotification
														.setLatestEventInfo(
																AppSoftDetail.this,
																data.appName,
																"0%",
																updatePendingIntent);
												updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
												updateNotificationManager.notify(data.id,
														updateNotification);

												new Thread(new Runnable() {
													public void run() {
														try {
															if (!updateDir
																	.exists()) {
																updateDir
																		.mkdirs();
															}
															if (!updateFile
																	.exists()) {
																updateFile
																		.createNewFile();
															}
															Thread.sleep(2000);

															// Same save-and-install sequence as the paid path,
															// without a second report after the download.
															if (downloadUpdateFile(data.apkurl,
																	updateFile,data.id) > 0) {
																
																	Uri uri = Uri
																			.fromFile(updateFile);
																	Intent installIntent = new Intent();
																	installIntent
																			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	installIntent
																			.setAction(Intent.ACTION_VIEW);
																	installIntent
																			.setDataAndType(
																					uri,
																					"application/vnd.android.package-archive");
																	updatePendingIntent = PendingIntent
																			.getActivity(
																					AppSoftDetail.this,
																					0,
																					installIntent,
																					0);
																	updateNotification
																			.setLatestEventInfo(
																					AppSoftDetail.this,
																					data.appName,
																					"下载完成,点击安装。",
																					updatePendingIntent);
																	updateNotification.when = System
																			.currentTimeMillis();
																	updateNotificationManager
																			.notify(data.id,
																					updateNotification);

																	// 启动安装界面
																	startActivity(installIntent);
																	updateNotificationManager.cancel(data.id);
																	stopService(updateIntent);
																}
															
														} catch (Exception e) {
															e.printStackTrace();
															updateNotification
																	.setLatestEventInfo(
																			AppSoftDetail.this,
																			data.appName,
																			"下载失败",
																			updatePendingIntent);
															updateNotificationManager
																	.notify(data.id,
																			updateNotification);
															stopService(updateIntent);
														}
													}
												}).start();

												Toast.makeText(
														AppSoftDetail.this,
														data.appName + "正在下载！",
														5).show();

											}
										}
										
								
								
								
								})

						.setNegativeButton("返  回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The back button only closes the dialog and leaves the
										// detail page open.
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}

		});

		// Opens the comment list; unlike the review button, the id is passed as an int extra and
		// no phone number is needed.
		ClickCommand.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AppSoftDetail.this,
						AppSoftWareReview.class);
				intent.putExtra("id", data.id);
				startActivity(intent);

			}

		});

}

	
	
	
	   /*
	    * (检测账户信息) 功能请确保SDK存储路径 
	    * */
	   public String checkAccount(){
		
			// Reads the account file under SDK_PATH on writable external storage and returns the
			// pid field, which may still hold a value from an earlier call when nothing new is
			// read.
			String path=getExternalStorageState();
			if(path!=null){
				try {
					// The account file path is the storage root plus SDK_PATH plus the fixed file
					// name.
					File file =new File(path+SDK_PATH+"/"+"PellaZoAccount.xml");
					if(file.exists()){
						//读取账户信息中的服务商号码 pid
						readAccountInfo=new ReadAccountInfo(path+SDK_PATH+"/"+"PellaZoAccount.xml");
						if(readAccountInfo.pid!=null){
							pid=readAccountInfo.pid;
						}
					}else{
						// A missing file only shows a toast; the caller then gets whatever pid
						// already holds.
						Toast.makeText(getApplicationContext(), "SDK信息不全！", 3).show();
					}
				} catch (Exception e) {
					// Parse errors are only printed, leaving pid unchanged.
					e.printStackTrace();
				}
			}
			 return pid;
		}   
	    /**
	     * Returns the storage root only when it is mounted read-write; a read-only mount returns
	     * null as well, so checkAccount skips the file entirely.
	     */
	    private String getExternalStorageState(){
	    	String sd=null;
	    	String state = Environment.getExternalStorageState();
	    	if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	    // We can read and write the media
	    	    mExternalStorageAvailable = mExternalStorageWriteable = true;
	    	    sd=Environment.getExternalStorageDirectory().getPath();
	    	} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	    	    // We can only read the media
	    	    mExternalStorageAvailable = true;
	    	    mExternalStorageWriteable = false;
	    	} else {
	    	    // Something else is wrong. It may be one of many other states, but all we need
	    	    //  to know is we can neither read nor write
	    	    mExternalStorageAvailable = mExternalStorageWriteable = false;
	    	}
	    	return sd;
	    }
		
		/**
		 * Streams downloadUrl into saveFile, overwriting it, and returns the number of bytes
		 * written; a 404 response or any I/O error is thrown to the caller after the finally block
		 * releases the connection and streams.
		 */
		public long downloadUpdateFile(String downloadUrl, File saveFile,int softid) throws Exception {
			int downloadCount = 0;
			int currentSize = 0;
			long totalSize = 0;

			int updateTotalSize = 0;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream fos = null;

			try {
				URL url = new URL(downloadUrl);

				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");

				}
				httpConnection.setConnectTimeout(10000);
				httpConnection.setReadTimeout(20000);

				
				// getContentLength() returns -1 when the server sends no length; the progress
				// condition below then never passes and no percentage is shown.
				updateTotalSize = httpConnection.getContentLength();

				if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					throw new Exception("fail!");
				}
				is = httpConnection.getInputStream();
				
				fos = new FileOutputStream(saveFile, false);

				byte buffer[] = new byte[4096];
				int readsize = 0;

				while ((readsize = is.read(buffer)) > 0) {
					fos.write(buffer, 0, readsize);

					totalSize += readsize;
					// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
					if (updateTotalSize > 0 && (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {
						downloadCount += 10;

						updateNotification.setLatestEventInfo(this, "正在下载", (totalSize * 100 / updateTotalSize)
								+ "%", updatePendingIntent);
						updateNotificationManager.notify(softid, updateNotification);
					}

				}
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			// The returned count is bytes read in this call; it is not checked against the
			// advertised length.
			return totalSize;
		}

		/**
		 * Builds notifications from message codes: DOWNLOAD_COMPLETE posts a sound notice whose
		 * tap opens the installer, under notification id 0; DOWNLOAD_FAIL has no break and runs on
		 * into the default branch.
		 */
		private Handler updateHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case DOWNLOAD_COMPLETE: 
					// 安装文件
					Uri uri = Uri.fromFile(updateFile);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					updatePendingIntent = PendingIntent.getActivity(AppSoftDetail.this, 0, installIntent, 0);
					updateNotification.defaults = Notification.DEFAULT_SOUND;
					updateNotification.setLatestEventInfo(AppSoftDetail.this, data.appName, "下载完成,点击安装。",
							updatePendingIntent);
					updateNotification.when = System.currentTimeMillis();
					updateNotificationManager.notify(0, updateNotification);
					stopService(updateIntent);
					break;
				case DOWNLOAD_FAIL:
					// 下载失败
					updateNotification.setLatestEventInfo(AppSoftDetail.this, data.appName, "下载完成,点击安装。",
							updatePendingIntent);
					updateNotificationManager.notify(0, updateNotification);

				default:
					stopService(updateIntent);
					break;
				}
			}
		};

		/**
		 * Shows msg in a dialog that can only be dismissed with its button; pressing it opens a
		 * second Dialog styled with R.style.dialog.
		 */
		private void showDialog(String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						  Dialog d=new Dialog(AppSoftDetail.this,R.style.dialog);
						  d.show();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		/**
		 * Scales the tapped gallery item to twice its size with fill-after so it stays enlarged;
		 * positions 0 and 4 are left alone and only release the fill-after of the last set.
		 */
		private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
		{
		
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				if ((position!=0) && (position!=4)) 
				{
					AnimationSet animation=new AnimationSet(true);
					if (manimationSet!=null&&manimationSet!=animation) 
					{
						// When an earlier set exists, a 2-to-0.5 scale is appended to it and
						// started on the tapped view, before the new 1-to-2 animation below is
						// started on the same view.
						ScaleAnimation scaleAnimation=new ScaleAnimation(2f,0.5f,2f,0.5f,
								ScaleAnimation.RELATIVE_TO_SELF,0.5f,
								ScaleAnimation.RELATIVE_TO_SELF,0.5f);
						scaleAnimation.setDuration(1000);
						manimationSet.addAnimation(scaleAnimation);
						manimationSet.setFillAfter(true);
						view.startAnimation(manimationSet);
						
					}
					ScaleAnimation scaleAnimation=new ScaleAnimation(1f,2f,1f,2f,
							ScaleAnimation.RELATIVE_TO_SELF,0.5f,
							ScaleAnimation.RELATIVE_TO_SELF,0.5f);
					scaleAnimation.setDuration(1000);
					
					animation.addAnimation(scaleAnimation);
					animation.setFillAfter(true);
					
					view.startAnimation(animation);
					// Remembered so the next tap can act on this set.
					manimationSet=animation;
				}else if (manimationSet!=null) {
					manimationSet.setFillAfter(false);
				}
				
				
			}
			
		};
		/**
		 * Back finishes this page directly and reports the key as handled; every other key takes
		 * the default behaviour.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	
					AppSoftDetail.this.finish();
		        return true;
		    } else {
		        return super.onKeyDown(keyCode, event);
		    }
		}
}
