// Stand-in for the Fyber SDK (no ad server here): asks for the offer wall.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;

public class OfferWallRequester {
	/** The action of the intent that opens the offer wall. */
	public static final String ACTION_OFFER_WALL = "com.fyber.action.OFFER_WALL";

	private final RequestCallback callback;

	private OfferWallRequester(RequestCallback callback) {
		this.callback = callback;
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	/** Answered later on the main looper: an error before the SDK is started, else the wall's intent. */
	public void request(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Never answers onAdNotAvailable, which Fyber sends when no wall is available.
				if (Fyber.getAppId() == null) {
					callback.onRequestError(RequestError.SDK_NOT_STARTED);
				} else {
					callback.onAdAvailable(new Intent(ACTION_OFFER_WALL).putExtra("appId", Fyber.getAppId()));
				}
			}
		});
	}
}
