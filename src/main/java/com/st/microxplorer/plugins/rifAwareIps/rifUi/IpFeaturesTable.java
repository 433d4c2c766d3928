package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeatures;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table used to list all the features of an IP in a specific tab of the RIF view.
 * It extends JTable and it is used together with the IpFeaturesTableModel to get the correct data
 * 
 */
public class IpFeaturesTable extends JTable {

	String ipName;

	/**
	 * Both fields are read when the table is constructed, so MxSystem must already have an MCU
	 * with a RIF service at that point.
	 */
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif = mcu.getRIFService();

	// Static colors used to highlight the rows
	private final static Color colorSelected = STGraphicChart.LightBlue.getColor();
	private final static Color ColorUnselected = STGraphicChart.WhiteBG.getColor();
	private final static Color ColorColumnSelected = STGraphicChart.LightBlue.getColor();

	public IpFeaturesTable() {

	}

	public IpFeaturesTable(String ipName) {

		this.getTableHeader().setReorderingAllowed(false);
		this.ipName = ipName;

		/*
		 * Constructs a default IpFeaturesTableModel which is initialized with no data and set the model of the table
		 */
		IpFeaturesTableModel ipFeaturesTableModelInRif = new IpFeaturesTableModel(ipName);
		this.setModel(ipFeaturesTableModelInRif);

		// Checkbox renderer for Secure column
		this.setDefaultRenderer(Boolean.class, new BooleanRenderer());

		// Color renderer used to color the cells of the table
		this.setDefaultRenderer(String.class, new ColumnColorRenderer(Color.WHITE, new Color(135, 135, 135)));

		IpFeaturesTableMouseListner tableMouseListner = new IpFeaturesTableMouseListner();
		addMouseMotionListener(tableMouseListner);
		addMouseListener(tableMouseListner);

	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		
		Component c = super.prepareRenderer(renderer, row, column);
		
		// The foreground colour shows whether the cell can be edited, for every renderer,
		// including the checkbox panel.
		if(this.isCellEditable(row, column)) {
			c.setForeground(RifConstants.editableColor);
		}else {
			c.setForeground(RifConstants.nonEditableColor);
		}
		
		return c;
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (column == 2) {
			// Column 2 is the only one with a combo box editor. The feature name is read from view
			// column 0 of the row it is given.
			String featureName = this.getValueAt(row, 0).toString();
			IpFeatures.Feature feature = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName);

			if (feature != null) {
				// Only a literal "true" in getConfiguredFromRifUI() gives a combo box; null or any
				// other text falls back to the default editor. getPossibleCidValues() is split on
				// commas, so "0,1/2,-" gives three entries.
				if (feature.getConfiguredFromRifUI() != null && feature.getConfiguredFromRifUI().equals("true")) {
					String[] possibleValues = feature.getPossibleCidValues().split(",");
					
					// Here we need to transform possible values "/" into possible values with "&"
					for (int i = 0; i < possibleValues.length; i++) {
						//if we are in non_default mode the "-" features of a rif aware ip, not locked in PRIVILEGE, must change to 0
						if(MxSystem.getMxMcu().getRIFService()!=null)
						{
							if(!MxSystem.getMxMcu().getRIFService().isDefault_config() && possibleValues[i].equals("-"))
							{
								if(RIFService.listRifAwareIpsWithNoAccess.contains(ipName))
									possibleValues[i]="0";
								else	
									possibleValues[i]="-";
							}
								
							//and when we are in default mode the 0 must change always into "-"
							if(MxSystem.getMxMcu().getRIFService().isDefault_config()&& possibleValues[i].equals("0"))
								possibleValues[i]="-";
						}
						// The "/" to "&" replacement runs for every value, even when
						// getRIFService() returns null. A value "A/B" is shown as "A&B", and the
						// selected text is stored in that form.
						possibleValues[i] = possibleValues[i].replace("/", "&");
					}

					JComboBox<String> combobox = new JComboBox<String>(possibleValues);

					// Each call to getCellEditor builds a new combo box and listener, so a
					// listener only lives as long as the editor it was made for.
					combobox.addActionListener(ae -> {

						JComboBox<String> source = (JComboBox<String>) ae.getSource();
						String selectedValue = (String) source.getSelectedItem();

						String parameterCid = ipName + " Feature " + featureName + " Cid";
						
						// The value is stored under "<ip> Feature <name> Cid" when nothing is
						// saved under that key yet, or when the selection differs from the saved
						// value. Choosing the value already saved stores nothing.
						if(RIFService.rifAwareParamMap.get(parameterCid) == null) { //if the parameter does not have a value saved in ProjConfig
							RifView.rifAwareSetIpParameterValue(parameterCid, selectedValue);
						}else if(RIFService.rifAwareParamMap.get(parameterCid) != null && //if the parameter has a value but is different than the selected one
						!RIFService.rifAwareParamMap.get(parameterCid).equals(selectedValue)) {
							RifView.rifAwareSetIpParameterValue(parameterCid, selectedValue);
						}

					});

					return new DefaultCellEditor(combobox);
				}

			}
		}

