/*
 * Sends free-text feedback to the server and reports whether it was accepted. The send handler
 * URL-encodes the trimmed text and rejects it if empty. Otherwise it requests the Feedback URL
 * through HttpUtil.getContext and treats a non-null AppInternetUtil.resultinfo as success. The
 * on-screen back button returns to AppStroeActivity, while the hardware back key only finishes.
 */
package com.android.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.HttpUtil;

import java.net.URLEncoder;

public class  AppSoftFeedBack extends Activity {
	private EditText ed = null;
	private String id = null;
	private String sid = null;
	private String name = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_feedback);
        Button btn = (Button)findViewById(R.id.send_btn);
        Button btnback = (Button)findViewById(R.id.back_btn);
        ed = (EditText) findViewById(R.id.app_content);
        btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent c = new Intent();
				c.setClass(AppSoftFeedBack.this,AppStroeActivity.class);
				startActivity(c);
				AppSoftFeedBack.this.finish();
			}
		});
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Encoding before the empty check still works, because an empty string stays empty
				// when encoded; trimming first means input of only spaces is rejected.
				String appcontent = URLEncoder.encode(ed.getText().toString().trim());
				Log.i("AppSoftFeedBack",appcontent);
				if(appcontent.trim().length() ==0){
					Toast.makeText(AppSoftFeedBack.this, "内容不能为空!", 3).show();
				}else{
					String urlpath = "http://pay.example/pay/client.do?method=Feedback&info="+appcontent;
					System.out.println(urlpath);
					HttpUtil.getContext(urlpath);
					// Only null counts as failure here; an empty reply is still reported as sent.
					String result = AppInternetUtil.resultinfo;
					if(result != null){
						Toast.makeText(AppSoftFeedBack.this, "发送成功", 3).show();
					}else{
						Toast.makeText(AppSoftFeedBack.this, "发送失败！", 3).show();
					}
				}
			}
		});
    }
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean back = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			back = true;
		} else {
			back = super.dispatchKeyEvent(event);
		}
		return back;
	}
    
}
