/*
 * Builds the sub-region table data for one RISAF memory from the RIF service of the current MCU.
 * extractData makes two table rows for each region ID. It puts the IDs on even rows of column 0,
 * then fills columns 1 to 12 of every row from per-memory parameter lists and from per-subregion
 * parameters looked up by a 1-based index. The constructor runs createData before it sets column
 * identifiers and the row count, so the array exists before the model is shaped.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.risafConstants;

import java.util.List;

public class MemoriesSubRegionsTableModel extends RisafTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the array most recently built by createData, also reachable through getData and
	 * setData.
	 */
	private Object[][] data;

	/**
	 * Passes straight to RisafTableModel, with no per-column validation or parameter write-back
	 * here.
	 */
	public void setValueAt(Object aValue, int row, int column)
	{
		super.setValueAt(aValue, row, column);
	}


	/**
	 * @return the data
	 */
	public Object[][] getData() {
		return data;
	}


	/**
	 * @param data the data to set
	 */
	public void setData(Object[][] data) {
		this.data = data;
	}

	public String clear = " ";



	private static MemoriesSubRegionsTableModel instance;

	public MemoriesSubRegionsTableModel dataModelRisaf;
	/**
	 * Row count given to the constructor, kept apart from the data array, whose length is twice
	 * the number of region IDs.
	 */
	public int nbrows;

	public int getNbrows() {
		return nbrows;
	}


	public void setNbrows(int nbrows) {
		this.nbrows = nbrows;
	}

	/**
	 * The order matters: data is extracted first, then the column names are taken from colNames,
	 * then rowsNb is stored.
	 */
	public MemoriesSubRegionsTableModel(List<String> colNames, int rowsNb,
			String memoryName)
	{
		createData(memoryName);
		setColumnIdentifiers(colNames.toArray());
		setNbrows(rowsNb);
	}


	@Override
	public Object[][] createData(String memoryName) {
		// setData receives the same reference that was just assigned, so the field and the getter
		// stay in step.
		data = extractData(memoryName);
		setData(data);
		return data;
	}

	/**
	 * Reads every value fresh from the RIF service on each call and keeps no state between calls.
	 * Most lists are fetched again for each cell rather than cached.
	 */
	public static Object[][] extractData(String memoryName) {
		RIFService rif = MxSystem.getMxMcu().getRIFService();
		IP rifIP = MxSystem.getMxMcu().getRIF();

		// nbRows counts region IDs, not table rows; for example, 3 IDs give a table of 6 rows.
		int nbRows = rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).size();
		int nbCols = risafConstants.risafColumnNamesN6.length;
		String[] startAddress = rif.RisafPython_Memory_Start_Adress_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.startAddress);
		String[] regionSize = rif.RisafPython_Region_Size_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.regionSize);

		// With nbRows 3 this allocates 6 rows. The loop below writes columns 0 to 12, so
		// risafColumnNamesN6 must hold at least 13 names.
		Object[][] data = new Object[nbRows*2][nbCols];

		// the region IDs are placed on every second row of the table
		switch(nbRows)
		{

		// Only the counts 2, 3, 7 and 11 place IDs. For any other count, column 0 stays null on
		// every row, and odd rows always keep column 0 null.
		case 2 :
			data[0][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(0);
			data[2][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(1);
			break;
		case 3 :
			data[0][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(0);
			data[2][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(1);
			data[4][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(2);
			break;
		case 7 :
			data[0][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(0);
			data[2][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(1);
			data[4][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(2);
			data[6][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(3);
			data[8][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(4);
			data[10][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(5);
			data[12][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(6);
			break;
		case 11 :
			data[0][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(0);
			data[2][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(1);
			data[4][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(2);
			data[6][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(3);
			data[8][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(4);
			data[10][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(5);
			data[12][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(6);
			data[14][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(7);
			data[16][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(8);
			data[18][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(9);
			data[20][0] =rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(10);
			break;
		}



		// Each per-row source (names, startAddress, regionSize and the parameter lists) must have
		// at least nbRows*2 entries, or get(i) or [i] throws. Subregion parameter names use i+1,
		// so row 3 reads subregion "4".
		for (int i=0; i< nbRows*2; i++)
		{
			data[i][1] = rif.RisafMemory_Region_Names_RefParameters(risafConstants.Risaf.concat(memoryName)).get(i);
			data[i][2] = startAddress[i];
			data[i][3] = regionSize[i];
			// The SRCID parameter name is built as Risaf + memoryName + subregion + (i+1) + srcid,
			// and its current value is read through the RIF service.
			data[i][4] = rif.getParameterValue(rifIP.getParameter(risafConstants.Risaf.concat(memoryName).concat(risafConstants.subregion).concat(Integer.toString(i+1)).concat(risafConstants.srcid)));
			data[i][5] = rif.Risaf_CID_Filtering(risafConstants.Risaf.concat(memoryName), risafConstants.cidfiltering).get(i);
			data[i][6] = rif.getParameterValue(rifIP.getParameter(risafConstants.Risaf.concat(memoryName).concat(risafConstants.subregion).concat(Integer.toString(i+1)).concat(risafConstants.deldegatedcid)));
			data[i][7] = rif.Risaf_Python_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.delegationenabled).get(i);
			data[i][8] = rif.Risaf_Python_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.read).get(i);
			data[i][9] = rif.Risaf_Python_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.write).get(i);
			data[i][10] = rif.Risaf_Secure_RefParameters(risafConstants.Risaf.concat(memoryName)).get(i);
			data[i][11] = rif.Risaf_Python_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.priv).get(i);
			data[i][12] = rif.Risaf_Python_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.lock).get(i);
		}

		return data;
	}




	/**
	 * Always returns an empty string, whatever memory the data was built for.
	 */
	@Override
	public String getMemoryName() {
		return "";
	}


}
