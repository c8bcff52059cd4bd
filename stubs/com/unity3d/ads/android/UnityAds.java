// Stand-in for the Unity Ads SDK (no ad server here): video ads for a game id.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	private static IUnityAdsListener listener;
	private static boolean fetched;
	private static boolean showing;
	private static boolean skipVideos;

	public static void setDebugMode(boolean debugMode) {
	}

	public static void setTestMode(boolean testMode) {
	}

	/** The videos are fetched later on the main looper; an empty game id fails. */
	public static void init(Activity activity, final String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		fetched = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fetched = gameId != null && !gameId.isEmpty();
				if (fetched) {
					listener.onFetchCompleted();
				} else {
					listener.onFetchFailed();
				}
			}
		});
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return fetched && !showing;
	}

	public static boolean canShowAds() {
		return fetched && !showing;
	}

	/** Plays a video through to its end, unless a test has the viewer skip it. */
	public static boolean show() {
		if (!canShow()) {
			return false;
		}
		// Every event fires before show returns and no video plays, unlike Unity Ads, which plays
		// the video after show returns.
		showing = true;
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted("defaultZone", skipVideos);
		listener.onHide();
		showing = false;
		return true;
	}

	/** For tests only: whether the viewer skips the videos shown from now on. */
	public static void setSkipVideos(boolean skip) {
		skipVideos = skip;
	}
}
