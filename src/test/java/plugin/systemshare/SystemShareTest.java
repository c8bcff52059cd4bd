/*
 * Tests the Lua systemshare module on Robolectric. One app is registered under the package
 * com.whatsapp as handling ACTION_SEND of images. share and systemSharePanel both start a chooser,
 * whose wrapped intent startedChooserTarget returns for checking. The other tests check which
 * networks count as installed, the network-to-package names, the text a Post sends, opening links,
 * and the uptime.
 */
package plugin.systemshare;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import plugin.LuaGame;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemShareTest extends LuaGame {
	@Before
	public void installWhatsapp() throws Exception {
		// With this filter registered, isServiceInstalled('whatsapp') is true, while twitter,
		// which has no activity, is false.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(whatsapp);
		packages.addIntentFilterForActivity(whatsapp, filter);
		start("systemshare = require 'plugin.systemshare'");
	}

	/**
	 * Takes the next started activity, checks that it is a chooser with the given title, and
	 * returns the intent the chooser offers.
	 */
	private Intent startedChooserTarget(String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareStartsTheChooserForTheInstalledAppWithTextAndImage() throws IOException {
		// The shared image's URI must end in Pictures/corona.png, so the folder on external
		// storage is created first.
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		File image = File.createTempFile("image", ".png");
		lua("systemshare.share('whatsapp', 'Play with me', '" + image.getPath() + "')");
		// share uses a title of its own, not one passed from Lua.
		Intent share = startedChooserTarget("شارك");
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("Pictures/corona.png"));
	}

	@Test
	public void isServiceInstalledAnswersForKnownNetworksOnly() {
		assertTrue(lua("return systemshare.isServiceInstalled('whatsapp')").toboolean());
		// twitter is a known network that is not installed, so it gives false. myspace is unknown
		// and gives no value at all.
		assertEquals(false, lua("return systemshare.isServiceInstalled('twitter')").toboolean());
		assertEquals(0, lua("return select('#', systemshare.isServiceInstalled('myspace'))").toint());
	}

	@Test
	public void networkNamesGiveTheirPackages() {
		assertEquals("facebook.katana", IntentShare.networkToPackage("facebook"));
		assertEquals("twitter", IntentShare.networkToPackage("twitter"));
		assertEquals("com.whatsapp", IntentShare.networkToPackage("whatsapp"));
		assertEquals("com.instagram.android", IntentShare.networkToPackage("instagram"));
		// Names match case-sensitively, so 'Facebook' is unknown and gives null.
		assertNull(IntentShare.networkToPackage("Facebook"));
	}

	@Test
	public void aFacebookPostSendsItsLinkAndOthersTheirBody() {
		// The second argument is the body and the fourth the link. For the facebook package, the
		// link replaces the body when a link is set.
		Post post = new Post(null, "body", null, "http://link");
		assertEquals("http://link", post.asShareIntent("facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("body", post.asShareIntent("twitter").getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("body", new Post(null, "body", null, null).asShareIntent("facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
		// This post's intent is typed text/plain.
		assertEquals("text/plain", post.asShareIntent("twitter").getType());
	}

	@Test
	public void systemSharePanelOffersTheTextToEveryApp() {
		lua("systemshare.systemSharePanel('Play with me', 'A game', 'Send it')");
		Intent share = startedChooserTarget("Send it");
		// The panel names no package, so every app that takes the text is offered. The second
		// argument is the subject and the third the chooser title.
		assertNull(share.getPackage());
		assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("A game", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void openAppOpensInstagramLinksInInstagramOnly() {
		lua("systemshare.openApp('https://example.com/page')");
		// Only instagram.com links start an activity, and that activity is pinned to the
		// com.instagram.android package.
		assertNull(shadowOf(activity).getNextStartedActivity());
		lua("systemshare.openApp('https://instagram.com/page')");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("com.instagram.android", view.getPackage());
		assertEquals("https://instagram.com/page", view.getDataString());
	}

	@Test
	public void getUpTimeIsTheTimeSinceBoot() {
		// Exact equality holds because Robolectric's clock does not move by itself between the two
		// reads.
		assertEquals(SystemClock.elapsedRealtime(), lua("return systemshare.getUpTime()").tolong());
	}
}
