// Stand-in for the host application's class MultiSpanCellTable: a plain replacement, not the host's code.
package com.st.components.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MultiSpanCellTable extends JTable {

	private static final long serialVersionUID = 1L;

	public MultiSpanCellTable(TableModel model, boolean sortable) {
		super(model);
		setSortable(sortable);
	}

	public void setShowGrid(boolean horizontal, boolean vertical) {
		setShowHorizontalLines(horizontal);
		setShowVerticalLines(vertical);
	}

	public void setSortable(boolean sortable) {
		setAutoCreateRowSorter(sortable);
		if (!sortable) {
			setRowSorter(null);
		}
	}
}
