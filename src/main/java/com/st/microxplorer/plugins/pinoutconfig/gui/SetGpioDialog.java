package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Pin;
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
 * Set part or all unused GPIOs at the same time: the first free pins that can take the chosen
 * GPIO signal get it, through the Mcu model.
 */
public class SetGpioDialog extends JDialog {

	static final Logger log = LogManager.getLogger(SetGpioDialog.class.getName());

	private static final String Title_SetGpioCte = "Set unused GPIOs";
	private static final String Label_SetGpioCte = "Set part or all unused GPIOs at the same time";
	private static final String GpioSignalPrefix = "GPIO_";
	private static final String GpioExtiPrefix = "GPIO_EXTI";

	private JComboBox<String> modeCombo;
	private JSpinner countSpinner;
	private JCheckBox allCheckBox;
	private JButton okButton;
	private JButton cancelButton;

	public SetGpioDialog(Frame owner, boolean modal) {
		super(owner, Title_SetGpioCte, modal);
		JPanel choicePanel = new JPanel(new GridLayout(0, 2, 6, 6));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		modeCombo = new JComboBox<String>(getGpioSignalNames().toArray(new String[0]));
		modeCombo.setName("GpioModeCombo");
		modeCombo.addActionListener(new ModeActionListener());
		countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1, 1));
		countSpinner.setName("GpioCountSpinner");
		allCheckBox = new JCheckBox("All unused GPIOs");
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
				setGpios((String) modeCombo.getSelectedItem(),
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

		JLabel header = new JLabel(Label_SetGpioCte);
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(choicePanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		updateCount();
		okButton.setEnabled(modeCombo.getItemCount() > 0);
		pack();
		setLocationRelativeTo(owner);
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
		if (signalName == null) {
			return 0;
		}
		Mcu mcu = MxSystem.getMxMcu();
		int nbSet = 0;
		for (Pin pin : getFreePinsFor(signalName)) {
			if (nbSet >= count) {
				break;
			}
			if (mcu.setSignalOnPin(pin.getName(), signalName)) {
				nbSet++;
			}
		}
		log.debug(nbSet + " unused GPIOs set to " + signalName);
		return nbSet;
	}

	private void updateCount() {
		String signalName = (String) modeCombo.getSelectedItem();
		int max = (signalName == null) ? 0 : getFreePinsFor(signalName).size();
		countSpinner.setModel(new SpinnerNumberModel(Math.min(1, max), Math.min(1, max), max, 1));
	}

	class ModeActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			updateCount();
		}
	}
}
