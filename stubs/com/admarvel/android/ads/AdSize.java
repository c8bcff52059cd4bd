// Stand-in for the AdMarvel ad SDK (no ad server here): banner heights.
package com.admarvel.android.ads;

public enum AdSize {
	HEIGHT_50, HEIGHT_90
}
