// Stand-in for the host application's class STM32CubeMX: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

/** Second entry point of the host; same main frame as MicroXplorer. */
public class STM32CubeMX {

	public static MicroXplorer getIMainFrame() {
		return MicroXplorer.getIMainFrame();
	}

	public static void main(String[] args) {
		MicroXplorer.main(args);
	}
}
