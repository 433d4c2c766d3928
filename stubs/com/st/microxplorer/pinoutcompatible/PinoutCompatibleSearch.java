// Stand-in for the host application's class PinoutCompatibleSearch: a plain replacement, not the host's code.
package com.st.microxplorer.pinoutcompatible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.db.AllMcusLoader;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mcufinder.db.McuInfo;

/**
 * Compares the signals placed on the pins of the reference MCU with what the pins of another MCU
 * can take: a signal can stay on the pin of the same name, move to another free pin that can
 * take it (remapped), or find no pin (missing). Power and system pins can be left out, and the
 * signals of locked pins kept on their pins.
 */
public class PinoutCompatibleSearch {
	/** Loaded MCUs of the current search, by name. */
	private static final Map<String, Mcu> loadedMcus = new HashMap<>();

	private final Mcu referenceMcu;
	private final searchOption searchOpt = new searchOption();
	private final List<CompatibleMcu> resultList = new ArrayList<>();

	public PinoutCompatibleSearch(Mcu referenceMcu) {
		this.referenceMcu = referenceMcu;
		searchOpt.setMcuFamily(referenceMcu.getFamily());
		searchOpt.setMcuPackage(referenceMcu.getPackage());
	}

	public Mcu getReferenceMCU() {
		return referenceMcu;
	}

	public searchOption getSearchOpt() {
		return searchOpt;
	}

	/** The reference's system pins (reset and boot pins), by name. */
	public Map<String, Pin> getRefSysPinMap() {
		Map<String, Pin> sysPins = new LinkedHashMap<>();
		for (Pin pin : referenceMcu.getPins()) {
			if (isSystemPin(pin))
				sysPins.put(pin.getName(), pin);
		}
		return sysPins;
	}

	/** Loads the MCU of the entry and compares it with the reference; null when it cannot be loaded. */
	public CompatibleMcu loadAndCheckMcu(McuInfo info, AllMcusLoader loader) {
		Mcu mcu;
		synchronized (loadedMcus) {
			mcu = loadedMcus.get(info.getRefName());
			if (mcu == null) {
				try {
					mcu = loader.loadMcu(info);
				} catch (IllegalArgumentException ex) {
					return null;
				}
				loadedMcus.put(info.getRefName(), mcu);
			}
		}
		return check(info, mcu);
	}

	/** Compares the MCU with the reference. */
	public CompatibleMcu check(McuInfo info, Mcu mcu) {
		CompatibleMcu result = new CompatibleMcu(info);
		List<String> takenPins = new ArrayList<>();
		List<Signal> toMove = new ArrayList<>();
		List<Pin> fromPins = new ArrayList<>();
		// first the signals that can stay on the pin of the same name
		for (Pin refPin : referenceMcu.getPins()) {
			if (refPin.getMappedSignals().isEmpty() || isIgnored(refPin))
				continue;
			Pin pin = mcu.getPin(refPin.getName());
			for (Signal signal : refPin.getMappedSignals()) {
				if (pin != null && pin.getSignalNames().contains(signal.getName())) {
					result.getPlacement().put(pin.getName(), signal.getName());
					if (!takenPins.contains(pin.getName()))
						takenPins.add(pin.getName());
				} else {
					toMove.add(signal);
					fromPins.add(refPin);
				}
			}
		}
		// then the others, each to the first pin not taken that can take it
		for (int i = 0; i < toMove.size(); i++) {
			Signal signal = toMove.get(i);
			Pin refPin = fromPins.get(i);
			Pin target = null;
			if (!refPin.isLocked() || searchOpt.isUnLockAllPins()) {
				for (Pin pin : mcu.getPins()) {
					if (!takenPins.contains(pin.getName()) && !isIgnored(pin)
							&& pin.getSignalNames().contains(signal.getName())) {
						target = pin;
						break;
					}
				}
			}
			if (target == null) {
				result.getMissingSignals().add(signal.getName() + " (" + refPin.getName() + ")");
			} else {
				takenPins.add(target.getName());
				result.getPlacement().put(target.getName(), signal.getName());
				result.getRemappedSignals().add(signal.getName() + ": " + refPin.getName() + " -> " + target.getName());
			}
		}
		return result;
	}

	/**
	 * Returns the entries the result stands for, and adds them to the list of the search unless it
	 * is the reference MCU itself.
	 */
	public List<CompatibleMcu> completeList(CompatibleMcu compatible) {
		List<CompatibleMcu> entries = new ArrayList<>();
		entries.add(compatible);
		if (!compatible.getMcuInfo().getRefName().equals(referenceMcu.getName())) {
			synchronized (resultList) {
				resultList.addAll(entries);
			}
		}
		return entries;
	}

	public List<CompatibleMcu> getResultList() {
		synchronized (resultList) {
			return new ArrayList<>(resultList);
		}
	}

	public void clearShortList() {
		synchronized (resultList) {
			resultList.clear();
		}
	}

	/** Forgets the MCUs loaded by the searches. */
	public static void clearData() {
		synchronized (loadedMcus) {
			loadedMcus.clear();
		}
	}

	public void doCleanUp() {
		clearData();
	}

	private boolean isIgnored(Pin pin) {
		return (searchOpt.isIgnorePowerPin() && isPowerPin(pin)) || (searchOpt.isIgnoreSysPin() && isSystemPin(pin));
	}

	private static boolean isPowerPin(Pin pin) {
		return "Power".equals(pin.getType()) || "PowerPad".equals(pin.getType());
	}

	private static boolean isSystemPin(Pin pin) {
		return "Reset".equals(pin.getType()) || "Boot".equals(pin.getType());
	}
}
