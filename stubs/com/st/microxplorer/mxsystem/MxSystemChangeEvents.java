// Stand-in for the host application's class MxSystemChangeEvents: a plain replacement, not the host's code.
package com.st.microxplorer.mxsystem;

/**
 * Marker of the listeners of the system and MCU events ("EventMxSystem...", "EventMcu..." property
 * names on the MxSystem bus).
 */
public interface MxSystemChangeEvents {
}
