// Stand-in for the host application's class ContextKeyEnum: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

/**
 * Keys of the context descriptions. GroupShortNameRT is the group of the run-time contexts (the
 * ones a pin can be reserved for).
 */
public enum ContextKeyEnum {
	GroupShortNameRT("RT");

	private final String key;

	ContextKeyEnum(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
