/*
 * Checks the SDK's image loading under Robolectric. Every bundled icon loads in both states, and
 * the screen density chooses the icon size. ImageFetcher.downloadBitmap caches by URL and gives
 * null on a failed download. loadImage shows a cached bitmap in an ImageView. The download test
 * serves a bundled PNG from a loopback HTTP server and counts the requests, so a second call that
 * adds no hit proves the cache answered.
 */
package com.briletix.adfalcon.android.sdk.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.briletix.adfalcon.android.sdk.cache.ImageCache;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everyIconLoadsInEveryState() throws Exception {
		IconBitmaps icons = new IconBitmaps();
		for (IconState state : IconState.values()) {
			assertNotNull(icons.loadBackIcon(state, context));
			assertNotNull(icons.loadForwardIcon(state, context));
			assertNotNull(icons.loadRefreshIcon(state, context));
			assertNotNull(icons.loadStopIcon(state, context));
			assertNotNull(icons.loadBrowserIcon(state, context));
			assertNotNull(icons.loadCloseIcon(state, context));
		}
		// At the default qualifiers, these two icons are expected to be 48 and 32 pixels wide.
		assertEquals(48, icons.loadInterstitialCloseIcon(context).getWidth());
		assertEquals(32, icons.loadAudioBackground(context).getWidth());
	}

	@Test
	public void theScreenDensityPicksTheIconSize() throws Exception {
		// Each density is paired by index with the width expected of the pressed close icon. tvdpi
		// shares mdpi's 32 and xxhdpi shares xhdpi's 64.
		String[] densities = { "ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi" };
		int[] widths = { 24, 32, 32, 48, 64, 64 };
		for (int i = 0; i < densities.length; i++) {
			// setQualifiers changes the resource configuration for the rest of this test, so each
			// pass loads the icon at its own density.
			RuntimeEnvironment.setQualifiers(densities[i]);
			assertEquals(densities[i], widths[i], new IconBitmaps().loadCloseIcon(IconState.PRESSED, context).getWidth());
		}
	}

	@Test
	public void downloadedImagesAreCachedAndFailuresGiveNull() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back into base below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon.png", exchange -> {
			hits.incrementAndGet();
			// The server sends the bundled back icon. Its 48-pixel width is what the download
			// assertion checks.
			try (InputStream in = getClass().getResourceAsStream("back_icon_normal_l.png")) {
				byte[] png = in.readAllBytes();
				exchange.sendResponseHeaders(200, png.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(png);
				}
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Bitmap bitmap = ImageFetcher.getInstance().downloadBitmap(base + "/icon.png");
			assertEquals(48, bitmap.getWidth());
			// assertSame with a hit count of 1 shows the second call returned the cached object
			// without a new request.
			assertSame(bitmap, ImageFetcher.getInstance().downloadBitmap(base + "/icon.png"));
			assertEquals(1, hits.get());
			// The server only has a context for /icon.png, so /missing.png gets a 404 and
			// downloadBitmap must give null.
			assertNull(ImageFetcher.getInstance().downloadBitmap(base + "/missing.png"));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Looks for a live thread running code of an ImageFetcher nested or anonymous class, found by
	 * the $ after the class name. The load test waits until none is left.
	 */
	private static boolean fetcherThreadRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(ImageFetcher.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void loadImageShowsTheBitmapAndItsThreadEnds() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The URL is seeded in the shared ImageCache, so loadImage must find the bitmap there; no
		// server listens at that address.
		ImageCache.getInstance().put("http://127.0.0.1/cached.png", bitmap);
		ImageView view = new ImageView(Robolectric.buildActivity(Activity.class).setup().get());
		ImageFetcher.getInstance().loadImage("http://127.0.0.1/cached.png", view);
		long end = System.currentTimeMillis() + 10000;
		// Loops until the drawable is set and no fetcher thread remains, idling the main looper
		// each pass. After 10 seconds the assertion fails.
		while (view.getDrawable() == null || fetcherThreadRuns()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The view must show the very bitmap object that was cached.
		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
