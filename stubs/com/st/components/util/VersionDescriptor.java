// Stand-in for the host application's class VersionDescriptor: a plain replacement, not the host's code.
package com.st.components.util;

/** A dotted version number such as "1.2.0", compared part by part. */
public class VersionDescriptor {
	private final int[] parts;

	public VersionDescriptor(String version) {
		String[] items = version.trim().split("\\.");
		parts = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			String digits = items[i].replaceAll("\\D.*", "");
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
	}

	public boolean isHigherThan(VersionDescriptor other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int mine = i < parts.length ? parts[i] : 0;
			int theirs = i < other.parts.length ? other.parts[i] : 0;
			if (mine != theirs)
				return mine > theirs;
		}
		return false;
	}
}
