package com.st.microxplorer.plugins.risab;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import com.st.microxplorer.plugins.util.RisabConstants;

/**
 * Table model of one RISAB memory: one row per region from createData(), one column per name of
 * RisabConstants.columnNames. getInstance returns the one model of each memory, refilled from the
 * RIF parameters.
 */
public abstract class RisabTableModel extends AbstractTableModel implements RisabInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * One model per memory name, made on first request and reused by every later call.
	 */
	private static final Map<String, RisabTableModel> instances = new HashMap<>();

	/**
	 * Cell values shown by the table, as last read from createData() or set by the table.
	 */
	private Object[][] values = new Object[0][0];

	/**
	 * Returns the model of the memory (one of RisabConstants.ListOfMemories) with its cells read
	 * again from the RIF parameters.
	 */
	public static Object getInstance(String memoryName) {
		RisabTableModel model = instances.get(memoryName);
		if (model == null) {
			switch (memoryName) {
			case "SYSRAM1":
				model = new SYSRAM1TableModel();
				break;
			case "SYSRAM2":
				model = new SYSRAM2TableModel();
				break;
			case "SRAM1":
				model = new SRAM1TableModel();
				break;
			case "SRAM2":
				model = new SRAM2TableModel();
				break;
			case "RETRAM":
				model = new RETRAMTableModel();
				break;
			case "VDERAM":
				model = new VDERAMTableModel();
				break;
			default:
				// Names outside the switch get null and nothing is stored for them.
				return null;
			}
			instances.put(memoryName, model);
		}
		// The cells are read again on every call, even for a stored model, so values set through
		// setValueAt are replaced.
		model.values = model.createData();
		// Tables bound to the model re-read the row count and every cell.
		model.fireTableDataChanged();
		return model;
	}

	@Override
	public int getRowCount() {
		// Zero rows until the first getInstance call fills the cells.
		return values.length;
	}

	@Override
	public int getColumnCount() {
		return RisabConstants.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return RisabConstants.columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Each row from createData() needs at least getColumnCount() entries. A shorter row throws
		// ArrayIndexOutOfBoundsException here.
		return values[row][column];
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Here the value is only stored in the array; the next getInstance call refills it from
		// createData().
		values[row][column] = value;
		fireTableCellUpdated(row, column);
	}

	/**
	 * Boolean for the check-box columns (security, privilege, CID filtering and the read / write /
	 * privilege of each master CID), String for the ID, name, owner, start address and size.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		// Tied to the order of RisabConstants.columnNames. A column added before index 7 shifts
		// which columns are check boxes.
		if (column == 3 || column == 4 || column >= 7) {
			return Boolean.class;
		}
		return String.class;
	}

	/**
	 * The ID and the start address are derived; the other cells are edited in the table.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column != 0 && column != 5;
	}
}
