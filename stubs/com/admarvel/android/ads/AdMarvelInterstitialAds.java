// Stand-in for the AdMarvel ad SDK (no ad server here): full-screen ads.
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AdMarvelInterstitialAds {
	public interface AdMarvelInterstitialAdListener {
		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity, AdMarvelInterstitialAds ads);

		void onClickInterstitialAd(String clickUrl, AdMarvelInterstitialAds ads);

		void onCloseInterstitialAd(AdMarvelInterstitialAds ads);

		void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, AdMarvelInterstitialAds ads, int errorCode, AdMarvelUtils.ErrorReason reason);

		void onAdmarvelActivityLaunched(AdMarvelActivity activity, AdMarvelInterstitialAds ads);

		void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network, AdMarvelInterstitialAds ads, AdMarvelAd ad);

		void onRequestInterstitialAd(AdMarvelInterstitialAds ads);

		void onInterstitialDisplayed(AdMarvelInterstitialAds ads);
	}

	private AdMarvelInterstitialAdListener listener;
	private String partnerId;

	/** The colours and timeout of the full-screen ad are not used by this stand-in. */
	public AdMarvelInterstitialAds(Context context, int textBackgroundColor, int textBorderColor, int textFontColor, int timeout) {
	}

	public void setListener(AdMarvelInterstitialAdListener listener) {
		this.listener = listener;
	}

	/** The partner (publisher) id of the last request. */
	public String getPartnerId() {
		return partnerId;
	}

	/** An empty publisher or site id fails as an invalid request; any other gets an ad of that site. */
	public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, final String publisherId, final String siteId, Activity activity) {
		partnerId = publisherId;
		if (listener != null) {
			listener.onRequestInterstitialAd(this);
		}
		AdMarvelUtils.later(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (AdMarvelUtils.isValid(publisherId, siteId)) {
					listener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, AdMarvelInterstitialAds.this, new AdMarvelAd(siteId));
				} else {
					listener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, AdMarvelInterstitialAds.this,
							AdMarvelUtils.INVALID_REQUEST_CODE, AdMarvelUtils.ErrorReason.INVALID_REQUEST);
				}
			}
		});
	}

	public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork network, String publisherId, AdMarvelAd ad) {
		AdMarvelUtils.later(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialDisplayed(AdMarvelInterstitialAds.this);
				}
			}
		});
	}
}
