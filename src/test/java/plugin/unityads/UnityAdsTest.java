/*
 * Starts the Lua unityads module for game 'game' with a listener that records each event as
 * 'name:provider:isError'. The tests check availability right after start and later, the one event
 * of a watched video, that a skipped video sends none, and that pause and resume return nothing.
 */
package plugin.unityads;

import com.unity3d.ads.android.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plugin.LuaGame;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class UnityAdsTest extends LuaGame {
	@Before
	public void startAds() throws IOException {
		start("unityads = require 'plugin.unityads'; events = {}\n"
				+ "unityads.start('game', function(e) events[#events + 1] = e.name .. ':' .. e.provider .. ':' .. tostring(e.isError) end, true)\n"
				+ "availableBeforeFetch = unityads.isAvailable()");
	}

	/**
	 * setSkipVideos is static state, so it is reset after every test to keep later tests watching
	 * videos to the end.
	 */
	@After
	public void watchVideosToTheEnd() {
		UnityAds.setSkipVideos(false);
	}

	@Test
	public void aVideoShownOnceFetchedReachesTheStartListener() {
		assertEquals(false, lua("return availableBeforeFetch").toboolean());
		assertEquals(true, lua("return unityads.isAvailable()").toboolean());
		lua("unityads.show()");
		idle();
		assertEquals("adsRequest:unity:false", lua("return table.concat(events, ',')").tojstring());
	}

	@Test
	public void aSkippedVideoSendsNoEvent() {
		idle();
		UnityAds.setSkipVideos(true);
		lua("unityads.show()");
		idle();
		assertEquals(0, lua("return #events").toint());
	}

	@Test
	public void pauseAndResumeReturnNothing() {
		assertEquals(0, lua("return select('#', unityads.pause()) + select('#', unityads.resume())").toint());
	}
}
