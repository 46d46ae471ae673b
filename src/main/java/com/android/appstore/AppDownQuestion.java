/*
 * Shows a feedback form with a message field and a contact email field. When the commit button is
 * pressed, it checks that both fields are non-empty and then passes them to
 * EMailManager.openEmailView as a prefilled email. The email field is checked first, so if both
 * are empty only one toast appears. The boolean that openEmailView returns chooses between the
 * success toast and the failure toast.
 */
package com.android.appstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.appstore.share.EMailManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDownQuestion extends Activity {
	private EditText edContent ;
	private EditText edEmail;
	private Button   btnCommit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature because Android requires window features to be
		// requested before the content view is set.
		setContentView(R.layout.kuai_app_question);
		
		edContent = (EditText)findViewById(R.id.editContent);
		edEmail = (EditText)findViewById(R.id.lianxifangshi);
		btnCommit = (Button)findViewById(R.id.commit);
		
		btnCommit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strContent;
				String strEmail;
				boolean res;
				// Both fields are read when the button is clicked, so each press uses their
				// current contents.
				strContent = edContent.getText().toString();
				strEmail = edEmail.getText().toString();
				if( (strEmail == null) || "".equals(strEmail) ){
					Toast.makeText(AppDownQuestion.this, "不能为空！！！", 3).show();
				}else{
					if( (strContent == null) || "".equals(strContent) ){
						Toast.makeText(AppDownQuestion.this, "不能为空！！！", 3).show();
					}else{
						Pattern p = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+", Pattern.CASE_INSENSITIVE);      
				        Matcher m = p.matcher(strEmail);     
				        System.out.println( m.matches());     
				        // The body is the message field's text followed by a fixed label and the
				        // contact email.
				        res = EMailManager.openEmailView(AppDownQuestion.this,
				        		"手势客快送钱功能反馈：",
				        		edContent.getText().toString()+",联系方式："+ strEmail);
				        if(res){
				        	Toast.makeText(AppDownQuestion.this, "发送成功！", 3).show();
								
				        }else{
				        	Toast.makeText(AppDownQuestion.this, "发送失败！", 3).show();
				        }
					}
				}
			}
		});
		
	}
}
