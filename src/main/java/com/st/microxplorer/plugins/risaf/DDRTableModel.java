/*
 * Backs the RISAF DDR region table, one row per region: column 0 is an ID, 1 a name, 2 a start
 * address and 3 a size, and columns 4 onward hold the secure and encrypt values and 21 access
 * rights. createData reads all of these from the RIF service. The DDR density and width conditions
 * choose which parameter set applies; isSmallerDdr separates the five combinations with 14 regions
 * from the 4Gb/32b layout, and from the case where no combination is set, which both use 15. Names
 * are written straight back to RIF parameters through RifView, while sizes go through
 * verifyInputDDR and then verifyTotalSizeDDR. getValueAt builds a new model from the parameters on
 * each call, so a read shows the parameter state and not values held in this object.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.risafConstants;
import com.st.microxplorer.util.LogicalParser;

import java.util.Vector;

import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class DDRTableModel extends RisafTableModel implements RisafInterface {

	/**
	 * Grid built by the latest createData call, nbRows by nbCols.
	 */
	private Object[][] data;
	private int nbCols;
	/**
	 * Region count, taken from the number of DDR region ID parameters: the Others_DDR_Region set
	 * for smaller layouts, DDR_Region otherwise.
	 */
	private int nbRows;
	/**
	 * Model built by the latest createDataRisaf call; every getValueAt replaces it.
	 */
	public DDRTableModel dataModelRisaf;
	/**
	 * Looked up from the current MCU when the object is built; createDataRisaf builds a new
	 * instance, which repeats these lookups.
	 */
	private RIFService rif = MxSystem.getMxMcu().getRIFService();
	private IP rifIP = MxSystem.getMxMcu().getRIF();
	/**
	 * Evaluates the S_DDR_* density and width conditions that pick the parameter set throughout
	 * the class.
	 */
	protected LogicalParser conditionParser = MxSystem.getMxMcu().getConditionParser();
	/**
	 * Written instead of an empty region name, so a cleared name is stored as a single space
	 * rather than an empty string.
	 */
	public String clear =" ";	
	
	/**
	 * Column 1 writes the region name, column 3 the region size, and any other column goes to
	 * mouseClicked followed by a rebuild. The name key is Risaf + memory name + region + region
	 * number (row + 1) + a suffix chosen by the DDR layout.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		if (column == 1) {
			// Suffix choice: 2Gb/32b or 4Gb/16b use regionName2go, 4Gb/32b uses regionName4go,
			// 2Gb/16b or 1Gb/32b use regionName1go, 1Gb/16b uses regionName512mb, and no matching
			// combination falls back to regionName4go.
			if(conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b") ||
					conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b") ) {
				// An empty entry is stored as the clear value in every branch.
				if(aValue.toString().isEmpty()) {
					RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName2go), clear);				
				} else {
					RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName2go), String.valueOf(aValue));
				}
				
			}  else 
				if(conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b")) {
					if(aValue.toString().isEmpty()) {
						RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName4go), clear);				
					} else {
						RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName4go), String.valueOf(aValue));
					}
					
				} else 
					if (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b") || 
							conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) {
						if(aValue.toString().isEmpty()) {
							RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName1go), clear);				
						} else {
							RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName1go), String.valueOf(aValue));
						}
						
					} else 
						if(conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b")) {
							if(aValue.toString().isEmpty()) {
								RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName512mb), clear);				
							} else
								RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName512mb), String.valueOf(aValue));
						}   else
						{
							if(aValue.toString().isEmpty()) {
							RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName4go), clear);}
							else
							RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(Integer.toString(row+1)).concat(risafConstants.regionName4go), String.valueOf(aValue));
						}
			// Runs after the parameter write, whichever layout branch was taken.
			super.setValueAt(aValue, row, column);
		}else 
			if (column == 3) {
				// A size that fails the hexadecimal check only shows the popup, and no parameter
				// is touched.
				if(!super.isHexadecimal(aValue)) {					
					super.showPopup();
					return;
				}
				// verifyInputDDR already writes the region size parameter when the single value
				// fits. The total check below runs after that write, so a size it refuses is put
				// back to the previous one.
				Object previous = getValueAt(row, column);
				if(verifyInputDDR(aValue, row, column)) {
					// Smaller layouts sum 14 regions; the 4Gb/32b layout and the fallback sum 15,
					// matching the row counts that createData builds.
					if(isSmallerDdr()) {
						if(verifyTotalSizeDDR(14)) {
							super.setValueAt(aValue, row, column);
						} else {
							// Writes the previous size back through the same per-layout path
							// before warning the user.
							verifyInputDDR(previous, row, column);
							JOptionPane.showMessageDialog (null,"Please verify the region size again");
						}
						
					} else if(verifyTotalSizeDDR(15)) {
						super.setValueAt(aValue, row, column);
					} else {
						verifyInputDDR(previous, row, column);
						JOptionPane.showMessageDialog (null,"Please verify the region size again");
					}
				}else {
					// Reached when the single size exceeds the limit of the current layout;
					// verifyInputDDR has then written nothing.
					JOptionPane.showMessageDialog (null, "The region size off all subregions should not exceed " + 
				            				   rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum)).getDefaultValue());	
				}
	}else {			
				// Flag and access-right columns are passed to mouseClicked, then the grid is
				// rebuilt from the parameters.
				mouseClicked(row, column);
				createData();
			}
		}
	
	// Sums the sizes of the first nbRow regions and checks the total against the limit of the DDR configuration
	public synchronized boolean verifyTotalSizeDDR(int nbRow) {
		rifIP.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum));
		RefParameter refSize4go = rifIP.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum4go));
		RefParameter refSize1go = rifIP.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum1go));
		RefParameter refSize2go = rifIP.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum2go));
		RefParameter refSize512mb = rifIP.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum512mb));
				
		// Limits come from the default values of the per-layout sum parameters. substring(2) drops
		// a two-character prefix before parsing base 16, so 0x40000000 gives 1073741824.
		double maxiMumSize4go = Double.valueOf(Long.parseLong(refSize4go.getDefaultValue().substring(2), 16));
		double maxiMumSize1go = Double.valueOf(Long.parseLong(refSize1go.getDefaultValue().substring(2), 16));
		double maxiMumSize2go = Double.valueOf(Long.parseLong(refSize2go.getDefaultValue().substring(2), 16));
		double maxiMumSize512mb = Double.valueOf(Long.parseLong(refSize512mb.getDefaultValue().substring(2), 16));
		// memorySize is inherited and reset here so each call sums from zero.
		memorySize=0.0;
		for (int i=0;i<nbRow;i++){
			// Each getValueAt rebuilds the model and reads the stored size of the region. For
			// example, sizes 0x1000 and 0x2000 add up to 4096 + 8192 = 12288.
			memorySize += Double.valueOf(Long.parseLong(String.valueOf(this.getValueAt(i, 3)).substring(2), 16));
		}
		
		// The branches follow the same layout order as setValueAt. A smaller layout whose sum
		// exceeds its own limit fails its branch and also misses the last one, because
		// isSmallerDdr is then true, so the method returns false.
		if ((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b") ||
				conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) && (memorySize <= maxiMumSize2go)) {
			return true;
		} else if (conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b") && (memorySize <= maxiMumSize4go)){
			return true;
		} else if ((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b") ||
				conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) && (memorySize <= maxiMumSize1go)){
			return true;
		} else if (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b") && (memorySize <= maxiMumSize512mb)){
			return true;
		} else if (!isSmallerDdr() && memorySize <= maxiMumSize4go) {
			return true;
		}else {
			return false;
		}

		
	}	
	
	/**
	 * True in the five smaller DDR density and width combinations, which have 14 regions and a
	 * size limit of their own; false for the 4Gb/32b DDR and when no combination is set.
	 */
	private boolean isSmallerDdr() {
		return conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b") ||
				conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b") ||
				conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b") ||
				conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b") ||
				conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b");
	}

	/**
	 * Checks one size against the limit of the current layout. When the size fits, the method
	 * writes it to that row's size parameter (Risaf + memory name + row + 1 + size suffix) and
	 * returns true; otherwise it returns false and writes nothing. The value needs a two-character
	 * prefix ahead of its hex digits.
	 */
	public synchronized boolean verifyInputDDR(Object aValue, int row, int column) {
		long decimal = Long.parseLong(String.valueOf(aValue).substring(2), 16);
		double dec = Double.valueOf(decimal);	
		double maxSize4go = Double.valueOf(Long.parseLong(String.valueOf(rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum4go)).getDefaultValue()).substring(2), 16));	
		double maxSize2go = Double.valueOf(Long.parseLong(String.valueOf(rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum2go)).getDefaultValue()).substring(2), 16));
		double maxSize1go = Double.valueOf(Long.parseLong(String.valueOf(rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum1go)).getDefaultValue()).substring(2), 16));
		double maxSize512mb = Double.valueOf(Long.parseLong(String.valueOf(rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum512mb)).getDefaultValue()).substring(2), 16));
		RefParameter ref4go = rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize4go));
		RefParameter ref2go = rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize2go));
		RefParameter ref1go = rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize1go));
		RefParameter ref512mb = rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(Integer.toString(row+1)).concat(risafConstants.regionSize512mb));


		// Size parameters of region 9, the row that isCellEditable locks in smaller layouts; these
		// are fetched from the RIF service rather than the IP.
		RefParameter RefLinuxKernel2go = rif.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat("9").concat(risafConstants.regionSize2go));
		RefParameter RefLinuxKernel1go = rif.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat("9").concat(risafConstants.regionSize1go));		
		RefParameter RefLinuxKernel512mb = rif.getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat("9").concat(risafConstants.regionSize512mb));
		
				
		if ((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b") ||
				conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) && (dec <= maxSize2go)) {
			RifView.rifSetIpParameterValue(ref2go.getName(), String.valueOf(aValue));	
			// In each smaller layout, region 9 is also set to its maximum after the write; the
			// 4Gb/32b branch and the fallback leave region 9 alone.
			RifView.rifSetIpParameterValue(RefLinuxKernel2go.getName(), RefLinuxKernel2go.getMaxString());		
			return true;
		} else if ((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b") ||
				conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) && (dec <= maxSize1go)){
			RifView.rifSetIpParameterValue(ref1go.getName(), String.valueOf(aValue));
			RifView.rifSetIpParameterValue(RefLinuxKernel1go.getName(), RefLinuxKernel1go.getMaxString());		
			return true;
		} else if (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b") && (dec <= maxSize512mb)){
			RifView.rifSetIpParameterValue(ref512mb.getName(), String.valueOf(aValue));
			RifView.rifSetIpParameterValue(RefLinuxKernel512mb.getName(), RefLinuxKernel512mb.getMaxString());		
			return true;
		} else if (conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b") && (dec <= maxSize4go)){
			RifView.rifSetIpParameterValue(ref4go.getName(), String.valueOf(aValue));
			return true;
		} else if (!isSmallerDdr() && dec <= maxSize4go) {
			RifView.rifSetIpParameterValue(ref4go.getName(), String.valueOf(aValue));
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Fills an nbRows by nbCols grid from the RIF service; columns 6 to 26 hold access rights 0 to
	 * 20, each parsed to a boolean.
	 */
	@Override
	public Object[][] createData() {

		if(isSmallerDdr()) {
			nbRows = rif.RisafMemory_ID_RefParameters("RISAF_DDR", "Others_DDR_Region").size();
		}else {
			nbRows = rif.RisafMemory_ID_RefParameters("RISAF_DDR", "DDR_Region").size();
		}
		nbCols = risafConstants.columnNames.length;
		
		// Access rights are fetched for objects 1 to 15 in every layout, but object 15 is copied
		// only in the 15-region layout.
		String[] accessRight1 = rif.RisafMemory_Object_Access_right(("1"), "DDR");
		String[] accessRight2 = rif.RisafMemory_Object_Access_right(("2"), "DDR");
		String[] accessRight3 = rif.RisafMemory_Object_Access_right(("3"), "DDR");
		String[] accessRight4 = rif.RisafMemory_Object_Access_right(("4"), "DDR");
		String[] accessRight5 = rif.RisafMemory_Object_Access_right(("5"), "DDR");
		String[] accessRight6 = rif.RisafMemory_Object_Access_right(("6"), "DDR");
		String[] accessRight7 = rif.RisafMemory_Object_Access_right(("7"), "DDR");
		String[] accessRight8 = rif.RisafMemory_Object_Access_right(("8"), "DDR");
		String[] accessRight9 = rif.RisafMemory_Object_Access_right(("9"), "DDR");
		String[] accessRight10 = rif.RisafMemory_Object_Access_right(("10"),"DDR");
		String[] accessRight11 = rif.RisafMemory_Object_Access_right(("11"), "DDR");
		String[] accessRight12 = rif.RisafMemory_Object_Access_right(("12"), "DDR");
		String[] accessRight13 = rif.RisafMemory_Object_Access_right(("13"), "DDR");
		String[] accessRight14 = rif.RisafMemory_Object_Access_right(("14"), "DDR");
		String[] accessRight15 = rif.RisafMemory_Object_Access_right(("15"),"DDR");

		String[] startAddress = rif.RisafDDR_Start_Adress_RefParameters();
		String[] regionSize = rif.RisafDDR_Region_Size_RefParameters();
		// The copies need nbRows of at least 14 (15 for the large layout), and each fetched array
		// must hold at least 21 entries; otherwise an index exception is thrown.
		String[][] accessRight = new String[nbRows][21];

		if (isSmallerDdr()) {
			for (int j = 0; j < 21; j++) {
				accessRight[0][j] =  accessRight1[j];
				accessRight[1][j] =  accessRight2[j];
				accessRight[2][j] =  accessRight3[j];
				accessRight[3][j] =  accessRight4[j];
				accessRight[4][j] =  accessRight5[j];
				accessRight[5][j] =  accessRight6[j];
				accessRight[6][j] =  accessRight7[j];
				accessRight[7][j] =  accessRight8[j];
				accessRight[8][j] =  accessRight9[j];
				accessRight[9][j] =  accessRight10[j];
				accessRight[10][j] =  accessRight11[j];
				accessRight[11][j] =  accessRight12[j];
				accessRight[12][j] =  accessRight13[j];
				accessRight[13][j] =  accessRight14[j];

			}} else {
				for (int j = 0; j < 21; j++) {
					accessRight[0][j] =  accessRight1[j];
					accessRight[1][j] =  accessRight2[j];
					accessRight[2][j] =  accessRight3[j];
					accessRight[3][j] =  accessRight4[j];
					accessRight[4][j] =  accessRight5[j];
					accessRight[5][j] =  accessRight6[j];
					accessRight[6][j] =  accessRight7[j];
					accessRight[7][j] =  accessRight8[j];
					accessRight[8][j] =  accessRight9[j];
					accessRight[9][j] =  accessRight10[j];
					accessRight[10][j] =  accessRight11[j];
					accessRight[11][j] =  accessRight12[j];
					accessRight[12][j] =  accessRight13[j];
					accessRight[13][j] =  accessRight14[j];					
					accessRight[14][j] =  accessRight15[j];

				}
			}

		data = new Object[nbRows][nbCols];
		// Row r takes entry r of every list and array, so each source must be ordered by region
		// and hold at least nbRows entries.
		for (int row = 0; row < nbRows; row++) {
			data[row][0] = rif.RisafDDR_ID_RefParameters().get(row);
			data[row][1] = rif.RisafMemory_Region_Names_RefParameters("RISAF_DDR").get(row);			
			data[row][2] = startAddress[row];
			data[row][3] = regionSize[row];
			data[row][4] = rif.Risaf_Secure_RefParameters("RISAF_DDR").get(row);
			data[row][5] = rif.RisafData_Encrypt_RefParameters("RISAF_DDR").get(row);
			// Boolean.parseBoolean gives true only for "true" ignoring case; any other text, or
			// null, becomes false.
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

	@Override
	public DDRTableModel createDataRisaf() {
		// Each call makes a new model, fills it from createData with the shared column names, and
		// keeps it in dataModelRisaf.
		dataModelRisaf = new DDRTableModel();
		dataModelRisaf.setDataVector(createData(), risafConstants.columnNames);
		return dataModelRisaf;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Row 8 is region 9, whose size verifyInputDDR sets to its maximum in smaller layouts. IDs
		// and start addresses are never editable, the names of rows 1, 3 and 4 are fixed, and the
		// size in row 14 is locked in every layout.
		if (isSmallerDdr() && column == 3 && row == 8) {
			return false;
		} else if(column == 0 || column == 2 || column == 1 && row == 1 ||column == 1 && row == 3 || column == 1 && row == 4 || column == 3 && row == 14) {return false;
		} else {
			return true;
		}
	}
	@Override
	public Object getValueAt(int row, int column) {
		// Reads through a newly built model instead of the inherited data vector, so each read
		// costs a full createData pass and reflects the current parameters.
		Vector<Object> rowVector = (Vector<Object>) createDataRisaf().getDataVector().elementAt(row);
		return rowVector.elementAt(column);
	}
	@Override
	public String getMemoryName() {
		return "DDR";
	}
	@Override
	public Class getColumnClass(int c) {
		// Columns 4 and above report Boolean, which includes the secure and encrypt columns;
		// columns 0 to 3 report String.
		if (c > 3)
			return Boolean.class;
		else
			return String.class;
	}
	
	
}
