/*
 * Tests HttpHelper against one HttpServer on a loopback port that answers every path. /a redirects
 * to /b, /b redirects to /c, and /loop1 and /loop2 redirect to each other. All other paths get
 * 200. Every response carries the same plain-text body.
 */
package com.briletix.adfalcon.android.sdk.util;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Against a loopback server. */
public class HttpHelperTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The port is known once create has bound port 0. The handler uses base to build absolute
		// Location headers.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			if (path.equals("/a")) {
				status = 302;
				exchange.getResponseHeaders().set("Location", base + "/b");
			} else if (path.equals("/b")) {
				status = 301;
				exchange.getResponseHeaders().set("Location", base + "/c");
			} else if (path.startsWith("/loop")) {
				status = 302;
				exchange.getResponseHeaders().set("Location", base + (path.equals("/loop1") ? "/loop2" : "/loop1"));
			}
			byte[] body = "first\n  null \nsecond  \n\nNULL\n".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void fetchTextTrimsTheLinesAndDropsTheNullOnes() throws Exception {
		// Trace of the body: first stays. "  null " trims to null and is dropped. "second  "
		// becomes second. The empty line stays. NULL is dropped too. Each kept line ends in a
		// newline.
		assertEquals("first\nsecond\n\n", HttpHelper.fetchText(base + "/c", 5000));
	}

	@Test
	public void resolveRedirectUrlFollowsTheChainToItsEnd() throws Exception {
		// The chain /a to /b (302) to /c (301) must be followed across both status codes.
		assertEquals(base + "/c", HttpHelper.resolveRedirectUrl(base + "/a"));
	}

	@Test(expected = ProtocolException.class)
	public void resolveRedirectUrlGivesUpOnARedirectLoop() throws Exception {
		// The two loop paths redirect to each other forever, so resolveRedirectUrl must end with
		// ProtocolException.
		HttpHelper.resolveRedirectUrl(base + "/loop1");
	}
}
