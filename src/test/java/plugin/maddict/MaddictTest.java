/*
 * Tests the Lua maddict ad module against the AdMarvel banner and interstitial classes. Their
 * requests are answered later on the main looper and fail when the publisher or site id is empty.
 * Banner tests use the Lua helper banner, which shows a banner for publisher 'pub' and stores the
 * failing placement in the global failed. Full-screen tests record each event as 'type:placement'
 * in events. The last tests drive PlacementStatus, LoadedInterstitials and AutoRefresher directly,
 * through the instances that getInstance returns.
 */
package plugin.maddict;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.naef.jnlua.NamedJavaFunction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import plugin.LuaGame;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MaddictTest extends LuaGame {
	@Before
	public void requirePlugin() throws IOException {
		// banner passes site and align straight through, so each test picks the alignment, and an
		// empty site gives a failing request.
		start("maddict = require 'plugin.maddict'; events = {}\n"
				+ "function record(e) events[#events + 1] = e.type .. ':' .. e.placement end\n"
				+ "function banner(site, align) maddict.showBanner('pub', site, false, function(p) failed = p end, 1, align, true) end");
	}

	/**
	 * Joins the recorded events in the order the listener got them, for example
	 * 'fail:site-b,loaded:site-a'.
	 */
	private String events() {
		return lua("return table.concat(events, ',')").tojstring();
	}

	/**
	 * The cast fails if the banner was added with anything other than FrameLayout params.
	 */
	private int bannerGravity() {
		return ((FrameLayout.LayoutParams) ShowBanner.admarvelView.getLayoutParams()).gravity;
	}

	@Test
	public void showBannerShowsTheBannerAndRefreshesItOnItsTimerUntilHideBanner() throws InterruptedException {
		lua("banner('site', 'top')");
		assertSame(ShowBanner.admarvelView, activity.getOverlayView().findViewById(ShowBanner.AdViewId));
		assertEquals(Gravity.TOP, bannerGravity());
		// Robolectric's default density is 1, so 90 means the tall HEIGHT_90 size.
		assertEquals(90, ShowBanner.admarvelView.getMinimumHeight());
		// banner is called once here, so a second request can only come from the refresh timer.
		idleUntil(() -> ShowBanner.admarvelView.getRequestCount() == 2);
		lua("assert(failed == nil); maddict.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
		// hideBanner must also clear the static admarvelView, which the other tests read.
		assertNull(ShowBanner.admarvelView);
	}

	@Test
	public void aBannerThatFailsCallsBackWithMaddictAndLeavesTheOverlay() throws InterruptedException {
		lua("banner('', 'center')");
		assertEquals(Gravity.CENTER, bannerGravity());
		idleUntil(() -> ShowBanner.admarvelView == null);
		lua("assert(failed == 'maddict', tostring(failed))");
		assertEquals(0, activity.getOverlayView().getChildCount());
	}

	@Test
	public void aSecondShowBannerWhileOneIsShownAndHideBannerWithNoneDoNothing() {
		// The second call, with an empty site and top alignment, must be ignored. One child stays,
		// with the Gravity.BOTTOM that the plugin gives for 'left'.
		lua("banner('site', 'left'); banner('', 'top')");
		idle();
		assertEquals(1, activity.getOverlayView().getChildCount());
		assertEquals(Gravity.BOTTOM, bannerGravity());
		// The second hideBanner finds no banner and must do nothing.
		lua("maddict.hideBanner(); maddict.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
	}

	@Test
	public void pauseStopsTheBannerAndItsRefreshUntilResume() throws InterruptedException {
		lua("banner('site', 'top')");
		idleUntil(() -> ShowBanner.admarvelView.getRequestCount() == 1);
		lua("maddict.pause()");
		assertTrue(ShowBanner.admarvelView.isPaused());
		// The sleep gives a timer time to fire while the banner is paused, yet the count must stay
		// at 1.
		Thread.sleep(1200);
		idle();
		assertEquals(1, ShowBanner.admarvelView.getRequestCount());
		lua("maddict.resume()");
		assertFalse(ShowBanner.admarvelView.isPaused());
		idleUntil(() -> ShowBanner.admarvelView.getRequestCount() == 2);
		lua("maddict.hideBanner()");
	}

	@Test
	public void aFullscreenLoadsOnceIsShownAndAnotherLoadFailsWhileOneIsPending() {
		lua("maddict.initFullscreen('pub', record, true)");
		// site-b is asked for while site-a is still loading, so it fails before site-a's answer
		// arrives; that is why fail:site-b comes first.
		lua("maddict.loadFullscreen('site-a'); maddict.loadFullscreen('site-b')");
		idle();
		// Loading site-a again after it has loaded gives another loaded event, not a failure.
		lua("maddict.loadFullscreen('site-a')");
		idle();
		lua("maddict.showFullscreen('site-a')");
		idle();
		assertEquals("fail:site-b,loaded:site-a,loaded:site-a,shown:site-a", events());
		// Showing removes the ad from LoadedInterstitials, so it cannot be shown twice.
		assertNull(LoadedInterstitials.getInstance().get("site-a"));
	}

	@Test
	public void anInterstitialThatArrivesWithNoLoadPendingIsStillLoaded() {
		lua("maddict.initFullscreen('pub', record, true); maddict.loadFullscreen('late-site')");
		// Clearing the status drops the pending load before the answer is handled, so the ad
		// arrives with no load pending.
		PlacementStatus.getInstance().clear();
		idle();
		assertEquals("loaded:late-site", events());
		assertEquals("pub", LoadedInterstitials.getInstance().remove("late-site").cachedPublisherId);
	}

	@Test
	public void aFailureIsChargedToThePendingLoadOrElseToAnyPlacement() {
		InitFullscreen init = new InitFullscreen();
		// The functions are registered under the name probe and share one InitFullscreen, so the
		// test holds the listener and can call its failure callback by hand.
		runtime.getLuaState().register("probe", new NamedJavaFunction[] { init, new LoadFullscreen(init) });
		lua("probe.initFullscreen('pub', record, true); probe.loadFullscreen('')");
		idle();
		// With no load pending, this failure is charged to PlacementStatus.anyPlacement and is
		// recorded after the empty site's own 'fail:'.
		init.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, init.interstitialAds, 1, AdMarvelUtils.ErrorReason.INVALID_REQUEST);
		idle();
		assertEquals("fail:,fail:" + PlacementStatus.anyPlacement, events());
		// No placement is left loading, so a new load is allowed.
		assertTrue(PlacementStatus.getInstance().canLoad("any"));
	}

	@Test
	public void placementStatusQueuesLoadsAndShowsInOrder() {
		PlacementStatus status = PlacementStatus.getInstance();
		status.clear();
		status.setStatus("a", PlacementStatus.Status.LOADING);
		status.setStatus("b", PlacementStatus.Status.LOADING);
		// Setting a to LOADING again must not move it behind b, so getFirstLoading still gives a.
		status.setStatus("a", PlacementStatus.Status.LOADING);
		// While any placement is loading, another cannot load.
		assertFalse(status.canLoad("c"));
		assertEquals("a", status.getFirstLoading());
		status.setStatus("a", PlacementStatus.Status.SHOWING);
		assertEquals("b", status.getFirstLoading());
		// b, still LOADING while a is SHOWING, cannot show.
		assertFalse(status.canShow("b"));
		status.setStatus("b", PlacementStatus.Status.PURGED);
		status.setStatus("a", PlacementStatus.Status.PURGED);
		// Only once both are PURGED may a new placement load and show.
		assertTrue(status.canLoad("c") && status.canShow("c"));
	}

	@Test
	public void loadedInterstitialsKeepTheLastAdOfASite() {
		LoadedInterstitials loaded = LoadedInterstitials.getInstance();
		loaded.add("s", null, "first", AdMarvelUtils.SDKAdNetwork.ADMARVEL);
		// A second add for the same site replaces the first; remove then gives the newer entry and
		// leaves none.
		loaded.add("s", null, "second", AdMarvelUtils.SDKAdNetwork.ADMARVEL);
		assertEquals("second", loaded.remove("s").cachedPublisherId);
		assertNull(loaded.get("s"));
	}

	@Test
	public void autoRefresherRunsOnTheUiThreadUntilPausedOrCanceled() throws InterruptedException {
		Activity act = Robolectric.buildActivity(Activity.class).get();
		AtomicInteger runs = new AtomicInteger();
		// The 300 ms sleeps below are three times the 100 passed here, so a run would have come
		// had pause or cancel not stopped the refresher.
		AutoRefresher refresher = new AutoRefresher(act, runs::incrementAndGet, 100);
		refresher.resume();
		idleUntil(() -> runs.get() >= 2);
		refresher.pause();
		// The short sleep and idle let a run posted before pause finish, so it is counted in
		// paused.
		Thread.sleep(50);
		idle();
		int paused = runs.get();
		Thread.sleep(300);
		idle();
		assertEquals(paused, runs.get());
		refresher.resume();
		idleUntil(() -> runs.get() > paused);
		refresher.cancel();
		Thread.sleep(50);
		idle();
		int canceled = runs.get();
		// After cancel, resume must not start it again.
		refresher.resume();
		Thread.sleep(300);
		idle();
		assertEquals(canceled, runs.get());
	}
}
