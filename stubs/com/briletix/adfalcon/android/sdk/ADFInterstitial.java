// Stand-in for the AdFalcon SDK's ad-serving part (no ad server here): a full-screen ad; a type only.
package com.briletix.adfalcon.android.sdk;

public class ADFInterstitial implements ADFAd {
}
