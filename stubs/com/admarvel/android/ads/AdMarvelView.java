// Stand-in for the AdMarvel ad SDK (no ad server here): a banner view.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {
	public interface AdMarvelViewListener {
		void onRequestAd(AdMarvelView view);

		void onReceiveAd(AdMarvelView view);

		void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason reason);

		void onClickAd(AdMarvelView view, String clickUrl);

		void onClose(AdMarvelView view);

		void onExpand(AdMarvelView view);
	}

	private AdMarvelViewListener listener;
	private boolean paused;
	private boolean stopped;
	private int requests;

	public AdMarvelView(Context context, AdSize size) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumHeight(Math.round((size == AdSize.HEIGHT_90 ? 90 : 50) * density));
	}

	/**
	 * This setter and the other text and display setters ignore their arguments in this stub,
	 * whereas the AdMarvel SDK applies them to the banner.
	 */
	public void setEnableClickRedirect(boolean enable) {
	}

	public void setTextBackgroundColor(int color) {
	}

	public void setTextFontColor(int color) {
	}

	public void setTextBorderColor(int color) {
	}

	public void setDisableAnimation(boolean disable) {
	}

	public void setEnableAutoScaling(boolean enable) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	/** An empty publisher or site id fails as an invalid request; any other gets an ad. */
	public void requestNewAd(Map<String, Object> targetParams, final String publisherId, final String siteId, Activity activity) {
		requests++;
		if (listener != null) {
			listener.onRequestAd(this);
		}
		AdMarvelUtils.later(new Runnable() {
			@Override
			public void run() {
				if (listener == null || stopped) {
					return;
				}
				if (AdMarvelUtils.isValid(publisherId, siteId)) {
					listener.onReceiveAd(AdMarvelView.this);
				} else {
					listener.onFailedToReceiveAd(AdMarvelView.this, AdMarvelUtils.INVALID_REQUEST_CODE,
							AdMarvelUtils.ErrorReason.INVALID_REQUEST);
				}
			}
		});
	}

	public int getRequestCount() {
		return requests;
	}

	public void focus() {
		requestFocus();
	}

	public void pause(Activity activity) {
		paused = true;
	}

	public void resume(Activity activity) {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void stop(Activity activity) {
		stopped = true;
	}
}
