package com.st.microxplorer.plugins.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

/**
 * A header cell drawn by GroupableHeader above the columns added to it, spanning all of them.
 */
public class ColumnGroup {

	private final String text;
	/**
	 * Columns are matched with equals, which TableColumn does not override, so by identity. The
	 * same column may be added twice or to several groups.
	 */
	private final List<TableColumn> columns = new ArrayList<>();

	public ColumnGroup(String text) {
		this.text = text;
	}

	public void add(TableColumn column) {
		columns.add(column);
	}

	public boolean contains(TableColumn column) {
		return columns.contains(column);
	}

	public String getText() {
		return text;
	}
}
