package com.st.microxplorer.plugins.pinoutconfig.gui;

/**
 * What a peripheral search box asks of the panel that lists the peripherals.
 */
public interface PeripheralFindDoer {

	/**
	 * Open (select and show) the peripheral with this name.
	 * @return false when no peripheral has this name
	 */
	boolean openIPNode(String ipInstanceName);
}
