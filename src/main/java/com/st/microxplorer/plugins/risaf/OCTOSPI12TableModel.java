/*
 * Shows the two RISAF regions of the OCTOSPI memories as table rows, region 1 for OCTOSPI1 and
 * region 2 for OCTOSPI2, with identity, size, secure, encryption and per-CID read, write and
 * privilege columns. createData reads the CID, privilege and secure values from RisupMainPanel and
 * the region and access-right data from RIFService, then writes the privilege and secure flags
 * back through RifView. Every getValueAt call rebuilds the whole table through createDataRisaf and
 * createData. Checkbox edits go through setValueAt to mouseClicked, which writes the inverted flag
 * to its parameter before the table is rebuilt. createData must run once before isCellEditable,
 * which reads the CID fields it sets.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.Risup.RisupMainPanel;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.risafConstants;

import java.util.Vector;

/**
 * Table model for the RISAF regions of the OCTOSPI1 and OCTOSPI2 memories.
 */
public class OCTOSPI12TableModel extends RisafTableModel implements RisafInterface {


    /**
     * RIF IP and its service, both taken from the current MCU in the constructor; rifIP resolves
     * the region size parameters and rif reads region lists, access rights and parameter values.
     */
    private IP rifIP;
    private RIFService rif;
    /**
     * Written to the region name parameter instead of an empty string when the user clears a name
     * cell.
     */
    public String clear = " ";
    /**
     * version identifier.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Table size and contents from the last createData call; nbRows is the number of OCTOSPI
     * region IDs and nbCols the length of columnNamesOCTOSPI.
     */
    private int nbCols;
    private int nbRows;
    private Object[][] data;
    /**
     * Fresh model made by the latest createDataRisaf call, which getValueAt reads from.
     */
    public OCTOSPI12TableModel dataModelRisaf;

    /**
     * CID and privilege of OCTOSPI1 and OCTOSPI2 as read by createData; the CIDs decide which
     * privilege column is set and which read/write cells are locked.
     */
    private String valueCid1, valueCid2;
    private String valuePrivilege1, valuePrivilege2;

    /**
     * Column 1 writes the region name to its parameter and keeps it in the model, column 3 is only
     * stored, and columns 0 and 2 are ignored. Any column above 3 toggles its parameter through
     * mouseClicked, then createData rewrites the privilege and secure parameters; its returned
     * array is not used.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (column == 1) {
            // An empty name becomes the single space in clear; the key joins the RISAF prefix,
            // "OCTOSPI", the region text, row + 1 and the region name suffix.
            if (aValue.toString().isEmpty()) {
                RifView.rifSetIpParameterValue(risafConstants.Risaf.concat("OCTOSPI").concat(risafConstants.region)
                        .concat(Integer.toString(row + 1)).concat(risafConstants.regionName), clear);
            } else {
                RifView.rifSetIpParameterValue(risafConstants.Risaf.concat("OCTOSPI").concat(risafConstants.region)
                        .concat(Integer.toString(row + 1)).concat(risafConstants.regionName), String.valueOf(aValue));

            }
            super.setValueAt(aValue, row, column);
        } else if (column == 3) {
            super.setValueAt(aValue, row, column);
        } else if (column > 3) {
            mouseClicked(row, column);
            createData();
        }
    }


    /**
     * Fetches the RIF IP and service once, so createData and the cell writes use the MCU that is
     * current at construction.
     */
    public OCTOSPI12TableModel() {
        rifIP = MxSystem.getMxMcu().getRIF();
        rif = MxSystem.getMxMcu().getRIFService();
    }

