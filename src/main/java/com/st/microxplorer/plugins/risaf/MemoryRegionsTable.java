/*
 * A Swing table that edits the RISAF regions of one memory, with one row per region and nine
 * columns. The constructor takes its rows from RisafTableModel.createData and installs centred
 * text and checkbox renderers. Edits go through setValueAt, which validates by column: hex for
 * addresses and sizes, 0 to 255 for the access fields. It writes accepted values to the IP
 * parameter Risaf + memory + region + (row+1) + suffix through RifView, then stores them in the
 * table. Rejected input shows a dialog and leaves the cell as it was. Limits come from default
 * values of per-memory RIF parameters.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.ColumnHeaderToolTips;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.plugins.util.risafConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class MemoryRegionsTable extends JTable {

	private Object data[][];

	public String memoryName;

	public String getToolTipText(MouseEvent e) {
		String tip = null;
		java.awt.Point p = e.getPoint();
		int rowIndex = rowAtPoint(p);
		int colIndex = columnAtPoint(p);
		convertRowIndexToModel(rowIndex);
		// Tooltips are chosen by model column index, so moved columns keep their text. Model
		// columns 6, 7 and 8 (Read, Write, Privilege) get fixed range hints, and every other
		// column falls back to JTable's default.
		int realColumnIndex = convertColumnIndexToModel(colIndex);
		String tooltip_read = " The read is 8 bits value from 0 to 255";
		String tooltip_write = " The write is 8 bits value from 0 to 255";
		String tooltip_privilege = " The privilege is 8 bits value from 0 to 255";


		switch (realColumnIndex) {
		case 6:
			tip = tooltip_read;
			break;
		case 7:
			tip = tooltip_write;
			break;
		case 8:
			tip = tooltip_privilege;
			break;

		default:
			tip = super.getToolTipText(e);
		}
		return tip;
	}


	public String clear = " ";

	/**
	 * Requires a lowercase "0x" prefix and at least one hex digit over the whole string. "0x1F"
	 * passes, while "1F" and "0X1F" fail.
	 */
	private static final Pattern HEXADECIMAL_PATTERN = Pattern.compile("0x\\p{XDigit}+");
	/**
	 * Matches decimal text from 0 to 255. The first branch covers 0 to 199, including two-digit
	 * forms such as "05", the second covers 200 to 249, and the third covers 250 to 255. "256" and
	 * "-1" fail.
	 */
	private static final Pattern INTEGER_PATTERN = Pattern.compile("^(?:1?[0-9]{1,2}|2[0-4][0-9]|25[0-5])$");

	public JTable table;

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	RisafTableMouseListener mouseListener;
	/**
	 * Fetched once, when the table is created, from the MCU current at that moment, and used for
	 * the limit lookups during validation.
	 */
	private RIFService rif = MxSystem.getMxMcu().getRIFService();
	private IP rifIP = MxSystem.getMxMcu().getRIF();
	/**
	 * Nine headers whose positions match the indexes used by getColumnClass, isCellEditable and
	 * setValueAt.
	 */
	public static String[] columnNames = {"Region ID ", "Region name", "Start Address Offset", "Region size", "Filtering",
			"Secure", "Read", "Write","Privilege"};



	/**
	 * dataModel serves only as a data source; the table's own model is the one JTable builds from
	 * the first array and columnNames. The second createData call gives a separate array that is
	 * copied in cell by cell. The copy goes through getModel().setValueAt, not this.setValueAt, so
	 * the first fill skips validation and writes no IP parameters. The array must have at least
	 * getRowCount() rows of nine entries.
	 */
	public MemoryRegionsTable(RisafTableModel dataModel, String memoryName)
	{
		super(dataModel.createData(memoryName), columnNames);

		setMemoryName(memoryName);
		this.data = dataModel.createData(memoryName);

		for(int i=0; i<getRowCount(); i++)
		{
			for(int j=0; j<getColumnCount(); j++)
			{
				getModel().setValueAt(data[i][j], i, j);
			}
		}

		// Renderers are picked through getColumnClass: text columns get TextRenderer, and
		// Filtering and Secure (columns 4 and 5) get BooleanRenderer.
		setDefaultRenderer(String.class, new TextRenderer());
		setDefaultRenderer(Boolean.class, new BooleanRenderer());

		setRowHeight(30);
		getColumnModel().getColumn(0).setPreferredWidth(60);
		getColumnModel().getColumn(1).setPreferredWidth(80);

		new ColumnHeaderToolTips();
		setTable(this);
	}

	public RisafInterface getRisafModel() {
		return model;
	}


	RisafTableModel model;

	/**
	 * Only the Region ID column is read-only. prepareRenderer uses this same rule to pick the
	 * foreground colour.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		if(column == 0){
			return false;
		}
		else
		{
			return true;
		}
	}



	/**
	 * Filtering and Secure report Boolean, so their cells must hold Boolean values, because
	 * BooleanRenderer casts them. Any index above 8 also reports Boolean.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Class getColumnClass(int column) {
		switch(column) {
		case 0:
			return String.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return Boolean.class;
		case 5:
			return Boolean.class;
		case 6:
			return String.class;
		case 7:
			return String.class;
		case 8:
			return String.class;

		default :
			return Boolean.class;
		}
	}



	/**
	 * String.valueOf turns null into "null", which fails the pattern, so null is reported as not
	 * hexadecimal.
	 */
	protected boolean isHexadecimal(Object aValue) {
		Matcher matcher = HEXADECIMAL_PATTERN.matcher(String.valueOf(aValue));
		return matcher.matches();
	}

	protected boolean isInteger(Object aValue) {
		Matcher matcher = INTEGER_PATTERN.matcher(String.valueOf(aValue));
		return matcher.matches();
	}

	public void showPopup() {
		JOptionPane.showMessageDialog(null,"The value should be Hexadecimal with format 0x...");
	}

	public String getMemoryName() {
		return memoryName;
	}


	public void setMemoryName(String memoryName) {
		this.memoryName = memoryName;
	}


	/**
	 * Renderer components are shared across cells, so the background and foreground are reset on
	 * every call to stop colours from carrying over to other rows.
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		JComponent jc = (JComponent) c;

		if(isRowSelected(row)) {
			c.setBackground(getSelectionBackground());
		}
		else {
			c.setBackground(getBackground());
		}
		if(isCellEditable(row, column)) {
			c.setForeground(RifConstants.editableColor);
		}
		else {
			c.setForeground(RifConstants.nonEditableColor);
		}

		return c;
	}




	/**
	 * aValue must be non-null, because column 1 calls toString and the other paths parse its text.
	 * On every column, the IP parameter is written before the cell is stored, and a validation
	 * failure stores nothing.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column)
	{


		if (column==1)
		{
			// An empty name is sent to the IP parameter as the single-space clear value, but the
			// table cell keeps the empty string.
			if (aValue.toString().isEmpty())
			{
				RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName), clear);
			}
			else
			{
				RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName), String.valueOf(aValue));
			}
			super.setValueAt(aValue, row, column);
		}

		else
			if (column==2)
			{
				// Text that is not hex shows the format popup, and the cell keeps its old value.
				if (isHexadecimal(aValue)== false)
				{showPopup();}
				else
				{
					// verify_Start_Address_Input writes the IP parameter itself when the value is
					// in range, so only the table store happens here.
					if(verify_Start_Address_Input(aValue, row, column))

					{
						super.setValueAt(aValue, row, column);
					}
					else 
					{

						// The bounds in this message come from the default values of the
						// subregion-1 start address and the memory's "_End_Address" parameter.
						JOptionPane.showMessageDialog(null,"The start address offset should be between "+ 
								rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat("1").concat(risafConstants.startAddress)).getDefaultValue()+ " and "
								+ rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat("_End_Address")).getDefaultValue());

					}
				}

			}
			else
				if (column==3)
				{
					if (isHexadecimal(aValue) == false)
					{showPopup();}
					else
					{
						// On failure, verify_Region_Size_Input has already shown its own dialog,
						// so nothing more is done here.
						if(verify_Region_Size_Input(aValue, row, column, 14))
						{
							super.setValueAt(aValue, row, column);
						}
					}	
				}

				else
					if (column==4)
					{
						RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.cidFilteringMemory), String.valueOf(aValue));
						super.setValueAt(aValue, row, column);
					}
					else
						if (column==5)
						{
							// Secure uses the RisafMemory prefix rather than Risaf, the same
							// prefix MemoryRegionsTableModel reads column 5 with.
							RifView.rifSetIpParameterValue(risafConstants.RisafMemory.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.secure), String.valueOf(aValue));
							super.setValueAt(aValue, row, column);
						}
						else
							if (isInteger(aValue))
							{
								// Reached for columns 6 to 8. verify_right_access_values ignores
								// any other column, but the cell is still stored.
								if ( 0 <= Integer.parseInt(String.valueOf(aValue)) && Integer.parseInt(String.valueOf(aValue)) <= 255 )
								{
									verify_right_access_values(aValue, row, column);
									super.setValueAt(aValue, row, column);
								}
							}

							else
								if(isInteger(aValue) == false)
								{
									// Text outside the pattern, such as "256" or "abc", gets this
									// dialog, and the cell is left as it was.
									JOptionPane.showMessageDialog(null,"The value should be between 0 and 255");
								}


	}


	/**
	 * Maps column 6 to the read suffix, 7 to write and 8 to privilege, for the region parameter
	 * row+1.
	 */
	public void verify_right_access_values(Object aValue, int row, int column)
	{

		switch(column)
		{
		case 6 :
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.readMemory), String.valueOf(aValue));
			break;
		case 7:
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.writeMemory), String.valueOf(aValue));
			break;
		case 8:
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.privilegeMemory), String.valueOf(aValue));
			break;
		}

	}



	/**
	 * Accepts a size that is no larger than the memory's sum default and is an exact multiple of
	 * its granularity default. For example, with granularity 0x1000 and sum 0x10000, "0x3000"
	 * (12288) passes and "0x1800" (6144, remainder 2048) fails. A granularity of zero makes the
	 * remainder NaN, so the value is rejected.
	 */
	public boolean verify_Region_Size_Input(Object aValue, int row, int column, int nbrows)
	{
		// substring(2) drops the "0x" prefix that isHexadecimal has guaranteed. More than 16 hex
		// digits overflows the long and throws NumberFormatException.
		long decimal = Long.parseLong(String.valueOf(aValue).substring(2), 16);
		double dec = Double.valueOf(decimal);
		// Both limits are parsed as int after their first two characters, so a default above
		// 0x7FFFFFFF throws here.
		double maxSize = Double.valueOf(Integer.parseInt(String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum)).getDefaultValue()).substring(2), 16));
		double granularity = Double.valueOf(Integer.parseInt(String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.granularity)).getDefaultValue()).substring(2), 16));
		if(dec <= maxSize && dec%granularity ==0)
		{
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionSizeMemory), String.valueOf(aValue));
			return true;
		}

		else
		{
			JOptionPane.showMessageDialog(null,"the region size should be multiple of "+ rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.granularity)).getDefaultValue()+
					" and should not exceed "+ rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum)).getDefaultValue());
			return false;
		}
	}


	/**
	 * The start address is accepted when it lies in the inclusive range from the subregion-1
	 * start-address default to the memory's endAddress default. For example, with 0x0 and 0xFFFF,
	 * "0x100" passes. On failure no dialog is shown here; setValueAt reports it.
	 */
	public synchronized boolean verify_Start_Address_Input(Object aValue, int row, int column)
	{
		long decimal = Long.parseLong(String.valueOf(aValue).substring(2), 16);
		double dec = Double.valueOf(decimal);
		double maxAddress = Double.valueOf(Integer.parseInt(String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.endAddress)).getDefaultValue()).substring(2), 16));
		double minAddress = Double.valueOf(Integer.parseInt(String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat("1").concat(risafConstants.startAddress)).getDefaultValue()).substring(2), 16));
		if(dec <= maxAddress && dec >= minAddress)
		{
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.startAddressMemory), String.valueOf(aValue));
			return true;
		}

		else
		{
			return false;
		}
	}


	/**
	 * A single checkbox is reused for every Boolean cell and is always visible. value must be a
	 * non-null Boolean, or the cast or unboxing throws.
	 */
	public class BooleanRenderer extends JPanel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		private JCheckBox checkbox = new JCheckBox();
		public BooleanRenderer() {
			super(new BorderLayout());
			checkbox.setOpaque(true);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add(checkbox);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			boolean v = ((Boolean)value).booleanValue();
			checkbox.setVisible(true);
			if(v) {
				checkbox.setVisible(v);
				checkbox.setSelected(v);
			} else {
				checkbox.setSelected(v);
				checkbox.setVisible(true);
			}
			if(!isSelected) {
				// The checkbox colours follow the table background, or the selection background
				// for a selected row, so the cell blends with its row.
				checkbox.setForeground(table.getBackground());
				checkbox.setBackground(table.getBackground());
			} else {
				checkbox.setForeground(table.getSelectionBackground());
				checkbox.setBackground(table.getSelectionBackground());
			}
			return this;
		}
	}

	/**
	 * Centres text. The white background set first is replaced after super runs, by the selection
	 * background or the table background.
	 */
	private static class TextRenderer extends DefaultTableCellRenderer
	implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		public TextRenderer() {
			super();
			setOpaque(true);
			setHorizontalAlignment(CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setBackground(STGraphicChart.WhiteBG.getColor());
			Component cell = super.getTableCellRendererComponent
					(table, value, isSelected, hasFocus, row, column);
			if(isSelected) {
				cell.setBackground(table.getSelectionBackground());
			} else {
				cell.setBackground(table.getBackground());
			}
			return this;
		}
	}

	/**
	 * Each handler only passes its event to the MouseAdapter method it overrides.
	 */
	public class RisafTableMouseListener extends MouseAdapter
	{	 
		@Override
		public void mouseEntered(MouseEvent e) {
			super.mouseEntered(e);
		}
		@Override
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
		}
	}

	/**
	 * Each handler only passes its event to the KeyAdapter method it overrides.
	 */
	public class RisafTableKeyListener extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent e) {
			super.keyTyped(e);
		}
		@Override
		public void keyPressed(KeyEvent e) {
			super.keyPressed(e);
		}
		@Override
		public void keyReleased(KeyEvent e) {
			super.keyReleased(e);
		}
	}

	private static final long serialVersionUID = 1L;

}
