/*
 * Static wrappers over android.util.Log, one per level, all under the tag ADFalcon; log and info
 * both write at info level. String.valueOf turns a null message into the text null.
 */
package com.briletix.adfalcon.android.sdk;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public class Logger {
	private static final String TAG = "ADFalcon";

	public static void log(String s) {
		Log.i(TAG, String.valueOf(s));
	}

	public static void verbose(String s) {
		Log.v(TAG, String.valueOf(s));
	}

	public static void debug(String s) {
		Log.d(TAG, String.valueOf(s));
	}

	public static void info(String s) {
		Log.i(TAG, String.valueOf(s));
	}

	public static void warning(String s) {
		Log.w(TAG, String.valueOf(s));
	}

	public static void error(String s) {
		Log.e(TAG, String.valueOf(s));
	}
}
