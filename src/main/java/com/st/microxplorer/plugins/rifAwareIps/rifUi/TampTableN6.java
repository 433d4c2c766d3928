package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TampTableN6 extends JTable implements PropertyChangeListener, MxSystemChangeEvents, GuiChangeEvents
{

	private String[] columnNames = { "Features", "SECURE", "PRIVILEGE" };

	/**
	 * The table has a fixed size of four rows and three columns. createData throws an index error
	 * if the manager returns more than four feature names.
	 */
	private Object[][] rowData = new Object[4][3];
	private Class editingClass;

	private String ipName;
	private String ipNamefromEvent;
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif = mcu.getRIFService();
	/**
	 * Matches optional-minus integers and decimals. Decimals then fail Integer.parseInt and are
	 * rejected.
	 */
	private Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");

	/**
	 * setting Constructor
	 * 
	 * @param ipName
	 */
	public TampTableN6(final String ipName)
	{

		// Reordering is locked because the code compares view column indexes directly with model
		// column constants.
		this.getTableHeader().setReorderingAllowed(false);

		this.ipName = ipName;
		createData();
		// createData must run before the model is built, since the model copies rowData when it is
		// constructed.
		TampN6TableModel model = new TampN6TableModel(rowData, columnNames);
		this.setModel(model);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
		setDefaultRenderer(String.class, centerRenderer);
		setDefaultRenderer(Boolean.class, new BooleanRenderer());
		TampTableN6MouseListener tableListener = new TampTableN6MouseListener();
		this.addMouseMotionListener(tableListener);
		this.addMouseListener(tableListener);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * Methode for set color to the cell depending on whether it is editable
	 * 
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		if (isCellEditable(row, column)) {
			c.setForeground(RifConstants.editableColor);
		} else {
			c.setForeground(RifConstants.nonEditableColor);
		}
		return c;
	}

	/**
	 * Methode if the cell is editable or not
	 * 
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		// The features column is never editable, and neither are secure cells in rows 0 and 1.
		// prepareRenderer colours cells according to this rule.
		if (column == 0 || (column == 1 && (row == 0 || row == 1)))
			return false;
		else
			return true;

	}

	/**
	 * Methode for choosing the renderer according to the class of the cell value
	 * 
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		editingClass = null;
		int modelColumn = convertColumnIndexToModel(column);
		if (modelColumn == 1 || modelColumn == 2) {
			// Secure and privilege cells mix Boolean and Integer values, so the renderer is picked
			// per cell. A null cell value would throw here, so createData must fill these columns.
			Class rowClass = getModel().getValueAt(row, modelColumn).getClass();
			return getDefaultRenderer(rowClass);
		} else
			return super.getCellRenderer(row, column);
	}

	/**
	 * Methode for choosing the editor according to the class of the cell value
	 * 
	 */
	public TableCellEditor getCellEditor(int row, int column)
	{
		editingClass = null;
		int modelColumn = convertColumnIndexToModel(column);
		if (modelColumn == 1 || modelColumn == 2) {
			editingClass = getModel().getValueAt(row, modelColumn).getClass();
			return getDefaultEditor(editingClass);
		} else
			return super.getCellEditor(row, column);
	}

	/**
	 * Methode for getting the class of the column, using the class of the cell
	 * being edited if any
	 * 
	 */
	public Class getColumnClass(int column)
	{
		// While a secure or privilege cell is being edited, the column class follows that cell's
		// value, so Boolean rows get a checkbox editor and Integer rows a text editor in the same
		// column.
		return editingClass != null ? editingClass : super.getColumnClass(column);
	}

	/**
	 * Methode for Creating Data and put the parameters Names
	 * 
	 */
	private void createData()
	{

		IpFeaturesManager ipFeaturesManager = IpFeaturesManager.getInstance();
		Vector<String> featuresNames = ipFeaturesManager.getListOfIpFeaturesNames(ipName);

		for (int i = 0; i < featuresNames.size(); i++) {
			rowData[i][0] = featuresNames.get(i);
		}

		// Initial value of the table : non secure and non privileged, numeric secure
		// values start at 0
		rowData[0][1] = Boolean.FALSE;
		rowData[1][1] = Boolean.FALSE;

		rowData[2][1] = new Integer(0);
		rowData[3][1] = new Integer(0);

		rowData[0][2] = Boolean.FALSE;
		rowData[1][2] = Boolean.FALSE;
		rowData[2][2] = Boolean.FALSE;
		rowData[3][2] = Boolean.FALSE;

	}

	/**
	 * Set Parameter feature by calling RifView.rifAwareSetIpParameterValue methode,
	 * this is done when user interact with the table.
	 * 
	 * @param featureName
	 * @param row
	 * @param column
	 * @param parameterSuffix
	 */

	private void setParameterFeature(Object featureName, int row, int column, String parameterSuffix)
	{
		String parameterToBeSetted = ipName + " Feature " + featureName + " " + parameterSuffix;
		Object parameterValueToBeSetted = getValueAt(row, column);
		// The stored value is the cell's toString form, such as "true" or "false" for privilege
		// cells.
		RifView.rifAwareSetIpParameterValue(parameterToBeSetted, parameterValueToBeSetted.toString());
	}

	private void updateSecureValue()
	{
		List<Context> listContexts = MxSystem.getMxMcu().getContexts();
		int secureState = 0;
		// Only the first rows, which hold Boolean secure values, are scanned, so rows 2 and 3 keep
		// their numeric secure values. With four rows this covers rows 0 and 1.
		for (int i = 0; i < this.getRowCount() - 2; i++) {
			boolean isSecure = false;
			Object featureName = getValueAt(i, 0);
			for (Context context : listContexts) {
				String parameterName = ipName + " Feature " + featureName + " " + context.getName();
				String valueOfFeatureParameterContext = RIFService.rifAwareParamMap.get(parameterName);
				// Contexts are visited in list order, and each matching one overwrites the cell,
				// so the last context whose parameter contains "true" or "false" decides the
				// value. A "false" match writes whatever isSecure holds from earlier contexts of
				// the same row.
				if (valueOfFeatureParameterContext != null && valueOfFeatureParameterContext.contains("true")) {
					switch (context.getName()) {
					case "FSBL":
					case "AppliSecure":
					case "Appli":
						isSecure = true;
						break;
					case "AppliNonSecure":
						isSecure = false;
						break;
					default:
						// Do Nothing

					}
					this.setValueAt(isSecure, i, RifAwareEnums.FeatureSecureColumn.getColumn());

				} else if (valueOfFeatureParameterContext != null && valueOfFeatureParameterContext.contains("false"))
					this.setValueAt(isSecure, i, RifAwareEnums.FeatureSecureColumn.getColumn());

			}
		}

	}

	/**
	 * Methode for initializing TampN6 table plugin
	 * 
	 */
	public void initializeTable()
	{
		TampN6TableModel model = (TampN6TableModel) this.getModel();
		if (model != null) {
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			for (int i = 0; i < rowCount; i++) {
				Object featureName = model.getValueAt(i, 0);
				int countStart = 1;
				// On the STM32MP2 family the first column index is 4, which is past the last
				// column, so no cell is initialised from the parameter map.
				if (MxSystem.getMxMcu().getFamily().contains("STM32MP2")) {
					countStart = 4;
				}
				for (int j = countStart; j < columnCount; j++) {
					String paramName = null;
					// apply For Privilege
					if (j == RifAwareEnums.FeaturePrivelegeColumn.getColumn()) {
						paramName = ipName + " Feature " + featureName + " Privilege";
						String parameterValue = RIFService.rifAwareParamMap.get(paramName);
						// A missing parameter gives null, which Boolean.valueOf turns into false.
						this.setValueAt(Boolean.valueOf(parameterValue), i, j);
					}
					// Apply for Secure Context
					if (j == RifAwareEnums.FeatureSecureColumn.getColumn()) {
						paramName = ipName + " Feature " + featureName + " Secure";
						String parameterValue = RIFService.rifAwareParamMap.get(paramName);
						if (parameterValue != null) {
							// Only rows 2 and 3 take a stored numeric secure value. It is written
							// as a String, and the model's range check then applies to it.
							if (i == 2) {
								this.setValueAt(parameterValue, 2, j);
							} else if (i == 3) {
								this.setValueAt(parameterValue, 3, j);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Listener of the table, here we deal with user interaction
	 */
	class TampTableN6MouseListener extends MouseAdapter
	{

		/**
		 * This methode is rewrite to run code when occur a MouseReleased Event
		 */

		@Override
		public void mouseReleased(MouseEvent e)
		{

			int row = TampTableN6.this.rowAtPoint(e.getPoint());
			int col = TampTableN6.this.columnAtPoint(e.getPoint());
			int modelRow = convertRowIndexToModel(row);
			TampN6TableModel model = (TampN6TableModel) TampTableN6.this.getModel();
			// The column index from the view is used without converting it to the model index.
			// This works because setReorderingAllowed(false) keeps the two in step.
			// A release below the last row or outside the table gives row -1, which is left alone.
			if (model != null && row >= 0 && model.isCellEditable(modelRow, col)) {
				Object featureName = model.getValueAt(modelRow, 0);
				// Apply on Privilege feature
				if (col == RifAwareEnums.FeaturePrivelegeColumn.getColumn()) {
					// Only the privilege column is pushed on mouse release. Numeric secure values
					// are pushed by the model's setValueAt.
					TampTableN6.this.setParameterFeature(featureName, modelRow,
							RifAwareEnums.FeaturePrivelegeColumn.getColumn(), "Privilege");
				}
			}
		}
	}

	public class BooleanRenderer extends JPanel implements TableCellRenderer
	{

		private final JCheckBox checkbox;

		public BooleanRenderer()
		{
			super(new BorderLayout());
			this.setOpaque(true);
			checkbox = new JCheckBox();
			checkbox.setOpaque(false);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add(checkbox);
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, int row, int column)
		{

			boolean v = value instanceof Boolean && (Boolean) value;
			TampN6TableModel model = (TampN6TableModel) table.getModel();

			checkbox.setVisible(true);

			row = TampTableN6.this.convertRowIndexToModel(row);
			column = TampTableN6.this.convertColumnIndexToModel(column);

			// The secure column's checkboxes are shown read-only, because rows 0 and 1 of that
			// column are not editable and their values come from the context parameters.
			if (column == 1) {
				checkbox.setSelected(v);
				checkbox.setEnabled(false);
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

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (rif != null) {
			String eventName = evt.getPropertyName();

			switch (eventName) {

			case "EventGuiRifAwareTabbedPaneClicked": {
				ipNamefromEvent = (String) evt.getNewValue();
				if (ipNamefromEvent.equals(ipName)) {
					// The modified flag is saved first and restored afterwards, so that updating
					// the values on a tab click does not mark the project as changed.
					boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
					if (evt.getOldValue() != null && evt.getOldValue() instanceof Boolean
							&& ((Boolean) evt.getOldValue())) {
						updateSecureValue();
						this.repaint();
					}
					// This runs on every click for this IP. When the old value is Boolean true it
					// has already run once above, followed by a repaint.
					updateSecureValue();
					if (!modifiedState)
						MicroXplorer.getIMainFrame().getMainPanel().resetModified();
				}

			}
				break;
			case "EventGuiRifAwareParameterChange": {
				String ipNameEvent = (String) evt.getNewValue();
				// The parameter-change event carries a name whose part before the first underscore
				// is compared with this table's IP name.
				ipNamefromEvent = ipNameEvent.split("_")[0];
				if (ipNamefromEvent.equals(ipName)) {
					updateSecureValue();
				}

			}
				break;
			default:
				// Do Nothing
			}
		}
	}

	/**
	 * Table Model here we check the input of the table before it can be entred, and
	 * set the matching parameter value
	 */
	class TampN6TableModel extends DefaultTableModel
	{

		public TampN6TableModel(Object[][] data, Object[] columnNames)
		{
			super(data, columnNames);
			// Each cell change, including those made by initializeTable and updateSecureValue,
			// hands the whole model to the RIF service under the "TAMPN6" key.
			addTableModelListener(tme -> TampTableN6.this.rif.setRifAwareModel(this, "TAMPN6"));
		}

		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			// Only model rows 2 and 3 of the secure column hold numbers; every other cell skips
			// this check. Text that is not numeric, or fails to parse as an int (as "1.5" or
			// "99999999999" do), or falls outside 0 to 32, raises a dialog and the cell keeps its
			// old value.
			if (column == 1 && (row == 2 || row == 3)) {
				Object oldValue = getValueAt(row, column);
				// check if the value is numeric, if not it can't be set, and the cell keep the
				// old value
				if (pattern.matcher(aValue.toString()).matches()) {
					// check if the value is between [0,32]
					try {
						Integer valueUser = Integer.parseInt(aValue.toString());
						if (valueUser >= 0 && valueUser <= 32) {
							Object featureName = getValueAt(row, 0);
							String parameterToBeSetted = ipName + " Feature " + featureName + " Secure";
							RifView.rifAwareSetIpParameterValue(parameterToBeSetted,
									aValue.toString());
						} else {
							JOptionPane.showMessageDialog(null, "Please, Enter a value between 0 and 32 !");
							aValue = oldValue;
						}
					} catch (NumberFormatException nfe) {
						JOptionPane.showMessageDialog(null, "Please, Enter a value between 0 and 32 !");
						aValue = oldValue;
					}
				} else {
					JOptionPane.showMessageDialog(null, "Please, Enter a value between 0 and 32 !");
					aValue = oldValue;
				}

			}

			// This runs even after a rejected edit, writing back the old value, so every write
			// still fires the listener that pushes the model to the RIF service.
			super.setValueAt(aValue, row, column);
		}
	}

}
