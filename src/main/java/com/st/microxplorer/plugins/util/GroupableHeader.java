/*
 * Draws a two-row table header: each column in a ColumnGroup shows its own name in the lower row,
 * under one group cell in the upper row, while ungrouped columns fill the full height. The inner
 * UI, installed by updateUI, paints the columns from left to right and takes each run of adjacent
 * columns of one group together. It sizes the header at two renderer rows once any group exists.
 */
package com.st.microxplorer.plugins.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * Table header that draws, above the names of the columns, one cell per ColumnGroup spanning the
 * columns of that group. Columns in no group keep a header cell of the full height.
 */
public class GroupableHeader extends JTableHeader {

	private static final long serialVersionUID = 1L;

	private List<ColumnGroup> columnGroups;
	/**
	 * Trimmed from the width of each group cell; it stays zero until setColumnMargin copies it
	 * from the column model.
	 */
	private int columnMargin;

	public GroupableHeader(TableColumnModel model) {
		super(model);
	}

	@Override
	public void updateUI() {
		setUI(new GroupableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup group) {
		getColumnGroups().add(group);
	}

	/**
	 * Takes the margin between the group cells from the column model.
	 */
	public void setColumnMargin() {
		columnMargin = getColumnModel().getColumnMargin();
	}

	/**
	 * The list is created on first use, so read it only through this method.
	 */
	private List<ColumnGroup> getColumnGroups() {
		if (columnGroups == null) {
			columnGroups = new ArrayList<>();
		}
		return columnGroups;
	}

	private ColumnGroup getColumnGroup(TableColumn column) {
		for (ColumnGroup group : getColumnGroups()) {
			if (group.contains(column)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Row -1 asks the default header renderer for a header cell, unselected and without focus.
	 */
	private Component rendererComponent(Object value, int column) {
		TableCellRenderer renderer = getDefaultRenderer();
		return renderer.getTableCellRendererComponent(getTable(), value, false, false, -1, column);
	}

	/**
	 * Tallest preferred height among the column header values. Group texts are not measured, and
	 * the result is zero when there are no columns.
	 */
	private int rowHeight() {
		int height = 0;
		TableColumnModel cm = getColumnModel();
		for (int c = 0; c < cm.getColumnCount(); c++) {
			height = Math.max(height, rendererComponent(cm.getColumn(c).getHeaderValue(), c).getPreferredSize().height);
		}
		return height;
	}

	private class GroupableHeaderUI extends BasicTableHeaderUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			TableColumnModel cm = getColumnModel();
			int row = rowHeight();
			int height = getHeight();
			Rectangle clip = g.getClipBounds();
			int x = 0;
			int columnIndex = 0;
			// Example: widths 50, 60 and 70 with the last two in one group, row 20 and height 40
			// give the cells (0,0,50,40), (50,20,60,20) and (110,20,70,20), then the group cell
			// (50,0,130 minus margin,20).
			while (columnIndex < cm.getColumnCount()) {
				TableColumn column = cm.getColumn(columnIndex);
				ColumnGroup group = getColumnGroup(column);
				if (group == null) {
					int w = column.getWidth();
					paintCell(g, clip, column.getHeaderValue(), columnIndex, new Rectangle(x, 0, w, height));
					x += w;
					columnIndex++;
					continue;
				}
				// the run of adjacent columns of this group gets one group cell above them
				int groupX = x;
				// Stops at a column of another group or of none, so a group split by other columns
				// gets one group cell per run.
				while (columnIndex < cm.getColumnCount() && getColumnGroup(cm.getColumn(columnIndex)) == group) {
					TableColumn member = cm.getColumn(columnIndex);
					int w = member.getWidth();
					paintCell(g, clip, member.getHeaderValue(), columnIndex, new Rectangle(x, row, w, height - row));
					x += w;
					columnIndex++;
				}
				// columnIndex is already past the run, so the group text is rendered as the run's
				// last column.
				paintCell(g, clip, group.getText(), columnIndex - 1, new Rectangle(groupX, 0, x - groupX - columnMargin, row));
			}
		}

		private void paintCell(Graphics g, Rectangle clip, Object value, int column, Rectangle cell) {
			if (clip != null && !clip.intersects(cell)) {
				return;
			}
			Component component = rendererComponent(value, column);
			rendererPane.paintComponent(g, component, header, cell.x, cell.y, cell.width, cell.height, true);
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			int width = 0;
			TableColumnModel cm = getColumnModel();
			for (int i = 0; i < cm.getColumnCount(); i++) {
				width += cm.getColumn(i).getPreferredWidth();
			}
			int height = rowHeight();
			// Two rows as soon as one group is added, even if no column belongs to it.
			return new Dimension(width, getColumnGroups().isEmpty() ? height : 2 * height);
		}
	}
}
