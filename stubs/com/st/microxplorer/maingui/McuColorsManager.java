// Stand-in for the host application's class McuColorsManager: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/** Colours of the MCU's contexts; the stand-in leaves contexts uncoloured unless told otherwise. */
public class McuColorsManager {
	private final Map<String, Color> colors = new HashMap<>();
	private boolean coloredContexts = false;

	public boolean isColoredContexts() {
		return coloredContexts;
	}

	public void setColoredContexts(boolean coloredContexts) {
		this.coloredContexts = coloredContexts;
	}

	public Color getColor(String contextName) {
		return colors.get(contextName);
	}

	public void setColor(String contextName, Color color) {
		colors.put(contextName, color);
	}
}
