// Stand-in for the host application's class PanelToolTipUI: a plain replacement, not the host's code.
package com.st.microxplorer.ctxdoc;

import javax.swing.JComponent;

/** Tool tips of the host's panels. */
public class PanelToolTipUI {

	/** Removes the component's tool tip. */
	public static void clearToolTip(JComponent component) {
		component.setToolTipText(null);
	}
}
