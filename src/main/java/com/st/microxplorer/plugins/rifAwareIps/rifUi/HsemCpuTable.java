/*
 * Shows a fixed, read-only table of the three HSEM CPUs with their RIF IDs and owners, and hands
 * its model to the RIF service. The model is registered once at construction and again on every
 * model change, each time only when a RIF service exists. Because the model locks every cell,
 * prepareRenderer paints all cells in the non-editable colour.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Create HsemCpu table
 * can just view data (no edit)
 * 
 */
public class HsemCpuTable extends JTable {
	private final RIFService rifService;

	public HsemCpuTable() {
		getTableHeader().setReorderingAllowed(false);

		rifService = MxSystem.getMxMcu().getRIFService();

		HsemCpuTableModel model = new HsemCpuTableModel();
		this.setModel(model);

		// The model reports String only for columns 1 and 2, so those columns use this centred
		// renderer, while column 0, declared as Object, keeps the table's default renderer.
		setDefaultRenderer(String.class, new StringRenderer());

		if (rifService != null) {
			rifService.setHsemCpuTable(model);
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		// JTable asks the model here, and the model returns false for every cell, so this branch
		// never picks the editable colour.
		if (isCellEditable(row, column)) {
			c.setForeground(RifConstants.editableColor);
		} else {
			c.setForeground(RifConstants.nonEditableColor);
		}
		return c;
	}


	/**
	 *  Renderer for String
	 * 
	 *
	 */
	private static class StringRenderer extends DefaultTableCellRenderer {
		public StringRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent
		(JTable jtable, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component cellComp = super.getTableCellRendererComponent(jtable,
					value, isSelected, hasFocus, row, column);


			setHorizontalAlignment(SwingConstants.CENTER);
			setVerticalAlignment(SwingConstants.CENTER);

			// A null value gives an empty cell instead of the text null.
			if (value != null) {
				setText(value.toString());
			} else {
				setText(null);
			}

			if (isSelected) {
				cellComp.setBackground(jtable.getSelectionBackground());
			} else {
				cellComp.setBackground(jtable.getBackground());
			}
			return (cellComp);
		}

	}

	public class HsemCpuTableModel extends DefaultTableModel {
		public HsemCpuTableModel() {
			createColumns();
			addTableModelListener(tme -> {

				if (rifService != null ) {
					rifService.setHsemCpuTable(this);
				}
			});

		}

		private void createColumns() {
			// The columns are filled in parallel, so row 0 reads CPU1, 1, CA35 and row 2 reads
			// CPU3, 3, NA.
			addColumn("Features", new String [] {"CPU1", "CPU2", "CPU3"});
			addColumn("HSEM RIF ID", new String [] {"1", "2", "3"});
			addColumn("Owner", new String [] {"CA35", "CM33", "NA"});
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {				
			if (columnIndex == 0) {
				return Object.class;
			} 

			return String.class;
		}


		@Override
		public boolean isCellEditable(int row, int  column) {
			return false;
		}
	}

}
