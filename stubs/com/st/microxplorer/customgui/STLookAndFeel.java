// Stand-in for the host application's class STLookAndFeel: a plain replacement, not the host's code.
package com.st.microxplorer.customgui;

import javax.swing.BorderFactory;
import javax.swing.UIManager;

/** The host's look: the light blue palette, and split panes without a border. */
public class STLookAndFeel {

	public static boolean isPurplePalette() {
		return false;
	}

	/** Installed by the host before it builds its window. */
	public static void install() {
		UIManager.put("SplitPane.border", BorderFactory.createEmptyBorder());
	}
}
