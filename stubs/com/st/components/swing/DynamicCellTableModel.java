// Stand-in for the host application's class DynamicCellTableModel: a plain replacement, not the host's code.
package com.st.components.swing;

import java.util.List;

import javax.swing.table.DefaultTableModel;

public class DynamicCellTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private final DefaultCellAttribute cellAttribute = new DefaultCellAttribute();

	public DynamicCellTableModel(List<String> columnNames, int rows) {
		super(columnNames.toArray(), rows);
		cellAttribute.initSpanValue(rows, columnNames.size());
	}

	public Object getCellAttribute() {
		return cellAttribute;
	}
}
