// Stand-in for Google's mobile ads SDK (no ad server here): an ad request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest() {
	}

	/** There is no ad server, so test devices change nothing. */
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/**
	 * Answers a request later on the main looper, as an ad server would: an empty ad unit id fails
	 * as an invalid request, any other gets an ad.
	 */
	static void answer(final String adUnitId, final AdListener listener, final Runnable onLoaded) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					if (listener != null) {
						listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
					}
				} else {
					onLoaded.run();
					if (listener != null) {
						listener.onAdLoaded();
					}
				}
			}
		});
	}
}
