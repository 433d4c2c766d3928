/*
 * Dialog that edits the user labels of the pins that have mapped signals. The table model holds
 * its own copy of the pins and their labels, so edits reach the pins only when OK is pressed. OK
 * first ends any edit still in progress, then applyLabels sets each changed label. If a pin
 * refuses its label, an error is shown and the dialog stays open. The dialog size is read from the
 * preferences key "<prefix>.PinSignalOptionsSize" when it opens and written back whenever it
 * closes.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Pins/Signals options: the user labels of the mapped pins, edited in a table and set on the pins
 * through the Mcu model when OK is pressed. The dialog size is kept in the preferences under the
 * given prefix.
 */
public class SetLabelOnPin extends JDialog {

	static final Logger log = LogManager.getLogger(SetLabelOnPin.class.getName());

	private static final String SIZE_KEY = "PinSignalOptionsSize";
	private static final String[] ColumnNames = {"Pin Name", "Signal(s)", "User Label"};
	protected static final int LABEL_COLUMN = 2;

	private String prefKey;
	private PinLabelsTableModel model;
	private JTable table;
	private JButton okButton;
	private JButton cancelButton;

	public SetLabelOnPin(Frame owner, boolean modal, String prefPrefix) {
		super(owner, modal);
		prefKey = prefPrefix + "." + SIZE_KEY;
		model = new PinLabelsTableModel(MxSystem.getMxMcu().getMappedPins());
		table = new JTable(model);
		table.setName("PinLabelsTable");
		// Clicking outside the table, for example on OK, ends the edit and keeps the typed text
		// instead of dropping it.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		okButton = new JButton("OK");
		okButton.setName("OkButton");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table.isEditing()) {
					// Commits the value still in the cell editor to the model; without this, the
					// label being typed would be missing from applyLabels.
					table.getCellEditor().stopCellEditing();
				}
				// The dialog closes only when every changed label was accepted; otherwise it stays
				// open so the user can fix the refused ones.
				if (applyLabels()) {
					close();
				}
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

		// The size is kept as "widthxheight"; the default "500x350" splits into 500 and 350.
		String[] size = ToolPreferences.getPreferencesAccessor().readString(prefKey, "500x350").split("x");
		setSize(new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
		setLocationRelativeTo(owner);
	}

	/**
	 * Set the changed labels on their pins; a label the pin refuses is reported and kept in the
	 * table for the user to change.
	 * @return true when every changed label was set
	 */
	protected boolean applyLabels() {
		List<String> refused = new ArrayList<String>();
		for (int row = 0; row < model.getRowCount(); row++) {
			Pin pin = model.pins.get(row);
			String label = model.labels.get(row);
			// Rows whose label is unchanged are skipped, and because of the short-circuit,
			// setPinLabel is called only for changed labels. A false return from setPinLabel marks
			// that label as refused.
			if (!label.equals(pin.getPinLabel()) && !pin.setPinLabel(label)) {
				refused.add(pin.getName() + ": \"" + label + "\"");
			}
		}
		if (!refused.isEmpty()) {
			JOptionPane.showMessageDialog(this, "These labels could not be set:\n" + String.join("\n", refused),
					getTitle(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private void close() {
		// The size is saved on both OK and Cancel.
		ToolPreferences.getPreferencesAccessor().writeString(prefKey, getWidth() + "x" + getHeight());
		dispose();
	}

	/**
	 * One row per mapped pin: its name, its signals and the label being edited.
	 */
	class PinLabelsTableModel extends AbstractTableModel {
		private List<Pin> pins;
		/**
		 * Same index as pins: row i shows pins[i] with labels[i].
		 */
		private List<String> labels = new ArrayList<String>();

		PinLabelsTableModel(List<Pin> mappedPins) {
			// A copy, so the rows stay fixed while the dialog is open.
			pins = new ArrayList<Pin>(mappedPins);
			for (Pin pin : pins) {
				labels.add(pin.getPinLabel());
			}
		}

		@Override
		public int getRowCount() {
			return pins.size();
		}

		@Override
		public int getColumnCount() {
			return ColumnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return ColumnNames[column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == LABEL_COLUMN;
		}

		@Override
		public Object getValueAt(int row, int column) {
			Pin pin = pins.get(row);
			switch (column) {
			case 0:
				return pin.getName();
			case 1:
				String signals = "";
				for (Signal signal : pin.getMappedSignals()) {
					// Joins the mapped signal names with single spaces; for example, "A" then "B"
					// gives "A B", and a pin with no mapped signals gives "".
					signals = signals.isEmpty() ? signal.getName() : signals + " " + signal.getName();
				}
				return signals;
			default:
				return labels.get(row);
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only the label column is editable, so every edit lands in labels; surrounding spaces
			// are removed, for example " LED " becomes "LED".
			labels.set(row, value.toString().trim());
			fireTableCellUpdated(row, column);
		}
	}
}
