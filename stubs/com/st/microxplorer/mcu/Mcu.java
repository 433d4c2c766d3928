// Stand-in for the host application's class Mcu: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;

/**
 * The current MCU, read from a sample description by McuFileLoader: contexts, IPs, pins and
 * signals. It does the pinout work: putting a signal on a pin, setting a mode (its signals go to
 * free pins), clearing, and it fires the pin and mode events on the MxSystem bus with itself as
 * source.
 */
public class Mcu {

	String name = "";
	String family = "";
	String packageName = "";
	String core = "";
	final List<Context> contexts = new ArrayList<>();
	public final List<IP> listOfIP = new ArrayList<>();
	final List<Pin> pins = new ArrayList<>();
	/** Signals by name; for a GPIO signal the first pin's one. */
	final Map<String, Signal> signals = new LinkedHashMap<>();
	final List<Mode> variants = new ArrayList<>();
	final List<String> bspIp = new ArrayList<>();
	/** The board's pinout: signal by pin name. */
	final Map<String, String> boardPinout = new LinkedHashMap<>();
	final List<ThirdPartySw> thirdParties = new ArrayList<>();
	final List<IDMAService> dmaServices = new ArrayList<>();
	ContextProject contextProject;
	final TZService tzService = new TZService();
	final LogicalParser conditionParser = new LogicalParser();
	boolean keepUserPlacement = false;

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	public String getPackage() {
		return packageName;
	}

	/** The main core, for example "ARM Cortex-A35". */
	public String getCore() {
		return core;
	}

	// ---------------------------------------------------------------- contexts

	public List<Context> getContexts() {
		return contexts;
	}

	public Context getContext(String contextName) {
		for (Context context : contexts) {
			if (context.getName().equals(contextName)) {
				return context;
			}
		}
		return null;
	}

	public ContextProject getContextProject() {
		return contextProject;
	}

	public boolean isContainingCubeContext() {
		return !contexts.isEmpty();
	}

	public TZService getTZService() {
		return tzService;
	}

	// ---------------------------------------------------------------- IPs

	public List<IP> getListOfIP() {
		return listOfIP;
	}

	public IP getIP(String instanceName) {
		for (IP ip : listOfIP) {
			if (ip.getInstanceName().equals(instanceName)) {
				return ip;
			}
		}
		return null;
	}

