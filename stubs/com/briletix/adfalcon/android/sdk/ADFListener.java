// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): ad events.
package com.briletix.adfalcon.android.sdk;

import com.briletix.adfalcon.android.sdk.constant.ADFErrorCode;

public interface ADFListener {
	void onLoadAd(ADFAd ad);

	void onError(ADFAd ad, ADFErrorCode code, String message);

	void onPresentAdScreen(ADFAd ad);

	void onDismissAdScreen(ADFAd ad);

	void onLeaveApplication();
}
