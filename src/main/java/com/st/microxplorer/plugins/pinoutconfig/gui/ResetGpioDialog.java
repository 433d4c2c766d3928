package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reset part or all used GPIOs: the first pins holding the chosen GPIO signal (or any GPIO signal)
 * are freed, through the Mcu model.
 */
public class ResetGpioDialog extends JDialog {

	static final Logger log = LogManager.getLogger(ResetGpioDialog.class.getName());

	private static final String Title_ResetGpioCte = "Reset used GPIOs";
	private static final String Label_ResetGpioCte = "Reset part or all used GPIOs";
	protected static final String AllGpioModesCte = "All GPIO modes";
	private static final String GpioSignalPrefix = "GPIO_";

	private JComboBox<String> modeCombo;
	private JSpinner countSpinner;
	private JCheckBox allCheckBox;
	private JButton okButton;
	private JButton cancelButton;

	public ResetGpioDialog(Frame owner, boolean modal) {
		super(owner, Title_ResetGpioCte, modal);
		JPanel choicePanel = new JPanel(new GridLayout(0, 2, 6, 6));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		List<String> modes = new ArrayList<String>();
		modes.add(AllGpioModesCte);
		for (Pin pin : getUsedGpioPins(AllGpioModesCte)) {
			for (Signal signal : pin.getMappedSignals()) {
				if (signal.getName().startsWith(GpioSignalPrefix) && !modes.contains(signal.getName())) {
					modes.add(signal.getName());
				}
			}
		}
		modeCombo = new JComboBox<String>(modes.toArray(new String[0]));
		modeCombo.setName("GpioModeCombo");
		modeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateCount();
			}
		});
		countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1, 1));
		countSpinner.setName("GpioCountSpinner");
		allCheckBox = new JCheckBox("All used GPIOs");
		allCheckBox.setName("GpioAllCheckBox");
		allCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				countSpinner.setEnabled(!allCheckBox.isSelected());
			}
		});

		choicePanel.add(new JLabel("GPIO mode"));
		choicePanel.add(modeCombo);
		choicePanel.add(new JLabel("Number of GPIOs"));
		choicePanel.add(countSpinner);
		choicePanel.add(new JLabel(""));
		choicePanel.add(allCheckBox);

		okButton = new JButton("OK");
		okButton.setName("OkButton");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				resetGpios((String) modeCombo.getSelectedItem(),
						allCheckBox.isSelected() ? Integer.MAX_VALUE : (Integer) countSpinner.getValue());
				dispose();
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		JLabel header = new JLabel(Label_ResetGpioCte);
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(choicePanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		updateCount();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * The pins that hold the GPIO signal (any GPIO signal for {@link #AllGpioModesCte}), in pin order.
	 */
	protected static List<Pin> getUsedGpioPins(String signalName) {
		List<Pin> pins = new ArrayList<Pin>();
		for (Pin pin : MxSystem.getMxMcu().getPins()) {
			for (Signal signal : pin.getMappedSignals()) {
				String name = signal.getName();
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
		for (Pin pin : getUsedGpioPins(signalName)) {
			if (nbReset >= count) {
				break;
			}
			mcu.resetPin(pin.getName());
			nbReset++;
		}
		log.debug(nbReset + " used GPIOs reset (" + signalName + ")");
		return nbReset;
	}

	private void updateCount() {
		int max = getUsedGpioPins((String) modeCombo.getSelectedItem()).size();
		countSpinner.setModel(new SpinnerNumberModel(Math.min(1, max), Math.min(1, max), max, 1));
		okButton.setEnabled(max > 0);
	}
}
