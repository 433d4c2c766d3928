package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.risafConstants;
import com.st.microxplorer.util.LogicalParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * this class gathers all memory information of PCIE from the range table
 *
 */
public class PCIETableModel extends RisafTableModel implements RisafInterface {

	/**
	 * Object Conditional parser
	 */
	protected LogicalParser conditionParser = MxSystem.getMxMcu()
			.getConditionParser();
	/**
	 * Object RIF service
	 */
	private RIFService rif = MxSystem.getMxMcu().getRIFService();
	
	private IP rifIP = MxSystem.getMxMcu().getRIF();

	/**
	 * String clear where we reset values
	 */
	public String clear = " ";

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1L;

	private int nbCols;

	private int nbRows;

	public PCIETableModel dataModelRisaf;

	private Object[][] data;

	/**
	 * Check that the region size does not exceed the total size in hexadecimal
	 * for PCIE
	 * 
	 * @param aValue
	 *            the property to be set in the table
	 * @param row
	 *            Index of the row in which the property is to be changed.
	 * @param column
	 *            Index of the column in which the property is to be changed.
	 * @return true if the size was accepted
	 */
	public synchronized boolean verifyInputPCIE(Object aValue, int row,
			int column) {

		// Sizes arrive as hex text with a two-character prefix, which substring(2) drops; a value
		// with no prefix loses its first digits, and digits beyond a long throw
		// NumberFormatException.
		double dec = Double.valueOf(Long.parseLong(String.valueOf(aValue)
				.substring(2), 16));
		// The limit is the default value of the memory's sum parameter, parsed the same way, so
		// the new size may equal the total but not exceed it.
		double maxSize = Double.valueOf(Long.parseLong(String.valueOf(
				rif.getParameter(
						risafConstants.Risaf.concat(getMemoryName()).concat(
								risafConstants.sum)).getDefaultValue())
				.substring(2), 16));
		RefParameter refSize = rif.getRefParameter(risafConstants.Risaf
				.concat(getMemoryName())
				.concat(Integer.toString(row + 1))
				.concat(risafConstants.regionSize));

		List<RefParameter> RefList = new ArrayList<RefParameter>();

		// Region size parameters are read for regions 1 to 4 whatever the table height, so RefList
		// indices 0 to 3 match rows 0 to 3.
		for (int i = 0; i < 4; i++) {
			RefList.add(rif.getRefParameter(risafConstants.Risaf
					.concat(getMemoryName())
					.concat(Integer.toString((i + 1)))
					.concat(risafConstants.regionSize)));
		}

		/*
		 * compare the new size with the total size
		 */
		if (dec <= maxSize) {
			// The edited size is written before the other regions are reset, so it survives the
			// reset.
			RifView.rifSetIpParameterValue(refSize.getName(),
					String.valueOf(aValue));

			// Regions after the edited one go back to their maximum; for row 3 none is reset,
			// since no region follows.
			switch (row) {
			case 0:
				// if region 1 changed reset regions 2 to 4 to their maximum
				RifView.rifSetIpParameterValue(RefList.get(3).getName(),
						RefList.get(3).getMaxString());
				RifView.rifSetIpParameterValue(RefList.get(2).getName(),
						RefList.get(2).getMaxString());
				RifView.rifSetIpParameterValue(RefList.get(1).getName(),
						RefList.get(1).getMaxString());
				break;
			case 1:
				// if region 2 changed reset regions 3 and 4 to their maximum
				RifView.rifSetIpParameterValue(RefList.get(3).getName(),
						RefList.get(3).getMaxString());
				RifView.rifSetIpParameterValue(RefList.get(2).getName(),
						RefList.get(2).getMaxString());
				break;
			case 2:
				RifView.rifSetIpParameterValue(RefList.get(3).getName(),
						RefList.get(3).getMaxString());
				break;
			case 3:
				break;
			default:
				break;
			}

			return true;
		} else {

			return false;
		}
	}

