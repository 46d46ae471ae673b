/*
 * Builds the main tab host with four tabs, each running its own activity from an Intent: the app
 * centre (AppMainActivity), convertible items, downloaded apps and converted items. The tags
 * "main", "convert", "download" and "chilled" name the tabs, and the order of the addTab calls
 * fixes their positions 0 to 3.
 */
package com.android.appstore;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 主界面：应用中心、可兑换、已下载、已兑换四个标签
 */
public class AppStroeActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("main").setIndicator("应用中心")
				.setContent(new Intent(this, AppMainActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("convert").setIndicator("可兑换")
				.setContent(new Intent(this, AppSoftConvertibility.class)));
		tabHost.addTab(tabHost.newTabSpec("download").setIndicator("已下载")
				.setContent(new Intent(this, AppSoftOutDownLoading.class)));
		tabHost.addTab(tabHost.newTabSpec("chilled").setIndicator("已兑换")
				.setContent(new Intent(this, AppSoftChilled.class)));
	}
}
