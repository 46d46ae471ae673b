/*
 * resultinfo becomes true only when the trimmed reply is exactly "true"; no reply or any other
 * text gives false.
 */
package com.android.appstore.biz;

/**
 * 访问服务器，应答为true时resultinfo为true
 */
public class HttpUtil {
	public static boolean resultinfo;

	public static void getContext(String urlpath) {
		AppInternetUtil.getContext(urlpath);
		resultinfo = "true".equals(AppInternetUtil.resultinfo);
	}
}
