// Stand-in for Google's mobile ads SDK (no ad server here): a banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean paused;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** The answer comes later; a destroyed view gets none. */
	public void loadAd(AdRequest request) {
		AdRequest.answer(adUnitId, new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (!destroyed && adListener != null) {
					adListener.onAdFailedToLoad(errorCode);
				}
			}

			@Override
			public void onAdLoaded() {
				if (!destroyed && adListener != null) {
					adListener.onAdLoaded();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					setMinimumHeight(adSize.getHeightInPixels(getContext()));
				}
			}
		});
	}

	/**
	 * Only sets the flag that isPaused reads, unlike Google's AdView, whose pause also stops the
	 * banner refreshing until resume.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
