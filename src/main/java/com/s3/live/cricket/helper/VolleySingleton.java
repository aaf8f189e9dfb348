package com.s3.live.cricket.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.live.cricket.box.streams.MyApplication;

/**
 * One Volley request queue and image loader for the whole app, built on the application context.
 */
public class VolleySingleton {

	private static VolleySingleton sInstance;

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleySingleton(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			// Sized in kilobytes: an eighth of the heap, enough for a screen or two of thumbnails.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleton getInstance() {
		if (sInstance == null) {
			sInstance = new VolleySingleton(MyApplication.getAppContext());
		}
		return sInstance;
	}

	/**
	 * Same instance as getInstance(); context is only used when the application context is not
	 * known yet.
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		if (sInstance == null && MyApplication.getAppContext() == null) {
			sInstance = new VolleySingleton(context.getApplicationContext());
		}
		return getInstance();
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
