// Stand-in for the host application's class LogicalParser: a plain replacement, not the host's code.
package com.st.microxplorer.util;

import java.util.HashMap;
import java.util.Map;

public class LogicalParser {

	private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	/** A condition is the name of a semaphore: true while that semaphore is set. */
	public boolean checkCondition(String condition) {
		return semaphores.containsKey(condition);
	}
}
