// Stand-in for Google Analytics v3's MapBuilder: builds the hit as a plain map of fields.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder b = new MapBuilder();
		// This stub uses plain key names, unlike the library, which keys hits by its Fields
		// constants.
		b.map.put("hitType", "exception");
		b.map.put("description", description);
		b.map.put("fatal", String.valueOf(fatal));
		return b;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