    /**
     * Fills column 0 with the region ID, 1 with the name, 2 with the start address, 3 with the
     * size, 4 with secure and 5 with encryption. Columns 6 to 14 are read, write and privilege for
     * CID 0, 1 and 2 in that order, matching the keys used in mouseClicked.
     */
    @Override
    public Object[][] createData() {
        valueCid1 = RisupMainPanel.getValueFromMap("CID", "OCTOSPI1");
        valueCid2 = RisupMainPanel.getValueFromMap("CID", "OCTOSPI2");
        valuePrivilege1 = RisupMainPanel.getValueFromMap("Privilege", "OCTOSPI1");
        valuePrivilege2 = RisupMainPanel.getValueFromMap("Privilege", "OCTOSPI2");
        // The region list decides the row count, but rows 0 and 1 are written by index below, so
        // at least two regions and at least 15 columns are needed.
        nbRows = rif.RisafMemory_ID_RefParameters("RISAF_OCTOSPI", "OCTOSPI_Region").size();
        nbCols = risafConstants.columnNamesOCTOSPI.length;
        String[] AccessRight1 = rif.RisafMemory_Object_Access_right("1", "OCTOSPI");
        String[] AccessRight2 = rif.RisafMemory_Object_Access_right("2", "OCTOSPI");
        // Rows past the second keep null entries, which Boolean.parseBoolean turns into false.
        String[][] AccessRight = new String[nbRows][9];

        // Each access-right array must hold at least nine entries, one per column from 6 to 14.
        for (int j = 0; j < 9; j++) {
            AccessRight[0][j] = AccessRight1[j];
            AccessRight[1][j] = AccessRight2[j];
        }

        data = new Object[nbRows][nbCols];
        for (int i = 0; i < nbRows; i++) {

            data[i][0] = rif.RisafMemory_ID_RefParameters("RISAF_OCTOSPI", "OCTOSPI_Region").get(i);

            data[i][1] = rif.RisafMemory_Region_Names_RefParameters("RISAF_OCTOSPI").get(i);

            data[i][2] = rif.RisafMemory_Start_Adress_RefParameters("RISAF_OCTOSPI")[i];

            // Size and secure come from named parameters of region 1 and region 2, so only rows 0
            // and 1 get them; they are set again on every pass of the loop with the same values.
            data[0][3] = rif.getParameterValue(rifIP.getParameter("RISAF_OCTOSPI_region1_Region_Size"));

            data[1][3] = rif.getParameterValue(rifIP.getParameter("RISAF_OCTOSPI_region2_Region_Size"));

            data[0][4] = Boolean.parseBoolean(RisupMainPanel.getValueFromMap("Secure", "OCTOSPI1"));

            data[1][4] = Boolean.parseBoolean(RisupMainPanel.getValueFromMap("Secure", "OCTOSPI2"));

            data[i][5] = rif.RisafData_Encrypt_RefParameters("RISAF_OCTOSPI").get(i);

            // Access-right entry k goes to column 6 + k, so entry 0 is the CID 0 read flag and
            // entry 8 the CID 2 privilege.
            data[i][6] = Boolean.parseBoolean(AccessRight[i][0]);

            data[i][7] = Boolean.parseBoolean(AccessRight[i][1]);

            data[i][8] = Boolean.parseBoolean(AccessRight[i][2]);

            data[i][9] = Boolean.parseBoolean(AccessRight[i][3]);

            data[i][10] = Boolean.parseBoolean(AccessRight[i][4]);

            data[i][11] = Boolean.parseBoolean(AccessRight[i][5]);

            data[i][12] = Boolean.parseBoolean(AccessRight[i][6]);

            data[i][13] = Boolean.parseBoolean(AccessRight[i][7]);

            data[i][14] = Boolean.parseBoolean(AccessRight[i][8]);

            // Privilege cells of both rows are cleared before the CID switch, so only the columns
            // for the current CIDs can end up true.
            data[0][8] = false;
            data[1][8] = false;
            data[0][11] = false;
            data[1][11] = false;
            data[0][14] = false;
            data[1][14] = false;


            // A "-" CID puts the row's privilege into column 8, "1" into 11, "2" into 14, and
            // "1&2" into both 11 and 14. For example, CIDs "1" and "-" with privileges "true" and
            // "false" give data[0][11] true and data[1][8] false, all other privilege cells false;
            // any other CID text leaves all six false.
            if (valueCid1.equals("-") && valueCid2.equals("-")) {
                data[0][8] = Boolean.parseBoolean(valuePrivilege1);
                data[1][8] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1") && valueCid2.equals("1")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1&2") && valueCid2.equals("1&2")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("2") && valueCid2.equals("2")) {
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1") && valueCid2.equals("2")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("2") && valueCid2.equals("1")) {
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("-") && valueCid2.equals("1")) {
                data[0][8] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("-") && valueCid2.equals("2")) {
                data[0][8] = Boolean.parseBoolean(valuePrivilege1);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1") && valueCid2.equals("-")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][8] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("2") && valueCid2.equals("-")) {
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][8] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1&2") && valueCid2.equals("-")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][8] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1&2") && valueCid2.equals("1")) {
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1&2") && valueCid2.equals("2")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
            } else if (valueCid1.equals("-") && valueCid2.equals("1&2")) {
                data[0][8] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("1") && valueCid2.equals("1&2")) {
                data[0][11] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            } else if (valueCid1.equals("2") && valueCid2.equals("1&2")) {
                data[0][14] = Boolean.parseBoolean(valuePrivilege1);
                data[1][11] = Boolean.parseBoolean(valuePrivilege2);
                data[1][14] = Boolean.parseBoolean(valuePrivilege2);
            }

            // The CID switch never writes columns 9 and 10; they take access-right entries 3 and 4
            // once more.
            data[i][9] = Boolean.parseBoolean(AccessRight[i][3]);
            data[i][10] = Boolean.parseBoolean(AccessRight[i][4]);

        }


        // Region 1 and region 2 privileges for CID 0, 1 and 2 are written from columns 8, 11 and
        // 14, so every rebuild, including each getValueAt, rewrites these six parameters.
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("1").concat(risafConstants.masterCID).concat("0").concat(risafConstants.priv), String.valueOf(data[0][8]));
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("1").concat(risafConstants.masterCID).concat("1").concat(risafConstants.priv), String.valueOf(data[0][11]));
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("1").concat(risafConstants.masterCID).concat("2").concat(risafConstants.priv), String.valueOf(data[0][14]));
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("2").concat(risafConstants.masterCID).concat("0").concat(risafConstants.priv), String.valueOf(data[1][8]));
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("2").concat(risafConstants.masterCID).concat("1").concat(risafConstants.priv), String.valueOf(data[1][11]));
        RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat("2").concat(risafConstants.masterCID).concat("2").concat(risafConstants.priv), String.valueOf(data[1][14]));

        // The secure flags of rows 0 and 1 go to the OCTOSPI1 and OCTOSPI2 secured parameters.
        RifView.rifSetIpParameterValue("OCTOSPI1_Secured", String.valueOf(data[0][4]));
        RifView.rifSetIpParameterValue("OCTOSPI2_Secured", String.valueOf(data[1][4]));

        return data;
    }


    /**
     * A CID's read and write cells stay editable only on rows whose OCTOSPI has that CID, with "-"
     * counting as CID 0. Since && binds tighter than ||, "(col == 9) && (row == 1)" locks column 9
     * on row 1 only. When a CID pair matches but the column is not locked, evaluation moves on to
     * the last checks, which always lock the secure and privilege columns.
     */
    public boolean isCellEditable(int row, int col) {
        // With both CIDs "-", CID 1 and CID 2 read/write cells (9, 10, 12, 13) are locked on every
        // row.
        if (valueCid1.equals("-") && valueCid2.equals("-") && ((col == 9) || (col == 10) || (col == 12) || (col == 13))) {
            return false;
        } else if (valueCid1.equals("1") && valueCid2.equals("1") && ((col == 6) || (col == 7) || (col == 12) || (col == 13))) {
            return false;
        } else if (valueCid1.equals("2") && valueCid2.equals("2") && ((col == 6) || (col == 7) || (col == 9) || (col == 10))) {
            return false;
        } else if (valueCid1.equals("1&2") && valueCid2.equals("1&2") && ((col == 6) || (col == 7))) {
            return false;
        } else if (valueCid1.equals("1&2") && valueCid2.equals("2") && ((col == 6) || (col == 7) || (col == 9) && (row == 1) || (col == 10) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("1&2") && valueCid2.equals("1") && ((col == 6) || (col == 7) || (col == 12) && (row == 1) || (col == 13) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("1&2") && valueCid2.equals("-") && ((col == 6) && (row == 0) || (col == 7) && (row == 0) || (col == 9) && (row == 1) || (col == 10) && (row == 1) || (col == 12) && (row == 1) || (col == 13) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("1") && valueCid2.equals("2") && ((col == 6) || (col == 7) || (col == 9) && (row == 1) || (col == 10) && (row == 1) || (col == 12) && (row == 0) || (col == 13) && (row == 0))) {
            return false;
        } else if (valueCid1.equals("2") && valueCid2.equals("1") && ((col == 6) || (col == 7) || (col == 9) && (row == 0) || (col == 10) && (row == 0) || (col == 12) && (row == 1) || (col == 13) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("-") && valueCid2.equals("1") && ((col == 12) || (col == 13) || (col == 6) && (row == 1) || (col == 7) && (row == 1) || (col == 9) && (row == 0) || (col == 10) && (row == 0))) {
            return false;
        } else if (valueCid1.equals("1") && valueCid2.equals("-") && ((col == 12) || (col == 13) || (col == 6) && (row == 0) || (col == 7) && (row == 0) || (col == 9) && (row == 1) || (col == 10) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("2") && valueCid2.equals("-") && ((col == 9) || (col == 10) || (col == 6) && (row == 0) || (col == 7) && (row == 0) || (col == 12) && (row == 1) || (col == 13) && (row == 1))) {
            return false;
        } else if (valueCid1.equals("-") && valueCid2.equals("2") && ((col == 6) && (row == 1) || (col == 7) && (row == 1) || (col == 9) || (col == 10) || (col == 12) && (row == 0) || (col == 13) && (row == 0))) {
            return false;
        } else if (valueCid1.equals("-") && valueCid2.equals("1&2") && ((col == 6) && (row == 1) || (col == 7) && (row == 1) || (col == 9) && (row == 0) || (col == 10) && (row == 0) || (col == 12) && (row == 0) || (col == 13) && (row == 0))) {
            return false;
        } else if (valueCid1.equals("1") && valueCid2.equals("1&2") && ((col == 6) || (col == 7) || (col == 12) && (row == 0) || (col == 13) && (row == 0))) {
            return false;
        } else if (valueCid1.equals("2") && valueCid2.equals("1&2") && ((col == 9) && (row == 0) || (col == 10) && (row == 0) || (col == 6) || (col == 7))) {
            return false;
        } else if (col == 14 || col == 4 || col == 11 || col == 8) {
            return false;
        } else
            return super.isCellEditable(row, col);
    }

    /**
     * The new model gets the array built from this instance's CID and access values, with the
     * OCTOSPI column names as headers.
     */
    public OCTOSPI12TableModel createDataRisaf() {
        dataModelRisaf = new OCTOSPI12TableModel();
        dataModelRisaf.setDataVector(createData(), risafConstants.columnNamesOCTOSPI);
        return dataModelRisaf;
    }

    /**
     * Inverts the flag at the clicked cell and writes it to the matching parameter; the key is the
     * RISAF prefix, memory name, region ID text, row + 1, master CID text, then the CID digit and
     * a read or write suffix.
     */
    @Override
    public void mouseClicked(int row, int col) {
        // The cell must hold a Boolean, which holds for every column above 3 and for column 5, the
        // encryption flag.
        boolean IsClicked = (Boolean) getValueAt(row, col); //click state
        String MermoryParameters = risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.regionId)
                .concat(Integer.toString(row + 1)).concat(risafConstants.masterCID);
        switch (col) {
            // Encryption uses the region text instead of the region ID and has no CID part.
            case 5:
                RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region)
                        .concat(Integer.toString(row + 1)).concat(risafConstants.encrypt), String.valueOf(!IsClicked));
                break;
            case 6:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("0").concat(risafConstants.read), String.valueOf(!IsClicked));
                break;
            case 7:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("0").concat(risafConstants.write), String.valueOf(!IsClicked));
                break;
            // For example, row 1 at column 10 writes the negated value to the CID 1 write key of
            // region 2.
            case 9:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("1").concat(risafConstants.read), String.valueOf(!IsClicked));
                break;
            case 10:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("1").concat(risafConstants.write), String.valueOf(!IsClicked));
                break;
            case 12:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("2").concat(risafConstants.read), String.valueOf(!IsClicked));
                break;
            case 13:
                RifView.rifSetIpParameterValue(MermoryParameters.concat("2").concat(risafConstants.write), String.valueOf(!IsClicked));
                break;
        }
    }

    /**
     * Builds a new model on each call, so every read re-queries the RIF service and rewrites the
     * privilege and secure parameters before returning one cell.
     */
    @Override
    public Object getValueAt(int row, int col) {
        // setDataVector keeps each row as a Vector, which is why the row can be cast before taking
        // the column.
        Vector<Object> elementsOfTable = (Vector<Object>) createDataRisaf().getDataVector().elementAt(row);
        return elementsOfTable.elementAt(col);
    }

    /**
     * Both OCTOSPI memories share this name in parameter keys; the region number row + 1 tells
     * them apart.
     */
    @Override
    public String getMemoryName() {
        return "OCTOSPI";
    }

    /**
     * Columns 4 and above report Boolean so they are shown as checkboxes.
     */
    @Override
    public Class<?> getColumnClass(int c) {
        if (c > 3) return Boolean.class;
        else {
            return String.class;
        }
    }

}
