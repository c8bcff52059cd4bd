// Stand-in for the Crashlytics crash reporter: keeps the log lines for the next crash report.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics implements Fabric.Kit {
	private static final List<String> lines = new ArrayList<String>();
	private static boolean started;

	/** Kept, in order, for the next crash report. */
	public static synchronized void log(String line) {
		lines.add(line);
	}

	/** The lines kept for the next crash report. */
	public static synchronized List<String> getLogLines() {
		return new ArrayList<String>(lines);
	}

	/** An uncaught exception is reported, with the lines logged before it, then handled as before. */
	@Override
	public void start(Context context) {
		if (started) {
			return;
		}
		started = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				synchronized (Crashlytics.class) {
					// Written to logcat here; Crashlytics sends the report to its servers instead.
					Log.e("Crashlytics", "crash report: " + lines, error);
					lines.clear();
				}
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}
}
