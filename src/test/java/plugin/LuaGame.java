package plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game for a test: its main.lua runs in CoronaActivity as the engine runs it, then more of its
 * Lua runs through lua(). The game exits after the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaGame implements CoronaRuntimeListener {
	private ActivityController<CoronaActivity> controller;
	protected CoronaRuntime runtime;
	protected CoronaActivity activity;

	/** Starts the game on a main.lua holding the code. */
	protected void start(String mainLua) throws IOException {
		// Each game gets its own temp file, deleted when the JVM exits.
		File file = File.createTempFile("main", ".lua");
		file.deleteOnExit();
		Files.write(file.toPath(), mainLua.getBytes(StandardCharsets.UTF_8));
		// Added before the activity is built so onLoaded sets runtime. lua() needs runtime, which
		// stays null until then.
		CoronaEnvironment.addRuntimeListener(this);
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(CoronaActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup();
		activity = controller.get();
	}

	/** Runs Lua in the game and returns its first result; a Lua error fails the test. */
	protected LuaValue lua(String code) {
		// load compiles the chunk and call runs it. A Lua error surfaces as an exception and fails
		// the test.
		return runtime.getLuaState().getGlobals().load(code).call();
	}

	/**
	 * Runs Lua on a thread of its own, as the engine's Lua thread does, so the work a plug-in hands
	 * to the UI thread waits for idle(); returns the first result, and a Lua error fails the test.
	 */
	protected LuaValue luaOnItsThread(String code) throws Exception {
		// get blocks until the Lua returns. It rethrows a Lua error wrapped in an
		// ExecutionException.
		FutureTask<LuaValue> task = new FutureTask<LuaValue>(() -> lua(code));
		new Thread(task).start();
		return task.get();
	}

	/** Runs the work posted to the main looper. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the posted work until done holds, as work from other threads comes in; fails after 10 s. */
	protected void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms, running posted work each time, until done holds or 10 s pass.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	@After
	public void exit() {
		// Null when start never ran or exit already ran, so a second exit does nothing.
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onExiting(CoronaRuntime runtime) {
	}
}
