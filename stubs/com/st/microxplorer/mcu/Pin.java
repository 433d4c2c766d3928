// Stand-in for the host application's class Pin: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * A pin of the package: name, position, type ("I/O", "Power", "Reset", "Boot", "PowerPad"), the
 * signals it can take, and its state (mapped signals, lock, stack, label, contexts). Signals are
 * put on pins through Mcu.setSignalOnPin / resetSignalOnPin.
 */
public class Pin {

	public static final String TYPE_IO = "I/O";

	Mcu mcu;
	String name = "";
	String position = "";
	String type = TYPE_IO;
	/** Names of the signals the pin can take, in the description's order. */
	final List<String> signalNames = new ArrayList<>();
	/** This pin's own GPIO signals by name. */
	final Map<String, Signal> gpioSignals = new LinkedHashMap<>();
	final List<Signal> mappedSignals = new ArrayList<>();
	boolean locked = false;
	boolean stacked = false;
	String pinLabel = "";
	Context assignedContext;
	final List<Context> pinContextList = new ArrayList<>();
	String diagnostic = "";

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getType() {
		return type;
	}

	/** Names of the signals the pin can take. */
	public List<String> getSignalNames() {
		return signalNames;
	}

	/** The signals the pin can take. */
	public List<Signal> getSignals() {
		List<Signal> signals = new ArrayList<>();
		for (String signalName : signalNames) {
			signals.add(mcu.signalFor(this, signalName));
		}
		return signals;
	}

	public List<Signal> getMappedSignals() {
		return mappedSignals;
	}

	/** The first signal on the pin, null when the pin is free. */
	public Signal GetCurrentSignal() {
		return mappedSignals.isEmpty() ? null : mappedSignals.get(0);
	}

	public boolean isFree() {
		return mappedSignals.isEmpty();
	}

	public boolean isIO() {
		return TYPE_IO.equals(type);
	}

	/** True when a peripheral signal is on the pin while none of its modes is set. */
	public boolean isSingleMapped() {
		for (Signal signal : mappedSignals) {
			if (!signal.isGPIOSignal() && signal.getMappedModes().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public boolean isMappedWithIO() {
		Signal signal = GetCurrentSignal();
		return signal != null && signal.isIOSignal();
	}

	public boolean isMappedWithEXTI() {
		Signal signal = GetCurrentSignal();
		return signal != null && signal.isEXTISignal();
	}

	/** The IP of the peripheral signal on the pin, null when free or mapped with a GPIO signal. */
	public IP getIPOwner() {
		Signal signal = GetCurrentSignal();
		return signal == null ? null : signal.getIP();
	}

	/** The first context holding the owner IP, null when there is none. */
	public Context getContextOwner() {
		IP owner = getIPOwner();
		if (owner == null) {
			return null;
		}
		for (Context context : mcu.getContexts()) {
			if (context.containsIP(owner)) {
				return context;
			}
		}
		return null;
	}

	/** True when the pin's context is fixed by the context of its owner IP. */
	public boolean isPinContextAssignable() {
		return getContextOwner() != null;
	}

	public Context getAssignedContext() {
		return assignedContext;
	}

	public void setAssignedContext(Context context) {
		assignedContext = context;
		fire("EventMcuChangePinContext", name, context);
	}

	public List<Context> getPinContextList() {
		return pinContextList;
	}

	public void addContext(Context context) {
		if (!pinContextList.contains(context)) {
			pinContextList.add(context);
		}
		fire("EventMcuChangePinContext", name, context);
	}

	public void removeContext(Context context) {
		pinContextList.remove(context);
		fire("EventMcuChangePinContext", name, context);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean lock) {
		locked = lock;
		fire("EventMcuLockPin", name, lock);
	}

	public boolean isStacked() {
		return stacked;
	}

	public void setStacked(boolean stack) {
		stacked = stack;
		fire("EventMcuStackPin", name, stack);
	}

	public String getPinLabel() {
		return pinLabel;
	}

	/** Sets the user label; false (label kept) when it is not made of letters, digits and '_'. */
	public boolean setPinLabel(String label) {
		if (!label.matches("[A-Za-z0-9_]*")) {
			diagnostic = "A label is made of letters, digits and '_'";
			return false;
		}
		pinLabel = label;
		fire("EventMcuSetPinLabel", name, label);
		return true;
	}

	/** True when the pin can take the signal; otherwise getDiagnostic says why. */
	public boolean okToUsePin(Signal signal) {
		if (signal == null || !signalNames.contains(signal.getName())) {
			diagnostic = (signal == null ? "Unknown signal" : signal.getName()) + " is not available on " + name;
			return false;
		}
		return true;
	}

	public String getDiagnostic() {
		return diagnostic;
	}

	/** Only I/O pins can be set back to their reset state. */
	public boolean isResettable() {
		return isIO();
	}

	/** The pin's signals that are analog (ADC, DAC or GPIO_Analog). */
	public List<String> getSignalsAnalogCompatible() {
		List<String> analog = new ArrayList<>();
		for (String signalName : signalNames) {
			if (signalName.contains("ADC") || signalName.contains("DAC") || signalName.equals("GPIO_Analog")) {
				analog.add(signalName);
			}
		}
		return analog;
	}

	void fire(String event, Object oldValue, Object newValue) {
		MxSystem.getMxSystem().firePropertyChange(mcu, event, oldValue, newValue);
	}

	@Override
	public String toString() {
		return name;
	}
}
