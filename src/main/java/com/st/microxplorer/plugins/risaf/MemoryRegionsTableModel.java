/*
 * Builds the table data for one memory's RISAF regions, one row per region ID and nine columns,
 * from RIF service queries. The constructor runs createData, which keeps the array in the public
 * field and passes it to the base model through setData.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.risafConstants;

public class MemoryRegionsTableModel extends RisafTableModel {

	private static final long serialVersionUID = 1L;

	public MemoryRegionsTableModel(String memoryName) {
		createData(memoryName);
	}


	public Object[][] data;

	public static String[] columnNames = {"Region ID ", "Region name", "Start Address", "Region size", "Filtering",
			"Secure", "Read", "Write","Privilege"};

	private IP rifIP = MxSystem.getMxMcu().getRIF();

	@Override
	public void setData(Object[][] data) {
		super.setData(data);
	}


	@Override
	public Object[][] createData(String memoryName) {
		data = extractData(memoryName);
		setData(data);
		return data;
	}




	/**
	 * The row count equals the number of region IDs. Every list and array read here must have at
	 * least that many entries, and risafConstants.columnNames must hold at least nine names.
	 */
	public static Object[][] extractData(String memoryName) {
		RIFService rif = MxSystem.getMxMcu().getRIFService();

		int nbRows = rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).size();
		int nbCols = risafConstants.columnNames.length;
		String[] startAddress = rif.RisafPython_Memory_Start_Adress_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.startAddressMemory);
		String[] regionSize = rif.RisafPython_Region_Size_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.regionSizeMemory);

		Object[][] data = new Object[nbRows][nbCols];

		for (int i=0; i< nbRows; i++)
		{
			data[i][0] = rif.RisafMemory_ID_RefParameters(risafConstants.Risaf.concat(memoryName), memoryName).get(i);
			data[i][1] = rif.Memory_Region_Names_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.Risaf.concat(memoryName).concat(risafConstants.region)).get(i);
			data[i][2] = startAddress[i];
			data[i][3] = regionSize[i];
			data[i][4] = rif.Risaf_CID_Filtering(risafConstants.Risaf.concat(memoryName), risafConstants.cidFilteringMemory).get(i);
			// Reads Secure with the RisafMemory prefix, the same one MemoryRegionsTable uses when
			// writing column 5.
			data[i][5] = rif.Secure_Risaf_RefParameters(risafConstants.Risaf.concat(memoryName), risafConstants.RisafMemory.concat(memoryName)).get(i);
			// Read, Write and Privilege are turned into strings, which suits the String class
			// those columns report in MemoryRegionsTable.
			data[i][6] = String.valueOf(rif.Risaf_memories_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.readMemory).get(i));
			data[i][7] = String.valueOf(rif.Risaf_memories_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.writeMemory).get(i));
			data[i][8] = String.valueOf(rif.Risaf_memories_Parameters(risafConstants.Risaf.concat(memoryName), risafConstants.privilegeMemory).get(i));
		}
		return data;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return super.getValueAt(row, column);
	}


	@Override
	public String getMemoryName() {
		return super.getMemoryName();
	}

}
