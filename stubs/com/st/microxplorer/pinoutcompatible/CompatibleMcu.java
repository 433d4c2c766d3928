// Stand-in for the host application's class CompatibleMcu: a plain replacement, not the host's code.
package com.st.microxplorer.pinoutcompatible;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.mcufinder.db.McuInfo;

/**
 * Result of the comparison of an MCU with the reference: level "1" when every signal of the
 * reference can stay on the same pin, "2" when some must move to another pin (remapped), "3"
 * when some cannot be placed at all (missing).
 */
public class CompatibleMcu {
	public static final String SAME_PINS = "1";
	public static final String REMAPPED = "2";
	public static final String MISSING = "3";

	private final McuInfo mcuInfo;
	/** Pin on this MCU to the signal it takes, for every signal of the reference that can be placed. */
	private final Map<String, String> placement = new LinkedHashMap<>();
	private final List<String> remappedSignals = new ArrayList<>();
	private final List<String> missingSignals = new ArrayList<>();

	public CompatibleMcu(McuInfo mcuInfo) {
		this.mcuInfo = mcuInfo;
	}

	public McuInfo getMcuInfo() {
		return mcuInfo;
	}

	public String getCompatibleLevel() {
		if (!missingSignals.isEmpty())
			return MISSING;
		return remappedSignals.isEmpty() ? SAME_PINS : REMAPPED;
	}

	/** One entry per moved signal: "SIGNAL: OLDPIN -> NEWPIN". */
	public List<String> getRemappedSignals() {
		return remappedSignals;
	}

	public List<String> getMissingSignals() {
		return missingSignals;
	}

	public Map<String, String> getPlacement() {
		return placement;
	}

	public String getComment() {
		switch (getCompatibleLevel()) {
		case SAME_PINS:
			return "Same signals on the same pins";
		case REMAPPED:
			return remappedSignals.size() + " signal(s) to remap: " + String.join("; ", remappedSignals);
		default:
			return "Missing signal(s): " + String.join("; ", missingSignals);
		}
	}

	@Override
	public String toString() {
		return mcuInfo.getRefName();
	}
}