		/*
		 * Only the column 2 is a JComboBox (CID)
		 * In the other ones we let Java manage the cell as it should be without specify anything
		 */
		return super.getCellEditor(row, column);

	}

	/* *******************************************************
	 ************* Checkbox renderer for Secure column
	 ******************************************************** */
	@SuppressWarnings("serial")
	public class BooleanRenderer extends JPanel implements TableCellRenderer {

		private JCheckBox checkbox;

		public BooleanRenderer() {

			super(new BorderLayout());

			setOpaque(true);
			checkbox = new JCheckBox();
			checkbox.setOpaque(true);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add(checkbox);

		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// Null and non-Boolean values both render as an unchecked box.
			boolean v = (value instanceof Boolean && (Boolean) value);

			// Visibility is reset on every call because this one checkbox is reused for every
			// cell. Only the RCC system-mode branch can hide it.
			checkbox.setVisible(true);

			// Row and column are converted to model indices before the column checks. The RCC
			// lookup below then passes the model row to the table's own getValueAt, which expects
			// a view row.
			row = IpFeaturesTable.this.convertRowIndexToModel(row);
			column = IpFeaturesTable.this.convertColumnIndexToModel(column);

			if (column == RifAwareEnums.FeatureSecureColumn.getColumn()) {
				checkbox.setSelected(v);
				if (table.isCellEditable(row, column)) {
					checkbox.setEnabled(true);
				}else {
					checkbox.setEnabled(false);
				}
			} else {
				/*
				 * 
				 * In the RCC, some features (the ones which are specified in the features.json)
				 * are both system modes and privilegies, so the checkbox is visible only if the
				 * features in the row is a system mode feature
				 */
				if (ipName.equals("RCC") && column == RifAwareEnums.FeatureSysModeColumn.getColumn()) {
					String featureName = IpFeaturesTable.this.getValueAt(row, 0).toString();
					IpFeatures.Feature feature = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName);
					if (feature != null && IpFeaturesManager.isSystemModeFeature(feature)) {
						checkbox.setVisible(true);
					} else {
						checkbox.setVisible(false);
					}

					/*
					 * We don't want that the checkbox in RCC is enabled elsewhere it will not work
					 */
					checkbox.setEnabled(false);
					checkbox.setSelected(v);
				} else {
					/*
					 * Other columns are editable, except for HSEM
					 */
					checkbox.setSelected(v);

					// HSEM checkboxes outside the Secure column are always disabled; for other IPs
					// they are always enabled.
					if(ipName.equals("HSEM")) {
						checkbox.setEnabled(false);
					}else {
						checkbox.setEnabled(true);
					}

				}
			}

			if (isSelected) {
				checkbox.setBackground(table.getSelectionBackground());
			} else {
				checkbox.setBackground(table.getBackground());
			}

			return this;
		}
	}

	/* *******************************************************
	 ************* Column color renderer
	 ******************************************************** */
	@SuppressWarnings("serial")
	class ColumnColorRenderer extends DefaultTableCellRenderer {
		/**
		 * The colour arguments are not stored; the cell colours come only from the selection state
		 * below.
		 */
		public ColumnColorRenderer(Color backgroundColor, Color foregroundColor) {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			row = IpFeaturesTable.this.convertRowIndexToModel(row);
			column = IpFeaturesTable.this.convertColumnIndexToModel(column);

			// The parent renderer is called with the model indices that were just converted.
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			
			if (column == RifAwareEnums.FeatureIDColumn.getColumn()
					|| column == RifAwareEnums.FeatureCIDColumn.getColumn()) {
				setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				setHorizontalAlignment(SwingConstants.LEFT);
				if (value != null) {

					String text = value.toString();
					// Replaces the two-character text backslash-n with ", ", so "a\nb" is shown as
					// "a, b".
					text = text.replace("\\n", ", ");

					((JLabel) cell).setText(text);
				}

			}

			if (isSelected) {
				cell.setBackground(table.getSelectionBackground());
			} else {
				cell.setBackground(table.getBackground());
			}

			return cell;
		}
	}

	/* *******************************************************
	 ************* Mouse listener for PRIVILEGE, LOCK and SECURE columns
	 ******************************************************** */

	class IpFeaturesTableMouseListner extends MouseAdapter {

		@Override
		public void mouseReleased(MouseEvent e) {

			int row = rowAtPoint(e.getPoint());
			int col = columnAtPoint(e.getPoint());
			// The model row is passed to model.isCellEditable together with a view column. A click
			// outside any row gives -1, which is ignored below.
			int modelRow = IpFeaturesTable.this.convertRowIndexToModel(row);

			IpFeaturesTableModel model = (IpFeaturesTableModel) IpFeaturesTable.this.getModel();

			// Only editable cells store a value, so a click on a locked checkbox is ignored.
			if (model == null || row < 0 || !model.isCellEditable(modelRow, col))
				return;

			Object featureName = model.getValueAt(modelRow, 0);

			// Each of these columns stores the cell's current value after the click under "<ip>
			// Feature <name> <suffix>".
			if (col == RifAwareEnums.FeaturePrivelegeColumn.getColumn()) {
				setParameterFeature(featureName, modelRow, RifAwareEnums.FeaturePrivelegeColumn.getColumn(),
						"Privilege");
			}

			if (col == RifAwareEnums.FeatureLockColumn.getColumn()) {
				setParameterFeature(featureName, modelRow, RifAwareEnums.FeatureLockColumn.getColumn(),
						"Lock");
			}

			// If Secure Checkbox clicked
			if (col == RifAwareEnums.FeatureSecureColumn.getColumn()) {
				setParameterFeature(featureName, modelRow, RifAwareEnums.FeatureSecureColumn.getColumn(),
						"Secure");
			}

		}

	}

	/**
	 * Method that sets a parameter features in the RifView
	 */
	private void setParameterFeature(Object featureName, int row, int column, String parameterSuffix) {

		String parameterToBeSetted = ipName + " Feature " + featureName + " "
				+ parameterSuffix;
		// The value is read with the model row through the table's getValueAt. It must not be
		// null, because toString is called on it.
		Object parameterValueToBeSetted = getValueAt(row, column);
		RifView.rifAwareSetIpParameterValue(parameterToBeSetted, parameterValueToBeSetted.toString());
		
	}

	
	/**
	 * Method that initialize the table according to the parameters saved in rifAwareParamMap
	 */
	public void initializeTable() {
		IpFeaturesTableModel model = (IpFeaturesTableModel) this.getModel();
		if (model != null) {
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			for (int i = 0; i < rowCount; i++) {
				Object featureName = model.getValueAt(i, 0);
				
				//on MP2 starting column is 4 and not 2.
				int countStart= MxSystem.getMxMcu().getFamily().contains("STM32MP2")?4:2;
					for (int j = countStart; j < columnCount; j++) { 
						String paramName = null;
						
						if(j == RifAwareEnums.FeaturePrivelegeColumn.getColumn()) {
							paramName = ipName + " Feature " + featureName + " Privilege";
						}
						
						if(j == RifAwareEnums.FeatureLockColumn.getColumn())
							paramName = ipName + " Feature " + featureName + " Lock";
						
						String parameterValue = RIFService.rifAwareParamMap.get(paramName);
						
						// Saved strings are parsed with Boolean.valueOf, so any text other than
						// "true" (in any letter case) sets false.
						if(parameterValue != null) 
							setValueAt(Boolean.valueOf(parameterValue),i, j);
						
					}
				
			}
		}
	}
	
	@Override
    public String getToolTipText(MouseEvent event) {
		
        Point p = event.getPoint();
        int row = rowAtPoint(p);
        int col = columnAtPoint(p);

        // Only the feature-name column has a tooltip. A row of -1 means the pointer is below the
        // last row.
        if (col == 0 && row>=0) {
            Object featureName = getValueAt(row, col);
            IpFeatures.Feature f = IpFeaturesManager.getSpecificFeatureOfAnIp(ipName, featureName.toString());
            return f!=null?f.getFeatureTooltip():null;
        }

        return null;
    }
}
