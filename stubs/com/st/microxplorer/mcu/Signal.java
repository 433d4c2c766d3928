// Stand-in for the host application's class Signal: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

/**
 * A signal an IP can put on a pin. Peripheral signals exist once per MCU and sit on at most one
 * pin; GPIO signals (IP name "GPIO") exist once per pin.
 */
public class Signal {

	String name = "";
	String ipName = "";
	IP ip;
	final List<Mode> modes = new ArrayList<>();
	Pin mappedPin;

	public String getName() {
		return name;
	}

	/** Instance name of the IP owning the signal, "GPIO" for the GPIO signals. */
	public String getIpName() {
		return ipName;
	}

	/** The IP owning the signal, null for the GPIO signals. */
	public IP getIP() {
		return ip;
	}

	/** The modes that use this signal. */
	public List<Mode> getModes() {
		return modes;
	}

	/** The modes using this signal that are set. */
	public List<Mode> getMappedModes() {
		List<Mode> mapped = new ArrayList<>();
		for (Mode mode : modes) {
			if (mode.isSet()) {
				mapped.add(mode);
			}
		}
		return mapped;
	}

	/** The pin the signal is on, null when it is on none. */
	public Pin getMappedPin() {
		return mappedPin;
	}

	public boolean isGPIOSignal() {
		return ipName.equals("GPIO");
	}

	public boolean isEXTISignal() {
		return isGPIOSignal() && name.contains("EXTI");
	}

	public boolean isIOSignal() {
		return isGPIOSignal() && !name.contains("EXTI");
	}

	@Override
	public String toString() {
		return name;
	}
}
