// Stand-in for the host application's class Mode: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A mode of an IP (or a variant of the MCU) with the signals it needs. Setting a mode goes through
 * Mcu.setMode, which places its signals.
 */
public class Mode {

	String name = "";
	String internalName = "";
	IP ip;
	final List<Signal> signals = new ArrayList<>();
	boolean set = false;
	String contextExpression = "";
	boolean available = true;
	boolean foreFatherMode = false;

	public String getName() {
		return name;
	}

	public String getInternalName() {
		return internalName;
	}

	public IP getIP() {
		return ip;
	}

	public List<Signal> getSignals() {
		return signals;
	}

	public boolean isSet() {
		return set;
	}

	public boolean isEnabled() {
		return set;
	}

	/** The set modes of this mode: itself when set. */
	public List<Mode> getModesSet() {
		List<Mode> modesSet = new ArrayList<>();
		if (set) {
			modesSet.add(this);
		}
		return modesSet;
	}

	public String getContextExpression() {
		return contextExpression;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isForeFatherMode() {
		return foreFatherMode;
	}

	@Override
	public String toString() {
		return name;
	}
}
