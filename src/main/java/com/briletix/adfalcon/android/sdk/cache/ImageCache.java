package com.briletix.adfalcon.android.sdk.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of downloaded images keyed by URL; safe to use from any thread.
 */
public class ImageCache {
	private static ImageCache instance;
	/**
	 * Values are stored as Object, so callers cast what get returns. A missing key gives null.
	 */
	private final Map<String, Object> entries = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Created lazily under the class lock, so every thread gets the same instance.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	private ImageCache() {
	}

	public Object get(String key) {
		return entries.get(key);
	}

	public void put(String key, Object value) {
		entries.put(key, value);
	}
}
