/*
 * Produces the rows of the SYSRAM1 memory table from per-region data that RisabConstants.rif
 * returns for the name given by getMemoryName. createData gathers the access-right strings of six
 * regions, named by RisabConstants.ListRegionsName, into a 21-wide grid. It then walks the region
 * IDs and fills, for each region, columns 0 to 7 with its parameters and columns 8 to 28 with the
 * grid entries turned into booleans. The counts and the finished array stay in fields after the
 * call.
 */
package com.st.microxplorer.plugins.risab;

import com.st.microxplorer.plugins.util.RisabConstants;

/**
 * Implementation of SYSRAM1
 *
 */
public class SYSRAM1TableModel extends RisabTableModel implements RisabInterface {

    /**
     * Both counts are recomputed on each createData call, so they reflect the last build.
     */
    private int nbCols;
    private int nbRows;


    /**
     * Data of the model used to fill the table
     */
    private Object[][] data;


    @Override
    public Object[][] createData() {
        // Row count follows the size of the ID list; the other parameter lists are read at the
        // same index i.
        nbRows = RisabConstants.rif.RisabMemoryRegion_ID_RefParameters(this.getMemoryName()).size();

        nbCols = RisabConstants.columnNames.length;

        // Each call returns the access-right strings of one region; grid row n takes the array of
        // ListRegionsName[n], so at least six rows and 21 entries per array are needed or the copy
        // loop throws ArrayIndexOutOfBoundsException.
        String[] accessRight1 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[0]);
        String[] accessRight2 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[1]);
        String[] accessRight3 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[2]);
        String[] accessRight4 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[3]);
        String[] accessRight5 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[4]);
        String[] accessRight6 = RisabConstants.rif.RisabSYSRAM1Memory_Access_right(this.getMemoryName(),RisabConstants.ListRegionsName[5]);

        String[][] accessRight = new String[nbRows][21];
        for (int j = 0; j < 21; j++) {
            accessRight[0][j] = accessRight1[j];
            accessRight[1][j] = accessRight2[j];
            accessRight[2][j] = accessRight3[j];
            accessRight[3][j] = accessRight4[j];
            accessRight[4][j] = accessRight5[j];
            accessRight[5][j] = accessRight6[j];
        }
        // The array is stored in data and the same reference is returned, so a change made through
        // either is seen by the other.
        data = new Object[nbRows][nbCols];
        for (int i = 0; i < nbRows; i++) {
            data[i][0] = RisabConstants.rif.RisabMemoryRegion_ID_RefParameters(this.getMemoryName()).get(i);
            data[i][1] = RisabConstants.rif.RisabMemoryRegion_Names_RefParameters(this.getMemoryName()).get(i);
            data[i][2] = RisabConstants.rif.RisabMemoryRegion_Owner_RefParameters(this.getMemoryName()).get(i);
            data[i][3] = RisabConstants.rif.RisabMemoryRegion_Secured_Region_RefParameters(this.getMemoryName()).get(i);
            data[i][4] = RisabConstants.rif.RisabMemoryRegion_Privileged_Region_RefParameters(this.getMemoryName()).get(i);
            // Start address and size come back as arrays indexed with [i], unlike the list columns
            // read with get(i).
            data[i][5] = RisabConstants.rif.RisabMemoryRegion_Start_Adress_RefParameters(this.getMemoryName())[i];
            data[i][6] = RisabConstants.rif.RisabMemoryRegion_RegionSize_RefParameters(this.getMemoryName())[i];
            data[i][7] = RisabConstants.rif.RisabMemoryRegion_CID_Filtering_RefParameterss(this.getMemoryName()).get(i);
            // Grid entry k goes to column k + 8, so column 28 needs nbCols of at least 29;
            // parseBoolean gives true only for "true" ignoring case, so "yes" or an unfilled null
            // entry gives false.
            data[i][8] = Boolean.parseBoolean(accessRight[i][0]);
            data[i][9] = Boolean.parseBoolean(accessRight[i][1]);
            data[i][10] = Boolean.parseBoolean(accessRight[i][2]);
            data[i][11] = Boolean.parseBoolean(accessRight[i][3]);
            data[i][12] = Boolean.parseBoolean(accessRight[i][4]);
            data[i][13] = Boolean.parseBoolean(accessRight[i][5]);
            data[i][14] = Boolean.parseBoolean(accessRight[i][6]);
            data[i][15] = Boolean.parseBoolean(accessRight[i][7]);
            data[i][16] = Boolean.parseBoolean(accessRight[i][8]);
            data[i][17] = Boolean.parseBoolean(accessRight[i][9]);
            data[i][18] = Boolean.parseBoolean(accessRight[i][10]);
            data[i][19] = Boolean.parseBoolean(accessRight[i][11]);
            data[i][20] = Boolean.parseBoolean(accessRight[i][12]);
            data[i][21] = Boolean.parseBoolean(accessRight[i][13]);
            data[i][22] = Boolean.parseBoolean(accessRight[i][14]);
            data[i][23] = Boolean.parseBoolean(accessRight[i][15]);
            data[i][24] = Boolean.parseBoolean(accessRight[i][16]);
            data[i][25] = Boolean.parseBoolean(accessRight[i][17]);
            data[i][26] = Boolean.parseBoolean(accessRight[i][18]);
            data[i][27] = Boolean.parseBoolean(accessRight[i][19]);
            data[i][28] = Boolean.parseBoolean(accessRight[i][20]);
        }

        return data;

    }

    @Override
    public String getMemoryName() {
        // Every rif lookup in createData is keyed by this string.
        return "SYSRAM1";
    }

}
