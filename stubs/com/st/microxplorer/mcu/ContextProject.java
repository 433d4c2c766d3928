// Stand-in for the host application's class ContextProject: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

public class ContextProject {

	private final String name;

	public ContextProject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
