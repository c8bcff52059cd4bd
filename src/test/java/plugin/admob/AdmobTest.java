/*
 * Drives plugin.admob from Lua in a LuaGame. It checks the banner height, its placement in the
 * overlay view, failure callbacks, pause and resume, the fullscreen load-and-show cycle, and the
 * release of Lua listeners on exit. The main.lua defines record, which appends each fullscreen
 * event as type:placement:isError to the events table. That lets one string check the order of
 * events.
 */
package plugin.admob;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

import org.junit.Before;
import org.junit.Test;

import plugin.LuaGame;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdmobTest extends LuaGame {
	@Before
	public void requirePlugin() throws IOException {
		start("admob = require 'plugin.admob'; events = {}\n"
				+ "function record(e) events[#events + 1] = e.type .. ':' .. e.placement .. ':' .. tostring(e.isError) end");
	}

	private int bannerGravity() {
		// Finds the banner by ShowBanner.AdViewId and reads its FrameLayout gravity.
		return ((FrameLayout.LayoutParams) activity.getOverlayView().findViewById(ShowBanner.AdViewId).getLayoutParams()).gravity;
	}

	@Test
	public void bannerHeightIsTheSmartBannerHeightOfTheScreen() {
		// Robolectric's default screen is 470 dp high at 1 pixel per dp.
		assertEquals(50, lua("return admob.bannerHeight()").toint());
	}

	@Test
	public void showBannerPutsTheBannerInTheOverlayUntilHideBanner() {
		lua("admob.showBanner('unit', true, function(p) failed = p end, 'top')");
		idle();
		// Here 'top' gives Gravity.TOP alone, with no horizontal centring.
		assertEquals(Gravity.TOP, bannerGravity());
		lua("assert(failed == nil)");
		lua("admob.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
		assertNull(ShowBanner.admobView);
	}

	@Test
	public void aBannerThatFailsToLoadCallsBackWithAdmobAndLeavesTheOverlay() {
		// An empty unit id fails to load. With no position the banner starts at BOTTOM; after
		// idle, the callback has received 'admob' and the banner has left the overlay.
		lua("admob.showBanner('', true, function(p) failed = p end)");
		assertEquals(Gravity.BOTTOM, bannerGravity());
		idle();
		lua("assert(failed == 'admob', tostring(failed))");
		assertEquals(0, activity.getOverlayView().getChildCount());
		assertNull(ShowBanner.admobView);
	}

	@Test
	public void aSecondShowBannerWhileOneIsShownAndHideBannerWithNoneDoNothing() {
		lua("admob.showBanner('unit', true, function() end, 'center')");
		// While a banner is shown, a second call does nothing: no failure callback for its empty
		// id, and the first banner's CENTER stays.
		lua("admob.showBanner('', true, function(p) failed = p end, 'top')");
		idle();
		assertEquals(1, activity.getOverlayView().getChildCount());
		assertEquals(Gravity.CENTER, bannerGravity());
		lua("assert(failed == nil)");
		lua("admob.hideBanner(); admob.hideBanner()");
		assertEquals(0, activity.getOverlayView().getChildCount());
	}

	@Test
	public void twoShowsBeforeTheUiThreadRunsShowOneBanner() throws Exception {
		// Both calls run on a non-UI thread and queue their work. After idle only one banner
		// exists, with the first call's gravity.
		luaOnItsThread("admob.showBanner('unit', true, function() end, 'center'); admob.showBanner('unit', true, function() end, 'top')");
		idle();
		assertEquals(1, activity.getOverlayView().getChildCount());
		assertEquals(Gravity.CENTER, bannerGravity());
		lua("admob.hideBanner()");
	}

	@Test
	public void pauseAndResumeTheBanner() {
		lua("admob.showBanner('unit', false, function() end)");
		lua("admob.pause()");
		// pause and resume must reach the live banner view held in ShowBanner.admobView.
		assertTrue(ShowBanner.admobView.isPaused());
		lua("admob.resume()");
		assertFalse(ShowBanner.admobView.isPaused());
		lua("admob.hideBanner()");
	}

	@Test
	public void aLoadedFullscreenIsShownAndClosingDropsIt() {
		lua("admob.initFullscreen(true, record); admob.loadFullscreen('unit', true)");
		idle();
		lua("admob.showFullscreen('unit')");
		idle();
		// A loaded and shown fullscreen sends loaded, then shown, neither as an error. Afterwards
		// the container holds no interstitial for the unit.
		assertEquals("loaded:unit:false,shown:unit:false", lua("return table.concat(events, ',')").tojstring());
		assertNull(FullscreenContainer.getInstance().getInterstitial("unit"));
	}

	@Test
	public void aFullscreenThatFailsToLoadSendsFail() {
		lua("admob.initFullscreen(false, record); admob.loadFullscreen('', false)");
		idle();
		lua("admob.showFullscreen('')");
		idle();
		// A failed load sends fail with the empty placement and isError true. Showing it
		// afterwards sends nothing more.
		assertEquals("fail::true", lua("return table.concat(events, ',')").tojstring());
	}

	@Test
	public void exitReleasesTheListeners() {
		lua("admob.init(function() end); admob.initFullscreen(true, record)");
		// After init and initFullscreen, the registry holds two Lua functions, and exit() must
		// release both.
		assertEquals(2, registryFunctions());
		exit();
		assertEquals(0, registryFunctions());
	}

	/**
	 * Counts the function values in the Lua registry by walking it with next. The registry table
	 * is pushed, and nil starts the walk. Each value is popped while its key stays for the next
	 * step. The final pop removes the table, leaving the stack as it was.
	 */
	private int registryFunctions() {
		LuaState L = runtime.getLuaState();
		L.pushValue(LuaState.REGISTRYINDEX);
		L.pushNil();
		int count = 0;
		while (L.next(-2)) {
			count += L.type(-1) == LuaType.FUNCTION ? 1 : 0;
			L.pop(1);
		}
		L.pop(1);
		return count;
	}
}
