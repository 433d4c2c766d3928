package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reset part or all used GPIOs: the first pins holding the chosen GPIO signal (or any GPIO signal)
 * are freed, through the Mcu model.
 */
public class ResetGpioDialog extends GpioDialog {

	static final Logger log = LogManager.getLogger(ResetGpioDialog.class.getName());

	private static final String Title_ResetGpioCte = "Reset used GPIOs";
	private static final String Label_ResetGpioCte = "Reset part or all used GPIOs";
	protected static final String AllGpioModesCte = "All GPIO modes";
	private static final String GpioSignalPrefix = "GPIO_";

	public ResetGpioDialog(Frame owner, boolean modal) {
		// The mode list is built once, from the pins as they are when the dialog is made.
		super(owner, modal, Title_ResetGpioCte, Label_ResetGpioCte, "All used GPIOs", getUsedGpioModes());
	}

	/**
	 * {@link #AllGpioModesCte}, then the GPIO signals mapped on pins.
	 */
	private static List<String> getUsedGpioModes() {
		List<String> modes = new ArrayList<String>();
		// Listed first, so it is the combo's initial selection.
		modes.add(AllGpioModesCte);
		for (Pin pin : getUsedGpioPins(AllGpioModesCte)) {
			for (Signal signal : pin.getMappedSignals()) {
				// Each GPIO signal is listed once, in the pin order of its first use.
				if (signal.getName().startsWith(GpioSignalPrefix) && !modes.contains(signal.getName())) {
					modes.add(signal.getName());
				}
			}
		}
		return modes;
	}

	@Override
	int countFor(String signalName) {
		return getUsedGpioPins(signalName).size();
	}

	@Override
	void apply(String signalName, int count) {
		resetGpios(signalName, count);
	}

	/**
	 * The pins that hold the GPIO signal (any GPIO signal for {@link #AllGpioModesCte}), in pin order.
	 */
	protected static List<Pin> getUsedGpioPins(String signalName) {
		List<Pin> pins = new ArrayList<Pin>();
		for (Pin pin : MxSystem.getMxMcu().getPins()) {
			for (Signal signal : pin.getMappedSignals()) {
				String name = signal.getName();
				// AllGpioModesCte matches any "GPIO_" signal. The break counts a pin with two GPIO
				// signals once.
				if (name.startsWith(GpioSignalPrefix) && (AllGpioModesCte.equals(signalName) || name.equals(signalName))) {
					pins.add(pin);
					break;
				}
			}
		}
		return pins;
	}

	/**
	 * Free the first pins that hold the GPIO signal.
	 * @param signalName a GPIO signal, or {@link #AllGpioModesCte}
	 * @param count the number of pins to reset; more than the used pins resets them all
	 * @return the number of pins reset
	 */
	public static int resetGpios(String signalName, int count) {
		Mcu mcu = MxSystem.getMxMcu();
		int nbReset = 0;
		// The pin list is taken before any reset, so the resets do not change the loop.
		for (Pin pin : getUsedGpioPins(signalName)) {
			// Example: 5 used pins and a count of 3 reset the first 3 in pin order.
			// Integer.MAX_VALUE resets all 5.
			if (nbReset >= count) {
				break;
			}
			mcu.resetPin(pin.getName());
			nbReset++;
		}
		log.debug(nbReset + " used GPIOs reset (" + signalName + ")");
		return nbReset;
	}
}
