/*
 * Registers a username and password against the phone number saved earlier in the "UserInfo"
 * preferences, then returns to AppStroeActivity. The commit handler checks the two fields and
 * builds an addForPIN request URL. It then calls AppInternetUtil.getContext and decides success
 * only from whether the static AppInternetUtil.resultinfo is non-null afterwards, so it depends on
 * that shared field having been set by the call just made. The cancel handler clears the inputs
 * and goes back to the same activity. Two helpers report the SD card state and match a
 * mobile-number pattern.
 */
package com.android.appstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.pellazo.sdk.WriteAccountInfo;

import java.io.File;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppSoftDetailRegister extends Activity {
	private String SDK_PATH = "/Android/data/com.pellazo.sdk/";
	private EditText edname;
	private EditText ednumber;
	private EditText edpwd;
	private TextView tvphone;
	private TextView tvphonepwd;
	private TextView tvphonename;
	private Button commit;
	private Button cancle;
	private TextView tvphone1;
	private String phoneNum = null;
	private String pid = null;
	private WriteAccountInfo writeAccountInfo = null;

	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private File updateDir = null;
	private File updateFile = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_detial_register);
		tvphone = (TextView) findViewById(R.id.register_content);
		tvphonepwd = (TextView) findViewById(R.id.login_phone_pwd);
		tvphonename = (TextView) findViewById(R.id.login_phone_pwd_user);
		edname = (EditText) findViewById(R.id.login_phone_number_pwd_user);
		edpwd = (EditText) findViewById(R.id.login_phone_number_pwd);
		commit = (Button) findViewById(R.id.commit);
		cancle = (Button) findViewById(R.id.cancle);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edname.getText().toString();
				String pwd = edpwd.getText().toString();
				// Both values are checked after trim, so input made only of spaces counts as
				// missing; the request also sends the trimmed values.
				if(name.trim().length() ==0||pwd.trim().length() ==0){
						Toast.makeText(AppSoftDetailRegister.this, "注册信息不全!", 3).show();
				}else{
					SharedPreferences settings = getSharedPreferences("UserInfo",
							Activity.MODE_PRIVATE);
					// The stored phone number is sent as the pin; without it no request is made
					// and the user is told the user info does not exist.
					String nick = settings.getString("phone", null);
					if(nick != null){
						// Each value is URL-encoded so that spaces or an ampersand in a name or
						// password cannot break the query; for example "a b" becomes "a+b".
						String urlpath = "http://pay.example/pay/u.do?method=addForPIN&pin="+URLEncoder.encode(nick)+"&username="+URLEncoder.encode(name.trim())+"&password="+URLEncoder.encode(pwd.trim());
						AppInternetUtil.getContext(urlpath);
						if(AppInternetUtil.resultinfo!=null){
							Toast.makeText(AppSoftDetailRegister.this, "保存成功", 3).show();
							Intent a = new Intent();
							a.setClass(AppSoftDetailRegister.this, AppStroeActivity.class);
							startActivity(a);
							// Finishing after starting AppStroeActivity keeps this screen off the
							// back stack.
							AppSoftDetailRegister.this.finish();
						}else{
							Toast.makeText(AppSoftDetailRegister.this, "保存失败！", 3).show();
						}
					}else{
						Toast.makeText(AppSoftDetailRegister.this, "用户信息不存在！", 3).show();
					}
				}
			}  
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ednumber is not looked up in onCreate, so the null check keeps the clear from
				// throwing.
				if (ednumber != null) {
					ednumber.setText("");
				}
				edname.setText("");
				edpwd.setText("");
				Intent cancle = new Intent();
				cancle.setClass(AppSoftDetailRegister.this, AppStroeActivity.class);
				startActivity(cancle);
				AppSoftDetailRegister.this.finish();
			}
		});
	
	}

	/**
	 * Returns the SD card root path only when storage is mounted read-write; the read-only and
	 * unavailable states return null. As a side effect it sets the two storage flags, so callers
	 * should read them after this call.
	 */
	private String getExternalStorageState() {
		String sdpath = null;

		// 获取外部存储器也就是SD卡的状态
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 表示SD卡正常
			mExternalStorageAvailable = mExternalStorageWriteable = true;
			sdpath = Environment.getExternalStorageDirectory().getPath(); // 获取SD卡根目录。
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// SD卡只能读，不能写
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// 其他情况SD卡为不可用
			mExternalStorageWriteable = mExternalStorageAvailable = false;
		}
		return sdpath;
	}

	 public static boolean isMobileNum(String phoneNumber) {
		// Accepts exactly 11 digits: 13 plus any digit, 15 plus any digit but 4, or 18 plus 0 or 5
		// to 9, then 8 more digits; for example 13812345678 matches, while 15412345678 and
		// 1381234567 do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");  
        Matcher m = p.matcher(phoneNumber);  
        return m.matches();
	    }
	}