	@Override
	public synchronized void setValueAt(Object aValue, int row, int column) {
		//verify input depending on column
		// column 1 -> Region name
		if (column == 1) {
			if (aValue.toString().isEmpty()) {
				RifView.rifSetIpParameterValue(risafConstants.Risaf
						.concat(getMemoryName()).concat(risafConstants.region)
						.concat(Integer.toString(row + 1))
						.concat(risafConstants.regionName), clear);
			} else {
				RifView.rifSetIpParameterValue(risafConstants.Risaf
						.concat(getMemoryName()).concat(risafConstants.region)
						.concat(Integer.toString(row + 1))
						.concat(risafConstants.regionName),
						String.valueOf(aValue));
			}
			// The table cell keeps the raw input even when an empty name was stored as the clear
			// value.
			super.setValueAt(aValue, row, column);
		} 
		// column 3 -> Region size
		else if (column == 3) {
			String previous[] = rif.RisafPCIE_Region_Size_RefParameters();
			// check the region size if it is hex value or not
			if (!super.isHexadecimal(aValue)) {
				super.showPopup();
				// A non-hex size is rejected with the inherited popup and nothing is written.
				return;
			} else {
				//check the size fits the aperture region after convertion to decimal
				if (verifyInputPCIE(aValue, row, column)) {
					//check all regions in aperture are not greated than total size
					if (verifyTotalSizePCIE(4)) {
						super.setValueAt(aValue, row, column);
					} else {
						// the sizes were already written: put back those held before
						setRegionSizes(previous);
						JOptionPane.showMessageDialog(null,
								"Please verify the region size again");
					}
				} else {
					JOptionPane
							.showMessageDialog(
									null,
									"The region size off all subregions should not exceed "
											+ rif.getParameter(
													risafConstants.Risaf
															.concat(getMemoryName())
															.concat(risafConstants.sum))
													.getDefaultValue());
				}
			}
		} 
		// column 0, 2, 4 to 26 -> computed from MouseClick function
		else {
			
			// Every other column goes through mouseClicked, then the data array is rebuilt so it
			// reflects the parameter change.
			mouseClicked(row, column);
			createData();
		}
	}
	

	/**
	 * verify the sum of sizes exceed the total size memory
	 */
	public synchronized boolean verifyTotalSizePCIE(int nbRow) {

		RefParameter refSize = rif.getRefParameter(risafConstants.Risaf
				.concat(getMemoryName()).concat(risafConstants.sum));
		final double maxiMumSize = Double.valueOf(Long.parseLong(refSize
				.getDefaultValue().substring(2), 16));

		// Reset before summing, so repeated calls do not add onto an earlier total.
		memorySize = 0;

		// compute the added value of the region size
		for (int i = 0; i < nbRow; i++) {
			// Each getValueAt rebuilds the whole model, so this loop rebuilds it nbRow times.
			memorySize += Double.valueOf(Long.parseLong(
					String.valueOf(getValueAt(i, 3)).substring(2), 16));
		}

		// compare added value with max size
		if (memorySize <= maxiMumSize) {
			return true;
		} else {

			return false;
		}
	}

	
	@Override
	public Object[][] getData() {
		return data;
	}

	@Override
	public void setData(Object[][] data) {
		this.data = data;
	}

