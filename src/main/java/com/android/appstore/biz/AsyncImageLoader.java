/*
 * Loads images by URL on a new thread per uncached request and hands them to an ImageCallback
 * through a Handler, caching each loaded Drawable by URL. A cached URL is answered at once, inside
 * loadDrawable itself; otherwise the callback runs later on the thread that called loadDrawable,
 * which therefore needs a Looper.
 */
package com.android.appstore.biz;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程加载网络图片，加载完成后在主线程回调；已加载的图片保存在缓存中
 */
public class AsyncImageLoader {
	private Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		Drawable cached = imageCache.get(imageUrl);
		if (cached != null) {
			imageCallback.imageLoaded(cached, imageUrl);
			return;
		}
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				Drawable drawable = (Drawable) message.obj;
				// A failed load reaches the callback as null and is not cached, so the next
				// request for that URL tries again.
				if (drawable != null) {
					imageCache.put(imageUrl, drawable);
				}
				imageCallback.imageLoaded(drawable, imageUrl);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = null;
				try {
					InputStream is = new URL(imageUrl).openStream();
					drawable = Drawable.createFromStream(is, "src");
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(0, drawable));
			}
		}.start();
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
