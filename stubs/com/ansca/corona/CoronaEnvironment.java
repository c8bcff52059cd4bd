// Stand-in for the engine's environment: the current activity and the runtime listeners.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {
	static CoronaActivity activity;
	static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();

	private CoronaEnvironment() {
	}

	/** The activity running the engine, or null when there is none. */
	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	/** Listeners stay for the life of the process. */
	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}
}
