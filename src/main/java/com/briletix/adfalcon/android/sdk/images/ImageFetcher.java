/*
 * Downloads images over HTTP or HTTPS into Bitmaps, reusing entries from the shared ImageCache,
 * and can post a result into an ImageView. loadImage runs downloadBitmap on a new background
 * thread, then hands a non-null bitmap to the UI thread of the Activity that owns the view.
 * downloadBitmap checks the cache first and stores each fresh download. A lazily created shared
 * instance is handed out by getInstance.
 */
package com.briletix.adfalcon.android.sdk.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.briletix.adfalcon.android.sdk.cache.ImageCache;
import com.briletix.adfalcon.android.sdk.util.DebugLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ImageFetcher {

	static ImageFetcher instance;

	public static ImageFetcher getInstance() {

		if (instance == null) {
			instance = new ImageFetcher();
		}
		return instance;
	}

	private ImageFetcher() {
	}

	/**
	 * Returns at once; failures, including a view whose context is not an Activity, are only
	 * logged and leave the view unchanged.
	 */
	public void loadImage(final String url, final ImageView imageView) {
		Thread thread = new Thread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					Bitmap bitmap;
					synchronized (url) {
						bitmap = downloadBitmap(url);
					}

					if (bitmap != null) {
						// A looper must be prepared on this thread before Looper.myLooper() below
						// can return one.
						Looper.prepare();
						final Activity activity = (Activity) imageView
								.getContext();

						if (activity != null) {

							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										if (activity != null) {
											imageView.setImageBitmap(bitmap);
										}

									} catch (Exception e) {
										DebugLog.logException(e);
									}
								}
							});
						}

						// Nothing else is posted to this thread's looper, so it quits once the
						// bitmap is handed over and the thread ends.
						Looper.myLooper().quitSafely();
						Looper.loop();
					}
				} catch (Exception e) {
					DebugLog.logException(e);
				}
			}
		});
		thread.start();

	}

	public Bitmap downloadBitmap(String url) {
		Bitmap result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			try {
				// A cached Bitmap skips the network entirely; a cache lookup that throws is logged
				// and the download goes ahead.
				Object obj = ImageCache.getInstance().get(url);
				if (obj != null && obj instanceof Bitmap) {
					return (Bitmap) obj;
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			}

			URL imageUrl = new URL(url);
			// Both branches use 30000 ms connect and read timeouts and follow redirects; any
			// failure from here on is logged and yields null.
			if (imageUrl.getProtocol().contains("https")) {

				HttpsURLConnection conns = (HttpsURLConnection) imageUrl
						.openConnection();
				conns.setConnectTimeout(30 * 1000);
				conns.setReadTimeout(30 * 1000);
				conns.setInstanceFollowRedirects(true);
				is = conns.getInputStream();

			} else {
				conn = (HttpURLConnection) imageUrl.openConnection();
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setInstanceFollowRedirects(true);
				is = conn.getInputStream();
			}

			result = BitmapFactory.decodeStream(is);

			try {

				ImageCache.getInstance().put(url, result);
			} catch (Exception e) {
				DebugLog.logException(e);
			}

		} catch (Exception e) {
			DebugLog.logException(e);
			return null;
		} finally {
			// Closing errors are swallowed so they cannot replace the returned result; for plain
			// HTTP the connection is also disconnected.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

}
