// Stand-in for the engine's activity: hosts the overlay view and runs the Lua file it is started on.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity {
	private FrameLayout overlayView;
	private CoronaRuntime runtime;
	private boolean paused;

	/** The view that native views are shown in, above the game. */
	public FrameLayout getOverlayView() {
		return overlayView;
	}

	/** The launching intent's data names the Lua file to run. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.activity = this;
		runtime = new CoronaRuntime();
		runtime.start(getIntent().getData().getPath());
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
				listener.onResumed(runtime);
			}
		}
	}

	/** The runtime exits with the activity: its tasks are dropped and there is no activity. */
	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		runtime.exited = true;
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}
}
