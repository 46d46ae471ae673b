/*
 * Shows the app_say layout to a user without an account; tapping say_login opens
 * AppSoftDetailRegister and finishes this screen, so Back does not come back here.
 */
package com.android.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 未注册提示页面，引导用户注册
 */
public class AppSoftSay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_say);
		findViewById(R.id.say_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AppSoftSay.this, AppSoftDetailRegister.class));
				finish();
			}
		});
	}
}
