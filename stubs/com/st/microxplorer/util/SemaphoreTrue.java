// Stand-in for the host application's class SemaphoreTrue: a plain replacement, not the host's code.
package com.st.microxplorer.util;

public class SemaphoreTrue {

	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
