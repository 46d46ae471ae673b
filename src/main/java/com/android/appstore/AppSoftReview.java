/*
 * Posts a user comment on one app to the server. onCreate reads the app id, name and sid from the
 * launching Intent. The send handler puts them, with the trimmed comment, into an addComment URL,
 * sends it through HttpUtil.getContext and reports success from AppInternetUtil.resultinfo. The
 * on-screen back button returns to AppStroeActivity, while the hardware back key only finishes.
 */
package com.android.appstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.appstore.biz.AppInternetUtil;
import com.android.appstore.biz.HttpUtil;

import java.net.URLEncoder;

public class AppSoftReview extends Activity {
	private EditText ed = null;
	private String id;
	private String sid = null;
	private String name = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_review);
        Button btn = (Button)findViewById(R.id.send_btn);
        Button btnback = (Button)findViewById(R.id.back_btn);
        ed = (EditText) findViewById(R.id.app_content);
        Intent i = getIntent();
    	// name and sid must be supplied: the send handler calls trim() on both and would throw
    	// NullPointerException if either extra is missing.
    	id = i.getStringExtra("id");
    	name = i.getStringExtra("name");
    	sid = i.getStringExtra("sid");
    	
        btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent c = new Intent();
				c.setClass(AppSoftReview.this,AppStroeActivity.class);
				startActivity(c);
				AppSoftReview.this.finish();
			}
		});
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String appcontent = ed.getText().toString();
				if(appcontent.trim().length() ==0){
					Toast.makeText(AppSoftReview.this, "内容不能为空!", 3).show();
				}else{
					// id is added without encoding, so a missing id is sent as the text "null";
					// the other values are trimmed and URL-encoded.
					String urlpath = "http://pay.example/pay/comment.do?method=addComment&s="+id+"&p="+URLEncoder.encode(sid.trim())+"&title="+URLEncoder.encode(name.trim())+"&content="+URLEncoder.encode(appcontent.trim());
					System.out.println(urlpath);
					HttpUtil.getContext(urlpath);
					String result = AppInternetUtil.resultinfo;
					// Both a null and an empty reply count as failure.
					if(result != null && !"".equals(result)){
						Toast.makeText(AppSoftReview.this, "发送成功", 3).show();
					}else{
						Toast.makeText(AppSoftReview.this, "发送失败！", 3).show();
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
