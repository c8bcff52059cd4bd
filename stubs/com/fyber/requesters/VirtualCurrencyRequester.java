// Stand-in for the Fyber SDK (no ad server here): asks for the coins credited since the last request.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyResponse;

public class VirtualCurrencyRequester {
	private static double balance;
	private static double reported;

	private final VirtualCurrencyCallback callback;

	private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
		this.callback = callback;
	}

	public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
		return new VirtualCurrencyRequester(callback);
	}

	/** For tests only: the user earns coins. Nothing else credits any. */
	public static synchronized void credit(double coins) {
		balance += coins;
	}

	/** Answered later on the main looper: an error before the SDK is started, else the delta. */
	public void request(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Fyber.getAppId() == null) {
					callback.onRequestError(RequestError.SDK_NOT_STARTED);
					return;
				}
				double delta;
				synchronized (VirtualCurrencyRequester.class) {
					delta = balance - reported;
					reported = balance;
				}
				callback.onSuccess(new VirtualCurrencyResponse(delta));
			}
		});
	}
}
