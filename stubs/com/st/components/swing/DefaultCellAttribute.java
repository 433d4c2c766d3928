// Stand-in for the host application's class DefaultCellAttribute: a plain replacement, not the host's code.
package com.st.components.swing;

public class DefaultCellAttribute {

	/** Rows spanned by each cell: 1 for a plain cell, n for the first cell of a span, 0 for the others. */
	private int[][] rowSpans = new int[0][0];

	public void initSpanValue(int rows, int columns) {
		rowSpans = new int[rows][columns];
		for (int[] row : rowSpans) {
			java.util.Arrays.fill(row, 1);
		}
	}

	public void combineRows(int[] rows, int column) {
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] < rowSpans.length) {
				rowSpans[rows[i]][column] = (i == 0) ? rows.length : 0;
			}
		}
	}
}
