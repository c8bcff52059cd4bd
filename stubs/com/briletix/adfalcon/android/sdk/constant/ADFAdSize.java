// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): ad sizes.
package com.briletix.adfalcon.android.sdk.constant;

public enum ADFAdSize {
	AD_UNIT_AUTO_BANNER
}
