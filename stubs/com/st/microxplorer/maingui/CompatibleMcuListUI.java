// Stand-in for the host application's class CompatibleMcuListUI: a plain replacement, not the host's code.
package com.st.microxplorer.maingui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.CompatibleMcu;

/**
 * The result list of the pinout-compatible search, one row per MCU. exportConfig imports the
 * current configuration into the selected MCU, which becomes the current MCU.
 */
public class CompatibleMcuListUI extends JTable {
	private static final String[] COLUMNS = { "MCU", "Family", "Package", "Compatibility", "Comment" };

	/** The dialog of the search and its temporary folder. */
	private final Window owner;
	private final String tempPath;
	private final List<CompatibleMcu> rows = new ArrayList<>();
	private final ResultModel model = new ResultModel();

	public CompatibleMcuListUI(Window owner, String tempPath) {
		this.owner = owner;
		this.tempPath = tempPath;
		setModel(model);
	}

	public void addItem(CompatibleMcu mcu) {
		synchronized (rows) {
			rows.add(mcu);
		}
		SwingUtilities.invokeLater(model::fireTableDataChanged);
	}

	public void removeAllItems() {
		synchronized (rows) {
			rows.clear();
		}
		SwingUtilities.invokeLater(model::fireTableDataChanged);
	}

	/** Shows the list, the most compatible MCUs first. */
	public void updateTable(List<CompatibleMcu> list) {
		synchronized (rows) {
			rows.clear();
			rows.addAll(list);
			rows.sort(Comparator.comparing(CompatibleMcu::getCompatibleLevel));
		}
		SwingUtilities.invokeLater(model::fireTableDataChanged);
	}

	public List<CompatibleMcu> getResultMcuList() {
		synchronized (rows) {
			return new ArrayList<>(rows);
		}
	}

	/**
	 * "OK, Import": the selected MCU is loaded, the current MCU's signals are placed on the pins
	 * found by the search (same pin or remapped), its set modes are set, pin labels and locks are
	 * copied; it becomes the current MCU and the project events are fired. False when no MCU is
	 * selected or it cannot be loaded.
	 */
	public boolean exportConfig() {
		int row = getSelectedRow();
		if (row < 0)
			return false;
		CompatibleMcu target = getResultMcuList().get(convertRowIndexToModel(row));
		Mcu current = MxSystem.getMxMcu();
		Mcu mcu;
		try {
			mcu = McuFileLoader.load(target.getMcuInfo().getRefName());
		} catch (IllegalArgumentException ex) {
			return false;
		}
		MxSystem.setMxMcu(mcu);
		for (Map.Entry<String, String> placed : target.getPlacement().entrySet())
			mcu.setSignalOnPin(placed.getKey(), placed.getValue());
		for (IP ip : current.getListOfIP()) {
			for (Mode mode : ip.getModes()) {
				if (mode.isSet() && mcu.getIP(ip.getInstanceName()) != null)
					mcu.setMode(ip.getInstanceName(), mode.getName(), true);
			}
		}
		for (Pin pin : current.getPins()) {
			Pin newPin = mcu.getPin(pin.getName());
			if (newPin == null)
				continue;
			if (pin.getPinLabel() != null && !pin.getPinLabel().isEmpty())
				newPin.setPinLabel(pin.getPinLabel());
			if (pin.isLocked())
				newPin.setLocked(true);
		}
		MicroXplorer frame = MicroXplorer.getIMainFrame();
		if (frame != null)
			frame.getMainPanel().startProject();
		else
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemChangeProject", current, mcu);
		return true;
	}

	private class ResultModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			synchronized (rows) {
				return rows.size();
			}
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			CompatibleMcu mcu;
			synchronized (rows) {
				if (row >= rows.size())
					return "";
				mcu = rows.get(row);
			}
			switch (column) {
			case 0:
				return mcu.getMcuInfo().getRefName();
			case 1:
				return mcu.getMcuInfo().getFamilyName();
			case 2:
				return mcu.getMcuInfo().getPackage();
			case 3:
				return mcu.getCompatibleLevel();
			default:
				return mcu.getComment();
			}
		}
	}
}
