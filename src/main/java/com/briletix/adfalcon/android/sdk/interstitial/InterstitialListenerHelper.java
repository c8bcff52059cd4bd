/*
 * Forwards interstitial events to the client's ADFListener, and every event that carries an ad
 * reports the ad stored at construction. Each notify method does nothing when no listener is set.
 * It logs, instead of rethrowing, any exception thrown by the listener, so the caller's flow
 * continues.
 */
package com.briletix.adfalcon.android.sdk.interstitial;

import com.briletix.adfalcon.android.sdk.ADFAd;
import com.briletix.adfalcon.android.sdk.ADFInterstitial;
import com.briletix.adfalcon.android.sdk.ADFListener;
import com.briletix.adfalcon.android.sdk.constant.ADFErrorCode;
import com.briletix.adfalcon.android.sdk.util.DebugLog;

public class InterstitialListenerHelper {
	private ADFListener listener;
	private ADFAd ad;

	public InterstitialListenerHelper(ADFListener clientAdfListener, ADFAd ad) {
		try {
			setListener(clientAdfListener);
			setAd(ad);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void notifyLoadAd(ADFAd ad) {
		try {
			// Forwards only when the passed ad is an ADFInterstitial, but the listener receives
			// the stored ad, not the argument.
			if (ad instanceof ADFInterstitial && getListener() != null) {
				getListener().onLoadAd(getAd());
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void notifyError(ADFAd ad, ADFErrorCode error, String message) {
		try {
			if (ad instanceof ADFInterstitial && getListener() != null) {
				getListener().onError(getAd(), error, message);
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Unlike the load and error events, this one carries no ad and is not checked against the ad
	 * type.
	 */
	public void notifyLeaveApplication() {
		try {
			if (getListener() != null) {
				getListener().onLeaveApplication();
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void notifyPresentScreen() {
		try {
			if (getListener() != null) {
				getListener().onPresentAdScreen(getAd());
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	public void notifyDismissScreen() {
		try {
			if (getListener() != null) {
				getListener().onDismissAdScreen(getAd());
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	protected ADFListener getListener() {
		return listener;
	}

	/**
	 * Replacing the listener redirects all later events; setting null silences them.
	 */
	public void setListener(ADFListener clientAdfListener) {
		this.listener = clientAdfListener;
	}

	protected ADFAd getAd() {
		return ad;
	}

	protected void setAd(ADFAd ad) {
		this.ad = ad;
	}
}
