// Stand-in for the host application's class CompoundPin: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A package pin bonded to several pads: standard mode uses one of them, extended mode several.
 */
public class CompoundPin extends Pin {

	final List<Pin> listofPins = new ArrayList<>();
	boolean usageMode = true;

	public List<Pin> getListofPins() {
		return listofPins;
	}

	/** True in standard mode. */
	public boolean getUsageMode() {
		return usageMode;
	}

	public void setUsageMode(boolean standard) {
		usageMode = standard;
		fire("EventMcuChangeCompoundUsage", name, standard);
	}

	/** Nothing to warn about in the stand-in. */
	public void displayWarning() {
	}

	public void resetLabel() {
		pinLabel = "";
		fire("EventMcuSetPinLabel", name, pinLabel);
	}

	public boolean hasSeveralPinsActive() {
		int active = 0;
		for (Pin pin : listofPins) {
			if (!pin.isFree()) {
				active++;
			}
		}
		return active > 1;
	}
}
