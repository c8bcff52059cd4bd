// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): any ad.
package com.briletix.adfalcon.android.sdk;

public interface ADFAd {
}
