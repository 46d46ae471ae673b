/*
 * Opens a mail composer with the subject and body filled in; a mailto: ACTION_SENDTO intent limits
 * the choice to mail apps.
 */
package com.android.appstore.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EMailManager {

	/**
	 * 打开邮件编辑界面；没有可用的邮件程序时返回false
	 */
	public static boolean openEmailView(Context context, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Checking first avoids the ActivityNotFoundException that startActivity throws when no
		// app handles the intent.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}
}
