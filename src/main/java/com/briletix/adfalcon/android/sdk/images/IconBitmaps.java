/*
 * Loads the SDK's bundled PNG icons from the class path and wraps bitmaps in drawables. Each icon
 * loader builds a resource path from an icon name, the IconState's toString() and a size suffix
 * chosen from the screen density. It then opens that path through the class loader of
 * SdkResources, decodes it with BitmapFactory and closes the stream in every case. The density is
 * read once per instance and reused, so the first Context passed fixes the suffix for later calls.
 * The interstitial close icon and audio background use fixed file names that ignore density.
 */
package com.briletix.adfalcon.android.sdk.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.briletix.adfalcon.android.sdk.SdkResources;

import java.io.InputStream;
import java.net.URL;

public class IconBitmaps {
	/**
	 * -1 marks the density as not yet read; display densities are positive, so a real value never
	 * equals the sentinel.
	 */
	private float density = -1;

	private float getDensity(final Context context) {
		// Only the first call reads the display metrics; later calls return the cached value even
		// when a different Context is passed.
		if (density == -1) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}

	// Maps the screen density to the size suffix of the bundled icon files.
	private String getScaleSuffix(final Context context) {
		float d = getDensity(context);
		String suffix = "m";
		// Thresholds are checked from high to low: a density of 3.0 gives xl, 1.5 gives l, 1.0 or
		// 1.25 falls through to m, and 0.75 gives s.
		if (d >= 2) {
			suffix = "xl";
		} else if (d >= 1.5) {
			suffix = "l";
		} else if (d < 1) {
			suffix = "s";
		}
		return suffix;
	}

	public Drawable createDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public Bitmap loadBackIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			// getResource returns null when no file matches the built name, and openStream on that
			// null then throws a NullPointerException to the caller; for a state whose toString()
			// is X on a density-2 screen the path ends in back_icon_X_xl.png.
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/back_icon_"
							+ state.toString() + "_" + getScaleSuffix(context)
							+ ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public Bitmap loadForwardIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/forward_icon_"
							+ state.toString() + "_" + getScaleSuffix(context)
							+ ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public Bitmap loadRefreshIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/refresh_icon_"
							+ state.toString() + "_" + getScaleSuffix(context)
							+ ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public Bitmap loadStopIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/stop_icon_"
							+ state.toString() + "_" + getScaleSuffix(context)
							+ ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public Bitmap loadBrowserIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/browser_icon_"
							+ state.toString() + "_"
							+ getScaleSuffix(context) + ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	public Bitmap loadCloseIcon(IconState state, final Context context)
			throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/close_icon_"
							+ state.toString() + "_" + getScaleSuffix(context)
							+ ".png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
    /**
     * Always loads the l-size file regardless of density, and reads nothing from the context.
     */
    public Bitmap loadInterstitialCloseIcon(final Context context) throws Exception {
        InputStream inputStream = null;
        try {
            URL url = SdkResources.class.getClassLoader().getResource(
                    "com/briletix/adfalcon/android/sdk/images/close_icon_interstitial_l.png");
            inputStream = url.openStream();
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

	/**
	 * Uses the fixed m-size background file, with the same lookup and closing steps as the icon
	 * loaders.
	 */
	public Bitmap loadAudioBackground(final Context context) throws Exception {
		InputStream inputStream = null;
		try {
			URL url = SdkResources.class.getClassLoader().getResource(
					"com/briletix/adfalcon/android/sdk/images/audio_bg_m.png");
			inputStream = url.openStream();
			return BitmapFactory.decodeStream(inputStream);
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

}
