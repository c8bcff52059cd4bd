/*
 * Covers several SDK utilities under Robolectric: WebViewHelper's settings, and its pause and
 * resume calls; ViewUtils' volume-key handling; the MRAID script run in Node.js;
 * InterstitialListenerHelper's event forwarding; and the DebugLog switch. The log checks read
 * ShadowLog for the ADFalcon tag, so they need the log to start empty in each test.
 */
package com.briletix.adfalcon.android.sdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.briletix.adfalcon.android.sdk.ADFAd;
import com.briletix.adfalcon.android.sdk.ADFInterstitial;
import com.briletix.adfalcon.android.sdk.ADFListener;
import com.briletix.adfalcon.android.sdk.constant.ADFErrorCode;
import com.briletix.adfalcon.android.sdk.interstitial.InterstitialListenerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void zoomIsSetUpOffAndOn() {
		WebView webView = new WebView(context);
		// disableZoom is expected to also turn on JavaScript and DOM storage, and to let media
		// play without a user gesture.
		WebViewHelper.disableZoom(webView);
		WebSettings settings = webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
		assertFalse(settings.supportZoom() || settings.getBuiltInZoomControls() || settings.getUseWideViewPort());
		assertFalse(settings.getMediaPlaybackRequiresUserGesture());
		// enableZoom turns the three zoom switches back on, on the same settings object, and adds
		// overview mode.
		WebViewHelper.enableZoom(webView);
		assertTrue(settings.supportZoom() && settings.getBuiltInZoomControls() && settings.getUseWideViewPort());
		assertTrue(settings.getLoadWithOverviewMode());
	}

	@Test
	public void webViewsArePausedAndResumedAndNullIsIgnored() {
		WebView webView = new WebView(context);
		WebViewHelper.pauseWebView(webView);
		WebViewHelper.resumeWebView(webView);
		// A null WebView must be ignored without throwing.
		WebViewHelper.pauseWebView(null);
		assertTrue(shadowOf(webView).wasOnPauseCalled() && shadowOf(webView).wasOnResumeCalled());
	}

	/**
	 * Sends one key event with the given action and code. The result says whether ViewUtils
	 * handled it.
	 */
	private boolean key(int keyCode, int action) {
		return ViewUtils.handleVolumeKey(context, new KeyEvent(action, keyCode));
	}

	@Test
	public void volumeKeysStepTheMusicVolumeWithinItsBounds() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Starting at 0 checks the lower bound: down leaves the volume at 0, and up gives 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP));
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP));
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// At max the upper bound holds: up stays at max, and down gives max - 1.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP));
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP));
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Only ACTION_UP of a volume key is handled. A key-down or another key returns false and
		// leaves the volume alone.
		assertFalse(key(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN));
		assertFalse(key(KeyEvent.KEYCODE_ENTER, KeyEvent.ACTION_UP));
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Mute toggles: the first press mutes the music stream, and the second unmutes it.
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.ACTION_UP));
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.ACTION_UP));
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	/** Node.js runs the mraid script, as the ad's page would; what it prints comes back. */
	private static String runMraid(String code) throws Exception {
		// Defines window, an out array for results, a setTimeout that does nothing, and an
		// ADFalconSDK object with empty log and tilt-sensor methods, so the script can run outside
		// a page.
		String prelude = "var window = {}, out = []; var setTimeout = function() {};"
				+ " var ADFalconSDK = { log: function() {}, runTiltSensor: function() {}, stopTiltSensor: function() {} };";
		// node -e runs the prelude, the script and the test code as one program, then prints out
		// joined by commas. stderr is merged, so a script error shows up in the returned text.
		Process node = new ProcessBuilder("node", "-e", prelude + WebViewHelper.mraidScript + code
				+ "; process.stdout.write(out.join(','));").redirectErrorStream(true).start();
		// A script still running after 10 seconds is killed and reported as "timed out", which
		// fails any comparison.
		if (!node.waitFor(10, TimeUnit.SECONDS)) {
			node.destroyForcibly();
			return "timed out";
		}
		return new String(node.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void mraidReadyListenersEachRunOnceEvenWhenOneAddsAListener() throws Exception {
		// Expected "1,2,3": each ready listener runs once, in order, even though the second one
		// adds a stateChange listener while the listeners are being fired.
		assertEquals("1,2,3", runMraid("mraid.addEventListener('ready', function() { out.push(1); });"
				+ " mraid.addEventListener('ready', function() { out.push(2); mraid.addEventListener('stateChange', function() {}); });"
				+ " mraid.addEventListener('ready', function() { out.push(3); });"
				+ " mraid.fireReadyEvent()"));
	}

	@Test
	public void interstitialEventsReachTheListenerOnlyForInterstitials() {
		List<String> events = new ArrayList<String>();
		// stored is the ad the helper was built with. onLoadAd and onPresentAdScreen record
		// whether they received that same object.
		ADFAd stored = new ADFInterstitial();
		ADFListener listener = new ADFListener() {
			public void onLoadAd(ADFAd ad) { events.add("load:" + (ad == stored)); }
			public void onError(ADFAd ad, ADFErrorCode code, String message) { events.add("error:" + message); }
			public void onPresentAdScreen(ADFAd ad) { events.add("present:" + (ad == stored)); }
			public void onDismissAdScreen(ADFAd ad) { events.add("dismiss"); }
			public void onLeaveApplication() { events.add("leave"); }
		};
		InterstitialListenerHelper helper = new InterstitialListenerHelper(listener, stored);
		// Trace: the banner's load and error are dropped because it is not an ADFInterstitial. The
		// load of a new ADFInterstitial arrives as load:true, so the helper passes stored rather
		// than the ad it was given. The error for stored arrives with its message.
		ADFAd banner = new ADFAd() { };
		helper.notifyLoadAd(banner);
		helper.notifyError(banner, ADFErrorCode.INVALID_REQUEST, "banner");
		helper.notifyLoadAd(new ADFInterstitial());
		helper.notifyError(stored, ADFErrorCode.INVALID_REQUEST, "bad");
		helper.notifyPresentScreen();
		helper.notifyDismissScreen();
		helper.notifyLeaveApplication();
		assertEquals("[load:true, error:bad, present:true, dismiss, leave]", events.toString());
	}

	@Test
	public void withoutAListenerNothingHappensAndNothingIsLogged() {
		// With a null listener, each notify call must return quietly and write nothing under the
		// ADFalcon tag.
		InterstitialListenerHelper helper = new InterstitialListenerHelper(null, new ADFInterstitial());
		helper.notifyLoadAd(new ADFInterstitial());
		helper.notifyError(new ADFInterstitial(), ADFErrorCode.INVALID_REQUEST, "bad");
		helper.notifyPresentScreen();
		helper.notifyDismissScreen();
		helper.notifyLeaveApplication();
		assertTrue(ShadowLog.getLogsForTag("ADFalcon").isEmpty());
	}

	@Test
	public void debugLogSwitchedOffLogsNothing() {
		// enabled is static, so finally restores it for the other tests even if the assertion
		// fails.
		DebugLog.enabled = false;
		try {
			DebugLog.logError("off");
			DebugLog.logException(new Exception("off"));
			assertTrue(ShadowLog.getLogsForTag("ADFalcon").isEmpty());
		} finally {
			DebugLog.enabled = true;
		}
		// Once switched back on, a warning is logged under ADFalcon with its message unchanged.
		DebugLog.logWarning("on");
		assertEquals("on", ShadowLog.getLogsForTag("ADFalcon").get(0).msg);
	}
}
