// Stand-in for the AdMarvel ad SDK (no ad server here): its log.
package com.admarvel.android.util;

import android.util.Log;

public class Logging {
	public static void log(String message) {
		Log.d("AdMarvel", message);
	}
}
