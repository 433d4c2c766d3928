// Stand-in for the host application's class STCursor: a plain replacement, not the host's code.
package com.st.microxplorer.stobjects;

import java.awt.Component;
import java.awt.Cursor;

/** Wait cursor on a window while a long action runs. */
public class STCursor {

	public static void startWaitCursor(Component frame) {
		if (frame != null)
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(Component frame) {
		if (frame != null)
			frame.setCursor(Cursor.getDefaultCursor());
	}
}
