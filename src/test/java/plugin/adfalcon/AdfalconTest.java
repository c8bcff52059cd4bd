/*
 * Runs plugin.adfalcon from Lua in a LuaGame and checks the banner in the activity's overlay view.
 * It covers the gravity set by the position argument, removal by hideBanner or by a load error,
 * and the failure callback. It also checks that repeated shows or hides have no further effect.
 * Calls made on a separate thread cover the case where the UI thread runs the queued work later.
 */
package plugin.adfalcon;

import android.view.Gravity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;

import plugin.LuaGame;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdfalconTest extends LuaGame {
	@Before
	public void requirePlugin() throws IOException {
		start("adfalcon = require 'plugin.adfalcon'");
	}

	private int bannerGravity() {
		// Finds the banner by view id 1280 in the overlay and reads the gravity of its FrameLayout
		// params.
		return ((FrameLayout.LayoutParams) activity.getOverlayView().findViewById(1280).getLayoutParams()).gravity;
	}

	@Test
	public void showBannerPutsTheBannerInTheOverlayUntilHideBanner() {
		lua("adfalcon.showBanner('site', true, function(p) failed = p end, 'top')");
		idle();
		// 'top' gives TOP with CENTER_HORIZONTAL. With no position the banner goes to BOTTOM, as
		// the next test shows.
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bannerGravity());
		lua("assert(failed == nil)");
		lua("adfalcon.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
		assertNull(ShowBanner.adFalconView);
	}

	@Test
	public void aBannerErrorCallsBackWithAdfalconAndLeavesTheOverlay() {
		// An empty site id makes the ad fail. The banner is already in the overlay before idle;
		// after idle, the callback has received 'adfalcon' and the banner is gone.
		lua("adfalcon.showBanner('', false, function(p) failed = p end)");
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerGravity());
		idle();
		lua("assert(failed == 'adfalcon', tostring(failed))");
		assertEquals(0, activity.getOverlayView().getChildCount());
		assertNull(ShowBanner.adFalconView);
	}

	@Test
	public void aSecondShowBannerWhileOneIsShownAndHideBannerWithNoneDoNothing() {
		lua("adfalcon.showBanner('site', true, function() end, 'center')");
		// The second show is ignored: its empty id never causes a failure, and the first banner
		// keeps CENTER.
		lua("adfalcon.showBanner('', true, function(p) failed = p end, 'top')");
		idle();
		assertEquals(1, activity.getOverlayView().getChildCount());
		assertEquals(Gravity.CENTER, bannerGravity());
		lua("assert(failed == nil)");
		lua("adfalcon.hideBanner(); adfalcon.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
	}

	@Test
	public void twoShowsAndTwoHidesBeforeTheUiThreadRunsShowOneBannerAndHideIt() throws Exception {
		// Both shows are queued before idle runs them, yet only one banner appears, with the first
		// call's gravity.
		luaOnItsThread("adfalcon.showBanner('site', true, function() end, 'center'); adfalcon.showBanner('site', true, function() end, 'top')");
		idle();
		assertEquals(1, activity.getOverlayView().getChildCount());
		assertEquals(Gravity.CENTER, bannerGravity());
		luaOnItsThread("adfalcon.hideBanner(); adfalcon.hideBanner()");
		idle();
		assertEquals(0, activity.getOverlayView().getChildCount());
		assertNull(ShowBanner.adFalconView);
	}
}