	public List<Peripheral> getPeripherals() {
		List<Peripheral> peripherals = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (ip instanceof Peripheral) {
				peripherals.add((Peripheral) ip);
			}
		}
		return peripherals;
	}

	/** The IP groups, in the order of the description. */
	public List<String> getGroups() {
		Set<String> groups = new LinkedHashSet<>();
		for (IP ip : listOfIP) {
			if (!ip.getIPGroup().isEmpty()) {
				groups.add(ip.getIPGroup());
			}
		}
		return new ArrayList<>(groups);
	}

	public List<IP> getGroupIPs(String group) {
		List<IP> ips = new ArrayList<>();
		for (IP ip : listOfIP) {
			if (ip.getIPGroup().equals(group)) {
				ips.add(ip);
			}
		}
		return ips;
	}

	/** The RIF IP, null when the MCU has none. */
	public IP getRIF() {
		return getIP("RIF");
	}

	public RIFService getRIFService() {
		IP rif = getRIF();
		return rif instanceof RIFService ? (RIFService) rif : null;
	}

	public boolean isRIFSupported() {
		return getRIFService() != null;
	}

	public List<ThirdPartySw> getThirdParties() {
		return thirdParties;
	}

	public List<String> getAllThirdPartyIp() {
		List<String> names = new ArrayList<>();
		for (ThirdPartySw thirdParty : thirdParties) {
			names.add(thirdParty.getInstanceName());
		}
		return names;
	}

	public List<String> getBspIp() {
		return bspIp;
	}

	public DmaSet getDmaSet() {
		return new DmaSet();
	}

	public LogicalParser getConditionParser() {
		return conditionParser;
	}

	public boolean getLPBAMAvailable() {
		return false;
	}

	public LPBAMService getLPBAMService() {
		return new LPBAMService();
	}

	// ---------------------------------------------------------------- pins and signals

	public List<Pin> getPins() {
		return pins;
	}

	/** The pins drawn around the package (all pins: the samples have no pads hidden behind compound pins). */
	public List<Pin> getOuterPins() {
		return pins;
	}

	public int getPinNumber() {
		return getOuterPins().size();
	}

	public Pin getPin(String pinName) {
		for (Pin pin : pins) {
			if (pin.getName().equals(pinName)) {
				return pin;
			}
		}
		return null;
	}

	/** True when a pin is the exposed power pad (type "PowerPad"). */
	public boolean hasAPowerPad() {
		for (Pin pin : pins) {
			if (pin.getType().equals("PowerPad")) {
				return true;
			}
		}
		return false;
	}

	public List<Pin> getMappedPins() {
		List<Pin> mapped = new ArrayList<>();
		for (Pin pin : pins) {
			if (!pin.isFree()) {
				mapped.add(pin);
			}
		}
		return mapped;
	}

	public Signal getSignal(String signalName) {
		return signals.get(signalName);
	}

	public int getAllGPIOCount() {
		int count = 0;
		for (Pin pin : pins) {
			if (pin.isIO()) {
				count++;
			}
		}
		return count;
	}

	/** I/O pins that are free and not locked. */
	public int getFreeGPIO() {
		int count = 0;
		for (Pin pin : pins) {
			if (pin.isIO() && pin.isFree() && !pin.isLocked()) {
				count++;
			}
		}
		return count;
	}

	/** I/O pins carrying a GPIO signal. */
	public int getUsedGPIO() {
		int count = 0;
		for (Pin pin : pins) {
			if (pin.isMappedWithIO() || pin.isMappedWithEXTI()) {
				count++;
			}
		}
		return count;
	}

	/** The signal object for this pin: its own GPIO signal, or the MCU's peripheral signal. */
	Signal signalFor(Pin pin, String signalName) {
		Signal signal = pin.gpioSignals.get(signalName);
		return signal != null ? signal : signals.get(signalName);
	}

	/**
	 * Puts the signal on the pin and fires "EventMcuChangePin" (old: pin name, new: signal name).
	 * The pin's other signals leave it unless it is stacked; a peripheral signal leaves the pin it
	 * was on. Returns false, changing nothing, when the pin cannot take the signal.
	 */
	public boolean setSignalOnPin(String pinName, String signalName) {
		Pin pin = getPin(pinName);
		Signal signal = signalFor(pin, signalName);
		if (!pin.okToUsePin(signal)) {
			return false;
		}
		placeSignal(pin, signal);
		pin.fire("EventMcuChangePin", pinName, signalName);
		return true;
	}

	/** Frees the pin of all its signals and fires "EventMcuChangePin" (old: pin name). */
	public void resetSignalOnPin(String pinName) {
		resetPin(pinName);
	}

	/** Frees the pin of all its signals and fires "EventMcuChangePin" (old: pin name). */
	public void resetPin(String pinName) {
		Pin pin = getPin(pinName);
		for (Signal signal : new ArrayList<>(pin.mappedSignals)) {
			removeSignal(pin, signal);
		}
		pin.fire("EventMcuChangePin", pinName, null);
	}

	/** Takes one signal off the pin and fires "EventMcuChangePin" (old: pin name). */
	public void resetSignalOnPin(String pinName, String signalName) {
		Pin pin = getPin(pinName);
		Signal signal = signalFor(pin, signalName);
		if (signal != null && pin.mappedSignals.contains(signal)) {
			removeSignal(pin, signal);
		}
		pin.fire("EventMcuChangePin", pinName, null);
	}

	private void placeSignal(Pin pin, Signal signal) {
		if (!pin.isStacked()) {
			for (Signal other : new ArrayList<>(pin.mappedSignals)) {
				removeSignal(pin, other);
			}
		}
		if (signal.mappedPin != null && signal.mappedPin != pin) {
			signal.mappedPin.mappedSignals.remove(signal);
		}
		if (!pin.mappedSignals.contains(signal)) {
			pin.mappedSignals.add(signal);
		}
		signal.mappedPin = pin;
	}

	/**
	 * Takes the signal off the pin. A set mode needs all its signals on pins, so the set modes using
	 * the signal are cleared ("EventMcuChangeMode" for each).
	 */
	private void removeSignal(Pin pin, Signal signal) {
		pin.mappedSignals.remove(signal);
		if (signal.mappedPin == pin) {
			signal.mappedPin = null;
		}
		for (Mode mode : signal.getMappedModes()) {
			mode.set = false;
			MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangeMode", mode.getIP().getInstanceName(), mode.getName());
		}
	}

	// ---------------------------------------------------------------- modes

	/**
	 * Sets or clears a mode of an IP and fires "EventMcuChangeMode" (old: the IP instance name, new:
	 * the mode name). Set: each signal of the mode that is on no pin goes to the first free, unlocked
	 * pin that can take it ("EventMcuChangePin" for each); when some signal finds no such pin nothing
	 * changes and false is returned. Clear: its signals leave their pins, except on locked pins and
	 * when another set mode still uses them. Returns false when the IP or mode is unknown.
	 */
	public boolean setMode(String ipInstanceName, String modeName, boolean set) {
		IP ip = getIP(ipInstanceName);
		Mode mode = ip == null ? null : ip.getMode(modeName);
		if (mode == null) {
			return false;
		}
		if (set) {
			Map<Signal, Pin> placement = new LinkedHashMap<>();
			for (Signal signal : mode.getSignals()) {
				if (signal.mappedPin == null) {
					Pin target = null;
					for (Pin pin : pins) {
						if (pin.isFree() && !pin.isLocked() && !placement.containsValue(pin)
								&& pin.signalNames.contains(signal.getName())) {
							target = pin;
							break;
						}
					}
					if (target == null) {
						return false;
					}
					placement.put(signal, target);
				}
			}
			mode.set = true;
			for (Map.Entry<Signal, Pin> entry : placement.entrySet()) {
				placeSignal(entry.getValue(), entry.getKey());
				entry.getValue().fire("EventMcuChangePin", entry.getValue().getName(), entry.getKey().getName());
			}
		} else {
			clearMode(mode);
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangeMode", ipInstanceName, modeName);
		return true;
	}

	private void clearMode(Mode mode) {
		mode.set = false;
		for (Signal signal : mode.getSignals()) {
			Pin pin = signal.mappedPin;
			if (pin != null && !pin.isLocked() && signal.getMappedModes().isEmpty()) {
				removeSignal(pin, signal);
				pin.fire("EventMcuChangePin", pin.getName(), null);
			}
		}
	}

	/** Clears every set mode (as setMode does) and fires "EventMcuDisableAllPeripherals". */
	public void disableAllPeripherals() {
		for (IP ip : listOfIP) {
			for (Mode mode : ip.getModes()) {
				if (mode.isSet()) {
					clearMode(mode);
				}
			}
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuDisableAllPeripherals", null, null);
	}

	/**
	 * Back to the reset pinout: no mode set, every pin free, unlocked, unstacked, without label or
	 * reservation. Fires "EventMcuChangeMode" then "EventMcuChangePin".
	 */
	public void clearPinout() {
		for (IP ip : listOfIP) {
			for (Mode mode : ip.getModes()) {
				mode.set = false;
			}
		}
		for (Pin pin : pins) {
			for (Signal signal : pin.mappedSignals) {
				signal.mappedPin = null;
			}
			pin.mappedSignals.clear();
			pin.locked = false;
			pin.stacked = false;
			pin.pinLabel = "";
			pin.assignedContext = null;
			pin.pinContextList.clear();
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangeMode", null, null);
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangePin", null, null);
	}

	/**
	 * Puts the board's signals back on their pins (as setSignalOnPin does) and fires
	 * "EventMcuRestorePinOut".
	 */
	public void restorePinout() {
		for (Map.Entry<String, String> entry : boardPinout.entrySet()) {
			setSignalOnPin(entry.getKey(), entry.getValue());
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuRestorePinOut", null, null);
	}

	/** Takes off the pins the peripheral signals none of whose modes is set; fires "EventMcuChangePin". */
	public void clearSingleMappedSignals() {
		for (Pin pin : pins) {
			for (Signal signal : new ArrayList<>(pin.mappedSignals)) {
				if (!signal.isGPIOSignal() && signal.getMappedModes().isEmpty()) {
					removeSignal(pin, signal);
				}
			}
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangePin", null, null);
	}

	public boolean isKeepUserPlacementEnabled() {
		return keepUserPlacement;
	}

	public void enableKeepUserPlacement(boolean enable) {
		keepUserPlacement = enable;
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuChangeKeepUser", null, enable);
	}

	public List<Mode> getVariants() {
		return variants;
	}

	/** Sets or clears the variant with this internal name; fires "EventMcuVariantChanged". */
	public void synchroVariant(String internalName, boolean set) {
		for (Mode variant : variants) {
			if (variant.getInternalName().equals(internalName)) {
				variant.set = set;
			}
		}
		MxSystem.getMxSystem().firePropertyChange(this, "EventMcuVariantChanged", internalName, set);
	}

	// ---------------------------------------------------------------- csv

	/**
	 * Writes the pinout as CSV: "Position","Name","Type","Signal","Label", one line per pin in the
	 * description's order (the signals of a stacked pin joined with " "), and with alternates a last
	 * column listing the other signals the pin can take. Returns false when the file cannot be
	 * written.
	 */
	public boolean csvDump(String fileName, boolean withAlternates) {
		try (PrintWriter out = new PrintWriter(fileName, "UTF-8")) {
			out.println("\"Position\",\"Name\",\"Type\",\"Signal\",\"Label\"" + (withAlternates ? ",\"Alternates\"" : ""));
			for (Pin pin : pins) {
				List<String> mapped = new ArrayList<>();
				for (Signal signal : pin.getMappedSignals()) {
					mapped.add(signal.getName());
				}
				String line = "\"" + pin.getPosition() + "\",\"" + pin.getName() + "\",\"" + pin.getType() + "\",\""
						+ String.join(" ", mapped) + "\",\"" + pin.getPinLabel() + "\"";
				if (withAlternates) {
					List<String> alternates = new ArrayList<>(pin.getSignalNames());
					alternates.removeAll(mapped);
					line += ",\"" + String.join(" ", alternates) + "\"";
				}
				out.println(line);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}

	/** The DMA controllers of the MCU. */
	public class DmaSet {
		public List<IDMAService> getDMAServiceList() {
			return dmaServices;
		}
	}

	/** The low-power automation service; never in configuration mode in the stand-in. */
	public static class LPBAMService {
		public boolean isLPBAMConfMode() {
			return false;
		}
	}
}
