package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Set part or all unused GPIOs at the same time: the first free pins that can take the chosen
 * GPIO signal get it, through the Mcu model.
 */
public class SetGpioDialog extends GpioDialog {

	static final Logger log = LogManager.getLogger(SetGpioDialog.class.getName());

	private static final String Title_SetGpioCte = "Set unused GPIOs";
	private static final String Label_SetGpioCte = "Set part or all unused GPIOs at the same time";
	private static final String GpioSignalPrefix = "GPIO_";
	private static final String GpioExtiPrefix = "GPIO_EXTI";

	public SetGpioDialog(Frame owner, boolean modal) {
		// The signal list is built once, from the pins as they are when the dialog is made.
		super(owner, modal, Title_SetGpioCte, Label_SetGpioCte, "All unused GPIOs", getGpioSignalNames());
	}

	@Override
	int countFor(String signalName) {
		return getFreePinsFor(signalName).size();
	}

	@Override
	void apply(String signalName, int count) {
		setGpios(signalName, count);
	}

	/**
	 * The GPIO signals (EXTI lines aside) that at least one free, unlocked pin can take, in pin order.
	 */
	protected static List<String> getGpioSignalNames() {
		List<String> names = new ArrayList<String>();
		for (Pin pin : MxSystem.getMxMcu().getPins()) {
			if (!pin.isFree() || pin.isLocked()) {
				continue;
			}
			for (String name : pin.getSignalNames()) {
				// "GPIO_EXTI..." signals are left out of the offered modes. Each signal is listed
				// once.
				if (name.startsWith(GpioSignalPrefix) && !name.startsWith(GpioExtiPrefix) && !names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * The free, unlocked pins that can take this signal, in pin order.
	 */
	protected static List<Pin> getFreePinsFor(String signalName) {
		List<Pin> pins = new ArrayList<Pin>();
		for (Pin pin : MxSystem.getMxMcu().getPins()) {
			// A pin must be free, unlocked and able to take the signal.
			if (pin.isFree() && !pin.isLocked() && pin.getSignalNames().contains(signalName)) {
				pins.add(pin);
			}
		}
		return pins;
	}

	/**
	 * Map the signal on the first free pins that can take it.
	 * @param signalName a GPIO signal, as "GPIO_Output"
	 * @param count the number of pins to set; more than the free pins sets them all
	 * @return the number of pins set
	 */
	public static int setGpios(String signalName, int count) {
		// A null signal sets nothing.
		if (signalName == null) {
			return 0;
		}
		Mcu mcu = MxSystem.getMxMcu();
		int nbSet = 0;
		for (Pin pin : getFreePinsFor(signalName)) {
			if (nbSet >= count) {
				break;
			}
			// Only pins the model accepts use up the count. Example: count 2 with the first pin
			// refused sets the second and third.
			if (mcu.setSignalOnPin(pin.getName(), signalName)) {
				nbSet++;
			}
		}
		log.debug(nbSet + " unused GPIOs set to " + signalName);
		return nbSet;
	}
}
