/*
 * Fills the SRAM1 region table from RIF parameters. createData reads each setting of each region
 * by memory name and returns a new rows-by-columns array, and RisabTable calls it again after
 * every edit so the grid shows the stored values. getMemoryName gives the name that both these
 * lookups and RisabTable's parameter names start from.
 */
package com.st.microxplorer.plugins.risab;

import com.st.microxplorer.plugins.util.RisabConstants;

public class SRAM1TableModel extends RisabTableModel implements RisabInterface {

	private int nbCols;
	private int nbRows;
	private Object[][] data;


	@Override

	public Object[][] createData( ) {
		
		// The row count is the number of region IDs, and every later list is read with the same
		// row index, so those lists must keep that order and length.
		nbRows=RisabConstants.rif.RisabMemoryRegion_ID_RefParameters(getMemoryName()).size(); //row numbers
		nbCols =RisabConstants.columnNames.length;  // columns numbers	
		// Access rights are read only for the first six entries of ListRegionsName, so at least
		// six rows are needed or the copy below runs past accessRight.
		String accessRight1[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[0]);	
		String accessRight2[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[1]);	
		String accessRight3[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[2]);	
		String accessRight4[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[3]);	
		String accessRight5[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[4]);	
		String accessRight6[]=RisabConstants.rif.RisabSYSRAM1Memory_Access_right(getMemoryName(),RisabConstants.ListRegionsName[5]);	
		
		String accessRight[][]= new String[nbRows][21];
		// Each region gives 21 flags. Rows past the sixth keep null entries, which
		// Boolean.parseBoolean turns into false.
		for (int j=0; j < 21; j++) {
		accessRight [0][j]=accessRight1[j];
		accessRight [1][j]=accessRight2[j];
		accessRight [2][j]=accessRight3[j];
		accessRight [3][j]=accessRight4[j];
		accessRight [4][j]=accessRight5[j];
		accessRight [5][j]=accessRight6[j];
		}
		
		// A new array is built on each call, so a rebuild replaces the earlier data. nbCols must
		// be at least 29.
		data =new Object[nbRows][nbCols];
		
		for (int row = 0; row < nbRows; row++) {			
				
				data[row][0] = RisabConstants.rif.RisabMemoryRegion_ID_RefParameters(getMemoryName()).get(row)  ;				
				data[row][1] = RisabConstants.rif.RisabMemoryRegion_Names_RefParameters(getMemoryName()).get(row);
				data[row][2] = RisabConstants.rif.RisabMemoryRegion_Owner_RefParameters(getMemoryName()).get(row);
				data[row][3] = RisabConstants.rif.RisabMemoryRegion_Secured_Region_RefParameters(getMemoryName()).get(row);
				data[row][4] = RisabConstants.rif.RisabMemoryRegion_Privileged_Region_RefParameters(getMemoryName()).get(row);
				data[row][5] = RisabConstants.rif.RisabMemoryRegion_Start_Adress_RefParameters (getMemoryName())[row];
				data[row][6] = RisabConstants.rif.RisabMemoryRegion_RegionSize_RefParameters (getMemoryName())[row];
				data[row][7] = RisabConstants.rif.RisabMemoryRegion_CID_Filtering_RefParameterss(getMemoryName()).get(row);
				
				// Flag j goes to column 8 + j, three per master CID in the read, write, priv order
				// that mouseClicked writes back. For example, flag 4 lands in column 12, CID1
				// write.
				data[row][8] = Boolean.parseBoolean(accessRight [row][0]);
				data[row][9] = Boolean.parseBoolean(accessRight [row][1]);
				data[row][10] =Boolean.parseBoolean(accessRight [row][2]);
				data[row][11] =Boolean.parseBoolean(accessRight [row][3]);
				data[row][12] = Boolean.parseBoolean(accessRight [row][4]);
				data[row][13] =Boolean.parseBoolean(accessRight [row][5]);
				data[row][14] = Boolean.parseBoolean(accessRight [row][6]);
				data[row][15] = Boolean.parseBoolean(accessRight [row][7]);
				data[row][16] = Boolean.parseBoolean(accessRight [row][8]);
				data[row][17] = Boolean.parseBoolean(accessRight [row][9]);
				data[row][18] = Boolean.parseBoolean(accessRight [row][10]);
				data[row][19] = Boolean.parseBoolean(accessRight [row][11]);
				data[row][20] = Boolean.parseBoolean(accessRight [row][12]);
				data[row][21] = Boolean.parseBoolean(accessRight [row][13]);
				data[row][22] = Boolean.parseBoolean(accessRight [row][14]);
				data[row][23] = Boolean.parseBoolean(accessRight [row][15]);
				data[row][24] = Boolean.parseBoolean(accessRight [row][16]);
				data[row][25] = Boolean.parseBoolean(accessRight [row][17]);
				data[row][26] = Boolean.parseBoolean(accessRight [row][18]);
				data[row][27] = Boolean.parseBoolean(accessRight [row][19]);
				data[row][28] = Boolean.parseBoolean(accessRight [row][20]);
				
		}
		
		
		return data;
	}
	
	@Override
	public String getMemoryName()  { 
	return "SRAM1";
	}
}//Class SRAM1TableModel
