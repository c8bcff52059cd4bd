// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): a banner view.
package com.briletix.adfalcon.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.briletix.adfalcon.android.sdk.constant.ADFAdSize;
import com.briletix.adfalcon.android.sdk.constant.ADFErrorCode;

import java.util.Map;

public class ADFView extends FrameLayout implements ADFAd {
	private ADFListener listener;
	private boolean destroyed;

	public ADFView(Context context) {
		super(context);
	}

	public void setEnableAnimation(boolean enable) {
	}

	public void setEnableAutoRefresh(boolean enable) {
	}

	public void setRefreshDuration(int seconds) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void setListener(ADFListener listener) {
		this.listener = listener;
	}

	/**
	 * With loadAd the answer comes later on the main looper: an empty site id is an invalid
	 * request, any other gets an ad.
	 */
	public void initialize(final String siteId, ADFAdSize size, Map<String, String> params, ADFListener listener, boolean loadAd) {
		this.listener = listener;
		if (!loadAd) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ADFListener current = ADFView.this.listener;
				if (destroyed || current == null) {
					return;
				}
				if (siteId == null || siteId.isEmpty()) {
					current.onError(ADFView.this, ADFErrorCode.INVALID_REQUEST, "site id is empty");
				} else {
					current.onLoadAd(ADFView.this);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
