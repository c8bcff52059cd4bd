// Stand-in for the AdMarvel ad SDK (no ad server here): set-up and the shared types.
package com.admarvel.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class AdMarvelUtils {
	public enum SDKAdNetwork {
		ADMARVEL
	}

	public enum ErrorReason {
		INVALID_REQUEST
	}

	/** The error code sent with ErrorReason.INVALID_REQUEST. */
	static final int INVALID_REQUEST_CODE = 1;

	private static boolean logging;

	public static void enableLogging(boolean enable) {
		logging = enable;
	}

	public static void initialize(Activity activity, Map<String, String> publisherIds) {
		if (logging) {
			Log.d("AdMarvel", "initialized");
		}
	}

	public static void uninitialize(Activity activity) {
		if (logging) {
			Log.d("AdMarvel", "uninitialized");
		}
	}

	/** Requests are answered later on the main looper, as an ad server would. */
	static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	static boolean isValid(String publisherId, String siteId) {
		return publisherId != null && !publisherId.isEmpty() && siteId != null && !siteId.isEmpty();
	}
}
