// Stand-in for the engine's task dispatcher: runs tasks later on the Lua thread of one runtime.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	/** Bound to the runtime whose Lua state L belongs to. */
	public CoronaRuntimeTaskDispatcher(LuaState L) {
		CoronaRuntime current = CoronaRuntime.current;
		runtime = current != null && current.getLuaState().getGlobals() == L.getGlobals() ? current : null;
	}

	public boolean isRuntimeAvailable() {
		return runtime != null && !runtime.exited;
	}

	/**
	 * Posts the task to the main looper, where the Lua code runs, like the engine's next frame; it
	 * is dropped once the runtime has exited.
	 */
	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isRuntimeAvailable()) {
					task.executeUsing(runtime);
				}
			}
		});
	}
}
