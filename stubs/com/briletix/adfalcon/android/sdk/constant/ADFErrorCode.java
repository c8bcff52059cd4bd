// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): error codes.
package com.briletix.adfalcon.android.sdk.constant;

public enum ADFErrorCode {
	INVALID_REQUEST
}
