// Stand-in for the host application's class SharedStack: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A signal standing for several signals stacked on one pin, of which some are active.
 */
public class SharedStack extends Signal {

	final List<Signal> activeSignals = new ArrayList<>();

	public List<Signal> getActiveSignals() {
		return activeSignals;
	}

	public boolean isActivated(Signal signal) {
		return activeSignals.contains(signal);
	}
}
