/*
 * Exercises the AdFalcon helpers in one Robolectric run and prints what they return instead of
 * asserting. Shaping needs no Android objects, so it runs first. An Activity is then built so the
 * icon loaders get a Context with display metrics. Each loader is called through a method
 * reference kept in an insertion-ordered map, so the output order is fixed. The network and image
 * steps run only when their system properties are set. The image step pumps the main looper until
 * the ImageView has a drawable or the timeout passes.
 */
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.briletix.adfalcon.android.sdk.images.IconBitmaps;
import com.briletix.adfalcon.android.sdk.images.IconState;
import com.briletix.adfalcon.android.sdk.images.ImageFetcher;
import com.briletix.adfalcon.android.sdk.util.ArabicShaper;
import com.briletix.adfalcon.android.sdk.util.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the AdFalcon SDK's own helpers as a caller of the SDK would and prints what comes back:
 * shaping of -Dtext, every bundled icon in each state at the screen's density, and, when given,
 * the redirect's end and text of -Durl and the size of the image at -Dimage once ImageFetcher has
 * put it in an ImageView. Not a test: run it with -Dtest=SdkExample.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	/**
	 * Thirty seconds, passed to fetchText and also bounding the wait for the image.
	 */
	private static final int TIMEOUT_MILLIS = 30 * 1000;

	/**
	 * Common shape of the IconBitmaps loaders that take a state, so the six can sit in one map and
	 * run in one loop. It is declared to throw Exception so that any loader's checked exceptions
	 * are allowed.
	 */
	interface IconLoader {
		Bitmap load(IconState state, Context context) throws Exception;
	}

	@Test
	public void run() throws Exception {
		String text = System.getProperty("text", "مرحبا بالعالم");
		String shaped = new ArabicShaper().shape(text);
		// Code points are printed beside each string so the effect of shaping shows even where the
		// console cannot draw the glyphs.
		System.out.println("text:   " + text + "  " + codePoints(text));
		System.out.println("shaped: " + shaped + "  " + codePoints(shaped));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IconBitmaps icons = new IconBitmaps();
		// LinkedHashMap keeps insertion order, so the icons print in the order they are put below.
		Map<String, IconLoader> loaders = new LinkedHashMap<>();
		loaders.put("back", icons::loadBackIcon);
		loaders.put("forward", icons::loadForwardIcon);
		loaders.put("refresh", icons::loadRefreshIcon);
		loaders.put("stop", icons::loadStopIcon);
		loaders.put("browser", icons::loadBrowserIcon);
		loaders.put("close", icons::loadCloseIcon);
		System.out.println("density: " + activity.getResources().getDisplayMetrics().density);
		for (Map.Entry<String, IconLoader> loader : loaders.entrySet()) {
			// Each loader runs once per IconState, in declaration order: NORMAL, then PRESSED.
			for (IconState state : IconState.values()) {
				System.out.println(loader.getKey() + " " + state + ": " + size(loader.getValue().load(state, activity)));
			}
		}
		System.out.println("interstitial close: " + size(icons.loadInterstitialCloseIcon(activity)));
		System.out.println("audio background: " + size(icons.loadAudioBackground(activity)));

		String url = System.getProperty("url");
		if (url != null) {
			System.out.println("redirects to: " + HttpHelper.resolveRedirectUrl(url));
			System.out.print("text:\n" + HttpHelper.fetchText(url, TIMEOUT_MILLIS));
		}

		String image = System.getProperty("image");
		if (image != null) {
			ImageView imageView = new ImageView(activity);
			activity.setContentView(imageView);
			ImageFetcher.getInstance().loadImage(image, imageView);
			long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
			// The loop stops as soon as a drawable is set, or once the deadline passes.
			while (imageView.getDrawable() == null && System.currentTimeMillis() < end) {
				// Runs work posted to the main looper, where the drawable can be set. The sleep
				// gives ImageFetcher's own thread time to progress between passes.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			// If the timeout passed with no drawable, the line reads "none". Otherwise the
			// drawable is cast to BitmapDrawable to reach its bitmap.
			System.out.println("image: " + (imageView.getDrawable() == null ? "none"
					: size(((BitmapDrawable) imageView.getDrawable()).getBitmap())));
		}
	}

	/**
	 * Formats a bitmap as width x height, so a 32 by 32 bitmap prints as 32x32.
	 */
	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	/**
	 * codePoints() keeps a surrogate pair as one value. %04X pads to at least four hex digits, so
	 * the letter a (97) prints as U+0061.
	 */
	private static String codePoints(String text) {
		return text.codePoints().mapToObj(c -> String.format("U+%04X", c)).collect(Collectors.joining(" "));
	}
}
