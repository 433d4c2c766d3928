// Stand-in for the host application's class ToolPreferences: a plain replacement, not the host's code.
package com.st.components.swing;

import java.util.HashMap;
import java.util.Map;

/** A plain key/value store of the user's preferences, kept in memory. */
public class ToolPreferences {
	private static final ToolPreferences accessor = new ToolPreferences();
	private final Map<String, String> values = new HashMap<>();

	public static ToolPreferences getPreferencesAccessor() {
		return accessor;
	}

	public synchronized String readString(String key, String defaultValue) {
		return values.getOrDefault(key, defaultValue);
	}

	public synchronized void writeString(String key, String value) {
		values.put(key, value);
	}
}
