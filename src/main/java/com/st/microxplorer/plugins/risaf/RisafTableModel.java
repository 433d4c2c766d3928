/*
 * Swing table model for RISAF memory regions, with one row per region. Column 3 holds a hex region
 * size, and every column above 3 is a checkbox that maps to a RIF parameter. Cell edits land in
 * dataVector through setValueAt. verifyInput and verifyTotalSize check sizes against parameter
 * defaults, and verifyInput or a click writes values through RifView. Parameter names are built
 * from risafConstants pieces, getMemoryName() and the 1-based row number. createDataRisaf fills
 * the static dataModelRisaf, so setData and setDataModelRisaf must run before it.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.risafConstants;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class RisafTableModel extends DefaultTableModel implements RisafInterface {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every instance and createDataRisaf share one target model.
	 */
	public static RisafTableModel dataModelRisaf;

	public static RisafInterface risafModel;

	//verify the Hexadecimal value shoud with 0x...
	private static final Pattern HEXADECIMAL_PATTERN = Pattern.compile("0x\\p{XDigit}+");

	//sum of the region sizes, computed by verifyTotalSize
	public double	memorySize;

	/**
	 * Read once at construction; verifyTotalSize uses it to look up the memory's sum parameter.
	 */
	private IP rifIP = MxSystem.getMxMcu().getRIF();

	/**
	 * verifyInput uses this service to read a region's size default.
	 */
	private RIFService rif = MxSystem.getMxMcu().getRIFService();

	/**
	 * The whole string must match, with a lowercase 0x and at least one hex digit: "0x1F" passes,
	 * "1F" and "0X1F" fail.
	 */
	protected boolean isHexadecimal(Object aValue) {
		Matcher matcher = HEXADECIMAL_PATTERN.matcher(String.valueOf(aValue));
		return matcher.matches();
	}

	/**
	 * Writes straight into the row vector with no hex or range check and signals an update for
	 * that one cell only.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		Vector<Object> rowVector = (Vector<Object>)dataVector.elementAt(row);
		rowVector.setElementAt(aValue, column);
		fireTableCellUpdated(row, column);
	}

	public void showPopup() {

		JOptionPane.showMessageDialog(null, "The value should be Hexadecimal with format 0x...");

	}

	/**
	 * Columns 0 and 2 are read-only; column 1, the size column 3 and every checkbox column can be
	 * edited.
	 */
	@Override
	public boolean isCellEditable (int row, int column) {
		return column != 0 && column != 2 ;
	}

	/**
	 * Precondition: aValue must already match isHexadecimal, because the first two characters are
	 * cut off unchecked. The limit is the parameter's default value parsed as a long. Example: 0x800
	 * (2048) against a default of 0x1000 (4096) passes and is written to the parameter.
	 */
	public synchronized boolean verifyInput(Object aValue,int row, int column) {


		// substring(2) drops the 0x prefix, so a value that is not hex throws
		// NumberFormatException here.
		long decimal = Long.parseLong(String.valueOf(aValue).substring(2),16);

		double dec = Double.valueOf(decimal);

		//get the  range max value  
		double maxSize = Double.valueOf(
				Long.parseLong(String.valueOf(rif.getParameter(risafConstants.Risaf.concat(this.getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize)).getDefaultValue()).substring(2), 16));
		rif.getParameter(risafConstants.Risaf.concat(this.getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize));
		// verify the range
		if(dec <= maxSize) {
			// Writes only when the size fits; on failure nothing is written and the caller gets
			// false.
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(this.getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize), String.valueOf(aValue));

			return true;
		}
		else {
			return false;
		}
	}

	//Management click 
	public void    mouseClicked(int row, int column) {

		// The cell must hold a Boolean, meaning a column above 3. The value is the state before
		// the click, so !isClicked is the new state.
		boolean isClicked = (boolean) this.getValueAt(row, column);

		// Shared prefix for the per-CID columns; the region number sits before regionId's suffix
		// and the CID digit is appended per case.
		String MermoryParameters =  risafConstants.Risaf.concat(this.getMemoryName()).concat(risafConstants.regionId).concat(Integer.toString(row+1)).concat(risafConstants.masterCID);

		// Columns 4 and 5 set the region's secure and encrypt flags. From column 6 on,
		// (column-6)/3 gives the CID and (column-6)%3 picks read, write or priv: column 13 gives
		// 7, so CID 2 and write. Columns with no case write nothing.
		switch (column) {

		// > 3 :column details is a checkbox 
		case 4:RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(this.getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.secure), String.valueOf(!isClicked));break;
		case 5:RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(this.getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.encrypt), String.valueOf(!isClicked));break;

		case 6:RifView.rifSetIpParameterValue(MermoryParameters.concat("0").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 7:RifView.rifSetIpParameterValue(MermoryParameters.concat("0").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 8:RifView.rifSetIpParameterValue(MermoryParameters.concat("0").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 9:RifView.rifSetIpParameterValue(MermoryParameters.concat("1").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 10:RifView.rifSetIpParameterValue(MermoryParameters.concat("1").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 11:RifView.rifSetIpParameterValue(MermoryParameters.concat("1").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 12:RifView.rifSetIpParameterValue(MermoryParameters.concat("2").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 13:RifView.rifSetIpParameterValue(MermoryParameters.concat("2").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 14:RifView.rifSetIpParameterValue(MermoryParameters.concat("2").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 15:RifView.rifSetIpParameterValue(MermoryParameters.concat("3").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 16:RifView.rifSetIpParameterValue(MermoryParameters.concat("3").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 17:RifView.rifSetIpParameterValue(MermoryParameters.concat("3").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 18:RifView.rifSetIpParameterValue(MermoryParameters.concat("4").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 19:RifView.rifSetIpParameterValue(MermoryParameters.concat("4").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 20:RifView.rifSetIpParameterValue(MermoryParameters.concat("4").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 21:RifView.rifSetIpParameterValue(MermoryParameters.concat("5").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 22:RifView.rifSetIpParameterValue(MermoryParameters.concat("5").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 23:RifView.rifSetIpParameterValue(MermoryParameters.concat("5").concat(risafConstants.priv),String.valueOf(!isClicked));break;

		case 24:RifView.rifSetIpParameterValue(MermoryParameters.concat("6").concat(risafConstants.read),String.valueOf(!isClicked));break;
		case 25:RifView.rifSetIpParameterValue(MermoryParameters.concat("6").concat(risafConstants.write),String.valueOf(!isClicked));break;
		case 26:RifView.rifSetIpParameterValue(MermoryParameters.concat("6").concat(risafConstants.priv),String.valueOf(!isClicked));break;
		}
	}

	/**
	 * Sums column 3 over rows 0 to nbRow-1 and compares it with the default of the memory's sum
	 * parameter. Example: two rows of 0x800 give 4096, which passes against 0x1000.
	 */
	public synchronized boolean verifyTotalSize(int nbRow) {

		RefParameter refSize = rifIP.getRefParameter(risafConstants.Risaf.concat(this.getMemoryName()).concat(risafConstants.sum));
		// get the max memory size
		double maxiMumSize = Double.valueOf(Long.parseLong(refSize.getDefaultValue().substring(2),16));

		// Reset on each call so repeated checks do not accumulate.
		this.memorySize = 0.0;

		for (int i=0;i<nbRow;i++) 
			this.memorySize+=Double.valueOf(Long.parseLong(String.valueOf(this.getValueAt(i, 3)).substring(2),16));
		if (this.memorySize <= maxiMumSize)  
			return true;
		else
			return false;
	}


	/**
	 * Source array for createData; edits change dataVector, not this array.
	 */
	private Object[][] data;

	public Object[][] getData() {
		return data;
	}

	public void setData(Object[][] data) {
		this.data = data;
	}


	public RisafTableModel getDataModelRisaf() {
		return dataModelRisaf;
	}

	/**
	 * Assigns the static field, so it changes the target for all instances.
	 */
	public void setDataModelRisaf(RisafTableModel dataModelRisaf) {
		RisafTableModel.dataModelRisaf = dataModelRisaf;
	}

	@Override
	public Object[][] createData() {

		return data;
	}

	/**
	 * Replaces the shared model's rows with data under risafConstants.columnNames and returns that
	 * model rather than this one.
	 */
	@Override
	public RisafTableModel createDataRisaf() {

		this.getDataModelRisaf().setDataVector(this.createData(), risafConstants.columnNames);

		return this.getDataModelRisaf();
	}

	@Override
	public Object getValueAt(int row, int column) {

		// A read returns the row as setValueAt left it in this model.
		Vector<Object> rowVector = (Vector<Object>)(this.getDataVector().elementAt(row));

		return rowVector.elementAt(column);
	}

	/**
	 * Boolean for columns above 3 makes Swing draw checkboxes; columns 0 to 3 are text.
	 */
	@Override
	public Class getColumnClass(int c) {
		if (c > 3)
			return Boolean.class;
		return String.class;
	}

	@Override
	public Object[][] createData(String memoryName) {
		return null;
	}

	/**
	 * Empty here, so names built in this class have nothing between the Risaf prefix and the next
	 * piece.
	 */
	@Override
	public String getMemoryName() {
		return ""; //default value

	}

	/**
	 * Writes these sizes to the region size parameters of this memory, the first to region 1.
	 */
	protected void setRegionSizes(String[] sizes) {
		// No hex or range check is done, unlike verifyInput; an empty array writes nothing.
		for (int i = 0; i < sizes.length; i++)
			RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(this.getMemoryName()).concat(Integer.toString(i+1)).concat(risafConstants.regionSize), sizes[i]);
	}
}
