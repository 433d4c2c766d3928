// Stand-in for the host application's class GuiChangeEvents: a plain replacement, not the host's code.
package com.st.microxplorer.util;

/**
 * Marker of the listeners of the GUI events ("EventGui..." property names on the MxSystem bus).
 */
public interface GuiChangeEvents {
}
