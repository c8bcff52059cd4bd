/*
 * Drives the Lua fyber module after configure with app id 'app'. show must start an activity for
 * result with request code 5312 that carries the app id. refreshCoins must call its callback only
 * when coins were credited since the last refresh.
 */
package plugin.fyber;

import android.content.Intent;

import com.fyber.requesters.VirtualCurrencyRequester;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import plugin.LuaGame;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class FyberTest extends LuaGame {
	@Before
	public void configure() throws IOException {
		// refresh sets coins to nil first, so the asserts can tell when no callback was made.
		start("fyber = require 'plugin.fyber'; fyber.configure('app', 'token')\n"
				+ "function refresh() coins = nil; fyber.refreshCoins(function(c) coins = c end) end");
	}

	@Test
	public void showStartsTheOfferWallForResult5312() {
		lua("fyber.show()");
		idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(5312, started.requestCode);
		assertEquals("app", started.intent.getStringExtra("appId"));
	}

	@Test
	public void refreshCoinsCallsBackWithTheCoinsEarnedAndNotForNone() {
		lua("refresh()");
		idle();
		lua("assert(coins == nil)");
		VirtualCurrencyRequester.credit(40);
		lua("refresh()");
		idle();
		assertEquals(40, lua("return coins").toint());
		// The 40 coins went out with the previous refresh, so this third refresh finds none and
		// must not call back.
		lua("refresh()");
		idle();
		lua("assert(coins == nil)");
	}
}