	/**
	 * this method returns all the data from the range table
	 */
	@Override
	public Object[][] createData() {
		// The row count comes from the region ID list; the access right block below assumes at
		// least four rows.
		nbRows = rif.RisafMemory_ID_RefParameters("RISAF_PCIE", "PCIE_Region")
				.size();
		nbCols = risafConstants.columnNames.length;

		rif.RisafMemory_ID_RefParameters("RISAF_PCIE", "PCIE_Region");

		rif.RisafMemory_Region_Names_RefParameters("RISAF_PCIE");

		// Get all access right of PCIE from the access right table
		String accessRight1[] = rif.RisafMemory_Object_Access_right("1", "PCIE");
		String accessRight2[] = rif.RisafMemory_Object_Access_right("2", "PCIE");
		String accessRight3[] = rif.RisafMemory_Object_Access_right("3", "PCIE");
		String accessRight4[] = rif.RisafMemory_Object_Access_right("4", "PCIE");

		String startAddress[] = rif.RisafPCIE_Start_Adress_RefParameters();
		String regionSize[] = rif.RisafPCIE_Region_Size_RefParameters();

		String accessRight[][] = new String[nbRows][21];

		// set access rights in one table
		for (int j = 0; j < 21; j++) {
			accessRight[0][j] = accessRight1[j];
			accessRight[1][j] = accessRight2[j];
			accessRight[2][j] = accessRight3[j];
			accessRight[3][j] = accessRight4[j];
		}

		data = new Object[nbRows][nbCols];

		for (int row = 0; row < nbRows; row++) {
			// The ID and name lists are fetched again for every row, so they must keep the same
			// order between calls.
			data[row][0] = rif
					.RisafMemory_ID_RefParameters("RISAF_PCIE", "PCIE_Region")
					.get(row);

			data[row][1] = rif
					.RisafMemory_Region_Names_RefParameters("RISAF_PCIE")
					.get(row);
			data[row][2] = startAddress[row];
			data[row][3] = regionSize[row];
			data[row][4] = rif.Risaf_Secure_RefParameters("RISAF_PCIE").get(
					row);
			data[row][5] = rif.RisafData_Encrypt_RefParameters("RISAF_PCIE")
					.get(row);

			// Access right column/ row
			data[row][6] = Boolean.parseBoolean(accessRight[row][0]);
			data[row][7] = Boolean.parseBoolean(accessRight[row][1]);
			data[row][8] = Boolean.parseBoolean(accessRight[row][2]);
			data[row][9] = Boolean.parseBoolean(accessRight[row][3]);
			data[row][10] = Boolean.parseBoolean(accessRight[row][4]);
			data[row][11] = Boolean.parseBoolean(accessRight[row][5]);
			data[row][12] = Boolean.parseBoolean(accessRight[row][6]);
			data[row][13] = Boolean.parseBoolean(accessRight[row][7]);
			data[row][14] = Boolean.parseBoolean(accessRight[row][8]);
			data[row][15] = Boolean.parseBoolean(accessRight[row][9]);
			data[row][16] = Boolean.parseBoolean(accessRight[row][10]);
			data[row][17] = Boolean.parseBoolean(accessRight[row][11]);
			data[row][18] = Boolean.parseBoolean(accessRight[row][12]);
			data[row][19] = Boolean.parseBoolean(accessRight[row][13]);
			data[row][20] = Boolean.parseBoolean(accessRight[row][14]);
			data[row][21] = Boolean.parseBoolean(accessRight[row][15]);
			data[row][22] = Boolean.parseBoolean(accessRight[row][16]);
			data[row][23] = Boolean.parseBoolean(accessRight[row][17]);
			data[row][24] = Boolean.parseBoolean(accessRight[row][18]);
			data[row][25] = Boolean.parseBoolean(accessRight[row][19]);
			data[row][26] = Boolean.parseBoolean(accessRight[row][20]);
		}

		return data;
		}

	
	
	/**
	 * fill the table with Object data arrays and column list
	 */
	@Override
	public PCIETableModel createDataRisaf() {
		// A new model is built on each call and replaces dataModelRisaf; this instance's own data
		// vector stays as it was.
		dataModelRisaf = new PCIETableModel();
		dataModelRisaf.setDataVector(createData(), risafConstants.columnNames);
		return dataModelRisaf;
	}

	/**
	 * gets the value of the cell at selected row and column
	 * 
	 * @param row
	 *            table row
	 * @param column
	 *            table column
	 * @return the value corresponding
	 */
	@Override
	public Object getValueAt(int row, int column) {
		// Values are read from a freshly rebuilt model rather than the stored vector, so they
		// always reflect the current RIF parameters.
		Vector<Object> rowVector = (Vector) createDataRisaf().getDataVector()
				.elementAt(row);
		return rowVector.elementAt(column);
	}

	/**
	 * gets the value of the memory we want to get the information
	 * {@inheritDoc}
	 */
	@Override
	public String getMemoryName() {
		return "PCIE";
	}

	/**
	 * Classes that inherit from JTable can override this method in order to
	 * specify the default renderer or editor for cells in a particular column.
	 * {@inheritDoc}
	 */
	@Override
	public Class getColumnClass(int c) {
		// Columns 0 to 3 (ID, name, start address, size) are text; every later column is shown as
		// a check box.
		if (c > 3)
			return Boolean.class;
		else
			return String.class;
	}

}
