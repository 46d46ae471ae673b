/*
 * Fetches the store's lists from one fixed server base. Each public method appends its query to
 * SERVER and lets getJSONArray fetch it through AppInternetUtil and parse the reply as a JSON
 * array. It then copies every array element, in server order, into a new entity object. Any
 * failure, from a missing reply to a missing key, reaches the caller as an exception.
 */
package com.android.appstore.biz;

import com.android.appstore.entity.AppInfo;
import com.android.appstore.entity.AppSerachComment;
import com.android.appstore.entity.ChilledSoftInfo;
import com.android.appstore.entity.DownSoftInfo;
import com.android.appstore.entity.ShoppingInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器读取各列表（JSON数组）
 */
public class HttpAppStore {
	private static final String SERVER = "http://pay.store.example/pay/";

	/**
	 * Reads the shared AppInternetUtil.resultinfo straight after the request, so the two steps
	 * have to stay together; when no 200 reply came the field is null and the parse throws.
	 */
	private static JSONArray getJSONArray(String urlpath) throws Exception {
		AppInternetUtil.getContext(SERVER + urlpath);
		return new JSONArray(AppInternetUtil.resultinfo);
	}

	public static ArrayList<AppInfo> getJSONLastAppInfo(int page) throws Exception {
		JSONArray array = getJSONArray("client.do?method=softList&page=" + page);
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			// getInt and getString throw on a missing key, so one incomplete element fails the
			// whole list instead of being skipped.
			JSONObject item = array.getJSONObject(i);
			AppInfo app = new AppInfo();
			app.id = item.getInt("id");
			app.appName = item.getString("appName");
			app.version = item.getString("version");
			app.price = item.getString("price");
			app.appSize = item.getString("appSize");
			app.author = item.getString("author");
			app.currentPage = item.getString("currentPage");
			app.picture = item.getString("picture");
			app.appIcon = item.getString("appIcon");
			app.info = item.getString("info");
			app.apkurl = item.getString("apkurl");
			list.add(app);
		}
		return list;
	}

	public static ArrayList<ShoppingInfo> getJSONLastShoppingInfo() throws Exception {
		JSONArray array = getJSONArray("shop.do?method=commodityList");
		ArrayList<ShoppingInfo> list = new ArrayList<ShoppingInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			ShoppingInfo shop = new ShoppingInfo();
			shop.id = item.getInt("id");
			shop.name = item.getString("name");
			shop.price = item.getString("price");
			shop.image = item.getString("image");
			list.add(shop);
		}
		return list;
	}

	public static ArrayList<ChilledSoftInfo> getJSONLastChilledInfo(String phone) throws Exception {
		// The phone is URL-encoded so that characters such as + or spaces survive in the query;
		// downList below does the same.
		JSONArray array = getJSONArray("shop.do?method=changeList&p=" + URLEncoder.encode(phone));
		ArrayList<ChilledSoftInfo> list = new ArrayList<ChilledSoftInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			// Values go to the ChilledSoftInfo constructor by position: data, then SoftName, then
			// SoftPrice.
			list.add(new ChilledSoftInfo(item.getString("data"),
					item.getString("SoftName"), item.getString("SoftPrice")));
		}
		return list;
	}

	public static ArrayList<DownSoftInfo> getJSONLastDownSoftInfo(String phone) throws Exception {
		JSONArray array = getJSONArray("client.do?method=downList&p=" + URLEncoder.encode(phone));
		ArrayList<DownSoftInfo> list = new ArrayList<DownSoftInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			DownSoftInfo soft = new DownSoftInfo();
			soft.SoftName = item.getString("SoftName");
			soft.time = item.getString("time");
			soft.price = item.getString("price");
			list.add(soft);
		}
		return list;
	}

	public static ArrayList<AppSerachComment> getJSONLastCommentInfo(int id) throws Exception {
		// The app id is sent as the s parameter; AppSoftWareReview passes its "id" extra here.
		JSONArray array = getJSONArray("comment.do?method=commentList&s=" + id);
		ArrayList<AppSerachComment> list = new ArrayList<AppSerachComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			AppSerachComment comment = new AppSerachComment();
			comment.id = item.getInt("id");
			comment.SoftName = item.getString("SoftName");
			comment.Softcontent = item.getString("Softcontent");
			comment.time = item.getString("time");
			list.add(comment);
		}
		return list;
	}
}
