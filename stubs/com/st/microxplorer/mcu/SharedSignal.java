// Stand-in for the host application's class SharedSignal: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A pin's current signal when several signals share the pin.
 */
public class SharedSignal extends Signal {

	final List<Signal> mappedSignals = new ArrayList<>();

	/** The signals sharing the pin. */
	public List<Signal> getMappedSignals() {
		return mappedSignals;
	}
}
