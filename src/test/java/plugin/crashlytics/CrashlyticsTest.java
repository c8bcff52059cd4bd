/*
 * Checks the Lua crashlytics module from Lua: a line logged after configure becomes the newest
 * line of the crash log, and crash raises a Lua error that pcall catches, with a message ending in
 * digits.
 */
package plugin.crashlytics;

import com.crashlytics.android.Crashlytics;

import org.junit.Before;
import org.junit.Test;

import plugin.LuaGame;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashlyticsTest extends LuaGame {
	@Before
	public void requirePlugin() throws IOException {
		start("crashlytics = require 'plugin.crashlytics'");
	}

	@Test
	public void configureThenClslogKeepsTheLineForTheCrashReport() {
		lua("crashlytics.configure(); crashlytics.clslog('level 2 started')");
		List<String> lines = Crashlytics.getLogLines();
		// Only the last line is compared, so any earlier lines in the log do not matter.
		assertEquals("level 2 started", lines.get(lines.size() - 1));
	}

	@Test
	public void crashRaisesALuaError() {
		assertTrue(lua("local ok, message = pcall(crashlytics.crash); assert(not ok)\n"
				+ "return message:match('This is a crash:%d+$') ~= nil").toboolean());
	}
}
