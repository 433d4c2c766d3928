package com.st.microxplorer.plugins.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Mouse-motion listener of a table header: sets the header tool tip to the one of the column under
 * the pointer.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

	private final Map<TableColumn, String> tips = new HashMap<>();

	public void setToolTip(TableColumn column, String tip) {
		tips.put(column, tip);
	}

	@Override
	public void mouseMoved(MouseEvent evt) {
		// Only for a listener added to a JTableHeader; any other event source throws
		// ClassCastException.
		JTableHeader header = (JTableHeader) evt.getSource();
		int index = header.getColumnModel().getColumnIndexAtX(evt.getX());
		// Past the last column the index is -1, and the tip shown before is kept.
		if (index >= 0) {
			// A column with no tip gives null, which turns the header tool tip off.
			header.setToolTipText(tips.get(header.getColumnModel().getColumn(index)));
		}
	}
}
