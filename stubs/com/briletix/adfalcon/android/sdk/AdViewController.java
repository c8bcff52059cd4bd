// Stand-in for the AdFalcon SDK's ad-serving part: a type only.
package com.briletix.adfalcon.android.sdk;

public class AdViewController {
}
