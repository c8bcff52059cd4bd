// Stand-in for Google's mobile ads SDK (no ad server here): banner sizes.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	/** Full width; its height follows the screen's. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	/** 32 dp for a screen up to 400 dp high, 50 dp up to 720 dp, else 90 dp, in pixels. */
	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float screenDp = metrics.heightPixels / metrics.density;
		int dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
		return Math.round(dp * metrics.density);
	}
}
