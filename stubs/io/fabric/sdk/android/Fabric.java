// Stand-in for the Fabric SDK: starts its kits.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
	/** A part of the SDK that Fabric starts. */
	public interface Kit {
		void start(Context context);
	}

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		if (context == null) {
			throw new IllegalArgumentException("Fabric needs a context");
		}
		for (Kit kit : kits) {
			kit.start(context);
		}
		// Each call gives a new instance here; the real Fabric.with returns one shared instance.
		return new Fabric();
	}
}
