import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a game's main.lua in the stand-in engine: starts CoronaActivity on example/main.lua, or on
 * the file given with -Dlua=FILE, runs the work posted to the main looper, its clock kept with
 * the real one, until none has come for a while, then finishes the activity. Not a test: run it
 * with -Dtest=ExampleLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	private static final long QUIET_MILLIS = 1500;
	private static final long STEP_MILLIS = 20;

	@Test
	public void run() throws InterruptedException {
		// A device has a Pictures folder, where systemshare's share copies its image.
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		File lua = new File(System.getProperty("lua", "example/main.lua")).getAbsoluteFile();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(lua));
		ActivityController<CoronaActivity> controller = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long quietSince = System.currentTimeMillis();
		// Ends once QUIET_MILLIS (1.5 s) pass with no pending or scheduled work. Each step moves
		// the looper's clock 20 ms and sleeps 20 ms, so posted delays keep pace with real time.
		while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
			// A zero next-task time means nothing is scheduled. Any pending or scheduled task
			// restarts the quiet window.
			if (!looper.isIdle() || !looper.getNextScheduledTaskTime().isZero()) {
				quietSince = System.currentTimeMillis();
			}
			looper.idleFor(Duration.ofMillis(STEP_MILLIS));
			Thread.sleep(STEP_MILLIS);
		}
		// Takes the activity through its teardown callbacks before the run ends.
		controller.pause().stop().destroy();
	}
}
