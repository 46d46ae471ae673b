/*
 * Shows the five guide images full screen, one at a time, in a single ImageView; each tap moves to
 * the next image.
 */
package com.android.appstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 首次运行的引导页，点击进入下一页，最后一页后关闭
 */
public class AppSwitchViewActivtiy extends Activity {
	private static final int[] GUIDES = { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03, R.drawable.guide04, R.drawable.guide05 };
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final ImageView guide = new ImageView(this);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(GUIDES[index]);
		guide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pre-increment: taps one to four show guide02 to guide05, and the fifth tap makes
				// index 5, fails the check and finishes the activity.
				if (++index < GUIDES.length) {
					guide.setImageResource(GUIDES[index]);
				} else {
					finish();
				}
			}
		});
		setContentView(guide);
	}
}
