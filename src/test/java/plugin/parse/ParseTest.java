/*
 * Runs the Lua parse module against a local Parse server. Before each test, the master key is used
 * to set the server's config to fixed params, then Lua configures the module and fetches the
 * config. The getters give those values, or their defaults until the fetch lands and for names not
 * in the config. sendObject is checked by querying the server for the object it saved.
 */
package plugin.parse;

import com.naef.jnlua.LuaState;

import org.junit.Before;
import org.junit.Test;

import plugin.LuaGame;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Against the Parse server that parse-server/start runs. */
public class ParseTest extends LuaGame {
	private static final String SERVER = "http://127.0.0.1:1337/parse";

	@Before
	public void configureAndFetch() throws IOException {
		// There is one param for each getter tested: a string, a boolean, a number and a string
		// array.
		server("PUT", "/config", "{\"params\": {\"greeting\": \"hello\", \"music\": true, \"level\": 7, \"levels\": [\"forest\", \"cave\"]}}");
		start("parse = require 'plugin.parse'; parse.configure('lua-plugins', 'lua-plugins-client'); parse.fetch()");
	}

	/** A request with the master key; returns the body. */
	private static String server(String method, String path, String body) throws IOException {
		// With a null body, nothing is written and no Content-Type is sent. getInputStream throws
		// IOException when the server answers with an error status.
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", "lua-plugins");
		connection.setRequestProperty("X-Parse-Master-Key", "lua-plugins-master");
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void onceFetchedTheGettersGiveTheServersValuesAndDefaultsForTheRest() throws InterruptedException {
		// The fetch from the set-up lands later, so the test waits for the string before reading
		// the other values.
		idleUntil(() -> lua("return parse.getString('greeting', 'none')").tojstring().equals("hello"));
		assertTrue(lua("return parse.getBoolean('music', false)").toboolean());
		// The number is read as a double, so 7 compares as 7.0.
		assertEquals(7.0, lua("return parse.getNumber('level', 0)").todouble(), 0);
		assertEquals("forest,cave", lua("return table.concat(parse.getStringArray('levels'), ',')").tojstring());
		assertEquals("default", lua("return parse.getString('missing', 'default')").tojstring());
		// A missing array gives no value at all, not nil or an empty table; select('#') counts
		// zero results.
		assertEquals(0, lua("return select('#', parse.getStringArray('missing'))").toint());
	}

	@Test
	public void beforeConfigureTheGettersGiveTheirDefaultsAndABadConfigureRaises() {
		// The loader is invoked by hand under the name 'fresh', which gives a module that was
		// never configured. The later calls reach it as the global fresh. pop(2) takes the two
		// values left on the stack.
		LuaState L = runtime.getLuaState();
		L.pushString("fresh");
		new LuaLoader().invoke(L);
		L.pop(2);
		assertEquals("none", lua("return fresh.getString('greeting', 'none')").tojstring());
		assertEquals(0, lua("return select('#', fresh.getStringArray('levels'))").toint());
		// configure with only the application id must raise, so pcall returns false.
		assertFalse(lua("return pcall(fresh.configure, 'lua-plugins')").toboolean());
	}

	@Test
	public void sendObjectLeavesTheObjectOnTheServer() throws InterruptedException {
		// nanoTime makes the name unique, so objects saved by earlier runs do not match the query.
		String name = "player" + System.nanoTime();
		lua("parse.sendObject('Score', {name = '" + name + "', points = 3})");
		String where = "/classes/Score?where=" + URLEncoder.encode("{\"name\":\"" + name + "\"}", StandardCharsets.UTF_8);
		idleUntil(() -> {
			try {
				// points was sent as the Lua number 3, and the server must hold it as the string
				// "3.0".
				return server("GET", where, null).contains("\"points\":\"3.0\"");
			} catch (IOException e) {
				// The condition cannot throw IOException, so it is wrapped.
				throw new RuntimeException(e);
			}
		});
	}
}
