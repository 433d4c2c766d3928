package com.st.microxplorer.plugins.pinoutconfig.gui;

import java.util.List;

/**
 * A view that can show the pins matching search tokens until the search stops.
 */
public interface PinSearch {

	/**
	 * FindPanel passes the box text split on blanks, commas and semicolons.
	 */
	void startPinsSearch(List<String> tokens);

	void stopPinsSearch();
}
