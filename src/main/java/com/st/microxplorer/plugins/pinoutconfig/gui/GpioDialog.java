/*
 * Base of a dialog where the user picks a GPIO mode and a number of pins, leaving the subclass to
 * say how many pins a mode allows (countFor) and what to do with them (apply). Choosing a mode
 * calls updateCount, which rebuilds the spinner's range from countFor and enables OK only when at
 * least one pin is possible. OK hands the mode and the count to apply, then closes the dialog.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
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

/**
 * The GPIO dialogs' common part: a GPIO mode, a number of pins (or all of them), OK and Cancel.
 */
abstract class GpioDialog extends JDialog {

	private JComboBox<String> modeCombo;
	private JSpinner countSpinner;
	private JCheckBox allCheckBox;
	private JButton okButton;

	GpioDialog(Frame owner, boolean modal, String title, String label, String allText, List<String> modes) {
		super(owner, title, modal);
		JPanel choicePanel = new JPanel(new GridLayout(0, 2, 6, 6));
		choicePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		modeCombo = new JComboBox<String>(modes.toArray(new String[0]));
		modeCombo.setName("GpioModeCombo");
		modeCombo.addActionListener(e -> updateCount());
		// Placeholder range only: updateCount replaces this model before the dialog is shown.
		countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1, 1));
		countSpinner.setName("GpioCountSpinner");
		allCheckBox = new JCheckBox(allText);
		allCheckBox.setName("GpioAllCheckBox");
		// While "all" is ticked, the spinner is disabled and its value is ignored when OK is
		// pressed.
		allCheckBox.addActionListener(e -> countSpinner.setEnabled(!allCheckBox.isSelected()));

		choicePanel.add(new JLabel("GPIO mode"));
		choicePanel.add(modeCombo);
		choicePanel.add(new JLabel("Number of GPIOs"));
		choicePanel.add(countSpinner);
		choicePanel.add(new JLabel(""));
		choicePanel.add(allCheckBox);

		okButton = new JButton("OK");
		okButton.setName("OkButton");
		okButton.addActionListener(e -> {
			// A ticked "all" box sends Integer.MAX_VALUE, a count larger than any list of pins, so
			// apply uses every pin it finds.
			apply((String) modeCombo.getSelectedItem(),
					allCheckBox.isSelected() ? Integer.MAX_VALUE : (Integer) countSpinner.getValue());
			dispose();
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		JLabel header = new JLabel(label);
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(choicePanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		updateCount();
		pack();
		setLocationRelativeTo(owner);
	}

	/** The number of pins the mode can be applied to. */
	abstract int countFor(String mode);

	/** Apply the mode to the first count pins. */
	abstract void apply(String mode, int count);

	private void updateCount() {
		String mode = (String) modeCombo.getSelectedItem();
		int max = (mode == null) ? 0 : countFor(mode);
		// The minimum and value are min(1, max) so the model stays valid (minimum ≤ value ≤
		// maximum) when no pin fits: max 0 gives a range of 0..0 with value 0, and max 5 gives
		// 1..5 with value 1.
		countSpinner.setModel(new SpinnerNumberModel(Math.min(1, max), Math.min(1, max), max, 1));
		okButton.setEnabled(max > 0);
	}
}
