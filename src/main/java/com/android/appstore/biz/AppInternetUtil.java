/*
 * Performs a blocking HTTP GET and leaves the reply in the shared static resultinfo. The field is
 * cleared first and filled with the UTF-8 body, trimmed, only on a 200 reply; any other status, a
 * timeout or an exception leaves it null. Callers read resultinfo right after getContext returns.
 */
package com.android.appstore.biz;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 访问服务器，结果文本保存在resultinfo中（无应答时为null）
 */
public class AppInternetUtil {
	public static String resultinfo;

	public static void getContext(String urlpath) {
		resultinfo = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlpath).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				is.close();
				resultinfo = out.toString("UTF-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
