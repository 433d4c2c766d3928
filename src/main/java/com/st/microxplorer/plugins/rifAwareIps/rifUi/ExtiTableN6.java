/*
 * Shows the EXTI1 features as a table with name, EXTI index, SECURE and PRIVILEGE columns, and
 * keeps the two check-box columns in step with the RIF parameters. Rows and the first two columns
 * come from IpFeaturesManager when the model is built, and initializeTable then copies saved
 * values from RIFService.rifAwareParamMap into the check boxes. A mouse release on an editable
 * SECURE or PRIVILEGE cell writes that cell's value back through RifView, under a key built from
 * the feature name. Every model change hands the model to the RIF service under the name EXTIN6.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * create the ExtiN6 table
 * it has features, index, secure and privilege columns
 * 
 */
public class ExtiTableN6 extends JTable {
	private Vector<String> featuresNames = new Vector<>();
	private Vector<String> featuresIds = new Vector<>();
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif = mcu.getRIFService();

	public ExtiTableN6() {
		getTableHeader().setReorderingAllowed(false);
		ExtiTableN6Model extiTableN6Model = new ExtiTableN6Model();
		this.setModel(extiTableN6Model);

		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		getColumnModel().getColumn(1).setCellRenderer(centerRenderer);
		setDefaultRenderer(Boolean.class, new BooleanRenderer());

		ExtiTableN6MouseListener tableListener = new ExtiTableN6MouseListener();
		addMouseMotionListener(tableListener);
		addMouseListener(tableListener);
	}


	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		if (isCellEditable(row, column)) {
			c.setForeground(RifConstants.editableColor);
		} else {
			c.setForeground(RifConstants.nonEditableColor);
		}
		return c;
	}


	@Override
	public boolean isCellEditable(int row, int  column) {
		// The feature name in column 0 decides editability: a row named Reserved is locked in all
		// four columns, while any other row is locked only in columns 0 and 1.
		Object feature = getValueAt(row, 0);

		// to disable 'name' and 'index' columns and 'Reserved' rows
		if (column == 0 || column == 1 || feature.equals("Reserved")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {				
		// Declaring columns 2 and 3 as Boolean makes JTable use the BooleanRenderer registered in
		// the constructor, and its default check-box editor, for those columns.
		if (column == 2 || column ==3) {
			return Boolean.class;
		} 

		return String.class;
	}

	/**
	 * Renderer for boolean - checkbox
	 * 
	 *
	 */
	public class BooleanRenderer extends JPanel implements TableCellRenderer {
		private final JCheckBox checkbox;

		public BooleanRenderer() {
			super(new BorderLayout());
			setOpaque(true);
			checkbox = new JCheckBox();
			checkbox.setOpaque(false); 
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add(checkbox);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowSelected, int column) {
			// Anything other than Boolean.TRUE, including null for a cell that was never set, is
			// drawn as unchecked.
			boolean v = (value instanceof Boolean && (Boolean) value);
			DefaultTableModel model = (ExtiTableN6Model) table.getModel();
			checkbox.setVisible(true);
			int row = convertRowIndexToModel(rowSelected);
			column = convertColumnIndexToModel(column);
			Object feature = getValueAt(row, 0);

			// Reserved rows show an empty cell with no check box, which matches isCellEditable
			// locking them.
			if (feature.equals("Reserved")) {
				checkbox.setVisible(false);
			} else {
				checkbox.setSelected(v);
				checkbox.setEnabled(true);
			}

			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			return this;
		}
	}

	private void setParameterFeature(Object featureName, int row, int column, String parameterSuffix) {
		// For feature F and suffix Secure the key is "EXTI1 Feature F Secure", the same form that
		// initializeTable looks up.
		String parameterToBeSetted = "EXTI1" + " Feature " + featureName + " " + parameterSuffix;
		Object parameterValueToBeSetted = getValueAt(row, column);
		// The cell value is sent in its string form, so a Boolean cell is written as true or
		// false.
		RifView.rifAwareSetIpParameterValue(parameterToBeSetted, parameterValueToBeSetted.toString());
	}


	class ExtiTableN6MouseListener extends MouseAdapter {
		@Override
		public void mouseReleased(MouseEvent e) {
			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());
			// click outside of any row
			if (row < 0) {
				return;
			}
			int modelRow = convertRowIndexToModel(row);
			ExtiTableN6Model model = (ExtiTableN6Model) getModel();

			// DefaultTableModel reports every cell as editable, so this test only rejects a
			// missing model; the table's own isCellEditable below filters out the name and index
			// columns and Reserved rows.
			if (model == null || !model.isCellEditable(modelRow, col)) {
				return;
			} else {
				Object featureName = model.getValueAt(modelRow, 0);
				//secure
				if (col == 2 && isCellEditable(modelRow, col)) {
					setParameterFeature(featureName, modelRow, 2, "Secure");
				}
				//privilege
				if (col == 3 && isCellEditable(modelRow, col)) {
					setParameterFeature(featureName, modelRow, 3, "Privilege");

				}
			}
		}
	}


	public void initializeTable() {
		ExtiTableN6Model model = (ExtiTableN6Model) getModel();
		if (model != null) {
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			for (int i = 0; i < rowCount; i++) {
				Object featureName = model.getValueAt(i, 0);
				// Only columns 2 and 3 hold saved parameters. A missing key leaves the cell as it
				// was, and Boolean.valueOf turns any text other than true, ignoring case, into
				// false.
				for (int j = 2; j < columnCount; j++) {
					String paramName = null;
					if (j == 2) {
						paramName = "EXTI1 Feature " + featureName + " " + "Secure";
						String parameterValue = RIFService.rifAwareParamMap.get(paramName);
						if (parameterValue != null) {
							// Each setValueAt fires the model listener, so the RIF service
							// receives the model again after every filled cell.
							setValueAt(Boolean.valueOf(parameterValue), i, j);
						}
					} 
					if (j == 3) {
						paramName = "EXTI1 Feature " + featureName + " " + "Privilege";
						String parameterValue = RIFService.rifAwareParamMap.get(paramName);
						if (parameterValue != null) {
							setValueAt(Boolean.valueOf(parameterValue), i, j);
						}
					} 

				}
			}
		}

	}


	class ExtiTableN6Model extends DefaultTableModel{
		public ExtiTableN6Model() {
			createColumns();

			// Runs on every change, whether it comes from a click or from initializeTable, and
			// registers this model with the RIF service again under EXTIN6.
			addTableModelListener(tme->{
				rif.setRifAwareModel(this, "EXTIN6"); 

			});
		}

		private void createColumns() {
			IpFeaturesManager ipFeaturesManager = IpFeaturesManager.getInstance();
			// Row i pairs the i-th name with the i-th ID; the SECURE and PRIVILEGE columns are
			// added without data, so their cells start empty and render as unchecked.
			featuresNames = ipFeaturesManager.getListOfIpFeaturesNames("EXTI1");
			featuresIds = ipFeaturesManager.getListOfIpFeaturesIDs("EXTI1");

			addColumn("Features", featuresNames);
			addColumn("EXTI index", featuresIds);
			addColumn("SECURE");
			addColumn("PRIVILEGE");
		}
	}




}
