package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.risafConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BKPSRAMTableModel extends RisafTableModel implements RisafInterface {

  private int nbCols;

  private int nbRows;

  private Object[][] data;

  public BKPSRAMTableModel dataModelRisaf;

  private IP rifIP = MxSystem.getMxMcu().getRIF();

  private RIFService rif = MxSystem.getMxMcu().getRIFService();

  public String clear = " ";

  /**
   * Sets the value in the cell at <code>column</code> and
   * <code>row</code> to <code>aValue</code>.
   *
   * @param aValue the new value. For the region size column:
   * - Check if value inserted by the user is Hexadecimal or not
   * - Check the region size against the reference value
   * - Check the sum of all region sizes against the RefParameter sum
   * 
   * @param row the row whose value is to be changed
   * @param column the column whose value is to be changed
   */
  @Override
  public void setValueAt(final Object aValue, final int row, final int column) {
    if (column == 1) {

      // An empty name is stored as a single space, not an empty string.
      if(aValue.toString().isEmpty()) {
        // An empty region name is stored as a blank
        RifView.rifSetIpParameterValue(
            risafConstants.Risaf.concat(getMemoryName())
            .concat(risafConstants.region).concat(Integer.toString(row + 1))
            .concat(risafConstants.regionName), clear);
      }
      else {
        RifView.rifSetIpParameterValue(
            risafConstants.Risaf.concat(getMemoryName())
            .concat(risafConstants.region).concat(Integer.toString(row + 1))
            .concat(risafConstants.regionName), String.valueOf(aValue));
      }

      // The name is also stored locally, after it has been saved to the service.
      super.setValueAt(aValue, row, column);
    } else if (column == 3) {

      final String[] previous = rif.RisafBKPSRAM_Region_Size_RefParameters();
      // A size must be hex; anything else only shows the popup and is not stored.
      if (!super.isHexadecimal(aValue)) {
        super.showPopup();
      } else if (verifyInputBKPSRAM(aValue, row, column)) {
        if (verifyTotalSizeBKPSRAM(4)) {
          super.setValueAt(aValue, row, column);
        } else {
          // The region parameters have already been rewritten at this point, so the sizes they
          // held before are put back.
          setRegionSizes(previous);
          JOptionPane.showMessageDialog(null, "Please verify the region size again");
        }
      } else {
        JOptionPane.showMessageDialog(null,
            "The region size off all subregions should not exceed " + rif
                .getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum))
                .getDefaultValue());
      }
    } else {
      // Columns other than name and size are checkbox or read-only columns; they are routed to the
      // click handler and the data is rebuilt, and aValue itself is not stored.
      mouseClicked(row, column);
      createData();
    }
  }

  /**
   * Returns true when the sum of the first nbRow region sizes does not exceed the hex default of
   * the memory's sum parameter.
   */
  public boolean verifyTotalSizeBKPSRAM(final int nbRow) {
    // Get the RefParameter sum of all Target values
    final RefParameter refSize = rifIP
        .getRefParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum));
    // Get the actual value of sum of all target values of the region sizes
    final double maxiMumSize = Double
        .valueOf(Long.parseLong(refSize.getDefaultValue().substring(2), 16));
    // Get the decimal values of the region sizes
    // set by the user
    memorySize = 0.0;
    // Only the first nbRow rows are summed; callers pass 4, one per BKPSRAM region.
    for (int i = 0; i < nbRow; i++) {
      // Each size is a "0x"-prefixed hex string; the first two characters are dropped before
      // parsing, so "0x1000" adds 4096.
      memorySize += Double
          .valueOf(Long.parseLong(String.valueOf(getValueAt(i, 3)).substring(2), 16));
    }

    // Compare the target sum and actual sum value
    if (memorySize <= maxiMumSize)
      return true;
    return false;
  }

  /**
   * Returns true and updates the region parameters when the new size does not exceed the reference
   * value; returns false and writes nothing otherwise.
   */
  public boolean verifyInputBKPSRAM(final Object aValue, final int row, final int column) {
    // Get the decimal value of the region size set by the user
    final long decimal = Long.parseLong(String.valueOf(aValue).substring(2), 16);
    // The limit is RISAF_BKPSRAM_RefValue, also hex with a "0x" prefix; a value equal to it is
    // accepted.
    final double dec = Double.valueOf(decimal);

    // Get the reference value for the region sizes
    final double maxSize = Double
        .valueOf(Long.parseLong(
            String.valueOf(rif.getParameter("RISAF_BKPSRAM_RefValue").getDefaultValue()).substring(2),
            16));
    final RefParameter refSize = rif.getRefParameter(risafConstants.Risaf.concat(getMemoryName())
        .concat(Integer.toString(row + 1)).concat(risafConstants.regionSize));
    // Create a list of Target region sizes
    final List<RefParameter> RefList = new ArrayList<>();

    for (int i = 0; i < 4; i++) {
      RefList.add(rif.getRefParameter(risafConstants.Risaf.concat(getMemoryName())
          .concat(Integer.toString(i + 1)).concat(risafConstants.regionSize)));
    }

    // Check if the newly added value can be accommodated
    if (dec <= maxSize) {
      // The accepted size is written to this row's region parameter before the total check runs,
      // because the total is recomputed from getValueAt, which reads back from the service.
      RifView.rifSetIpParameterValue(refSize.getName(), String.valueOf(aValue));

      // The regions after the edited one are reset to their reference maximum; the regions before
      // it keep their sizes.
      for (int i = 0; i < 4; i++) {
        if (i > row)
          RifView.rifSetIpParameterValue(RefList.get(i).getName(), RefList.get(i).getMaxString());
      }
      return true;
    } else {
      return false;
    }

  }

  @Override
  public Object[][] createData() {

    nbRows = rif.RisafMemory_ID_RefParameters("RISAF_BKPSRAM", "BKPSRAM_Region").size();
    nbCols = risafConstants.columnNames.length;
    final String[] accessRight1 = rif.RisafMemory_Object_Access_right("1", "BKPSRAM");
    final String[] accessRight2 = rif.RisafMemory_Object_Access_right("2", "BKPSRAM");
    final String[] accessRight3 = rif.RisafMemory_Object_Access_right("3", "BKPSRAM");
    final String[] accessRight4 = rif.RisafMemory_Object_Access_right("4", "BKPSRAM");

    final String[] startAddress = rif.RisafBKPSRAM_Start_Adress_RefParameters();
    final String[] regionSize = rif.RisafBKPSRAM_Region_Size_RefParameters();

    // Each region has 21 access-right flags, which become table columns 6 to 26.
    final String[][] accessRight = new String[nbRows][21];

    // The four rows are filled explicitly from regions "1" to "4", so the table needs at least
    // four rows and each access-right array needs at least 21 entries.
    for (int j = 0; j < 21; j++) {

      accessRight[0][j] = accessRight1[j];
      accessRight[1][j] = accessRight2[j];
      accessRight[2][j] = accessRight3[j];
      accessRight[3][j] = accessRight4[j];

    }

    // The column count comes from columnNames, which must hold 27 names for indexes 0 to 26.
    data = new Object[nbRows][risafConstants.columnNames.length];
    for (int row = 0; row < nbRows; row++) {

      data[row][0] =
          rif.RisafMemory_ID_RefParameters("RISAF_BKPSRAM", "BKPSRAM_Region").get(row) ;

      data[row][1] = rif.RisafMemory_Region_Names_RefParameters("RISAF_BKPSRAM").get(row);
      data[row][2] = startAddress[row];
      data[row][3] = regionSize[row];

      data[row][4] = rif.Risaf_Secure_RefParameters("RISAF_BKPSRAM").get(row);
      data[row][5] = rif.RisafData_Encrypt_RefParameters("RISAF_BKPSRAM").get(row);
      // Flags arrive as strings; anything other than "true" (ignoring case) reads as false.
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
   * Creates a new table model holding the current BKPSRAM region data
   * and the RISAF column names.
   */

  @Override
  public BKPSRAMTableModel createDataRisaf() {

    dataModelRisaf = new BKPSRAMTableModel();
    dataModelRisaf.setDataVector(createData(), risafConstants.columnNames);

    return dataModelRisaf;
  }

  @Override
  public String getMemoryName() {
    return "BKPSRAM";
  }

  @Override
  public Object getValueAt(final int row, final int column) {
    // Every read rebuilds the whole table from the RIF service, so a cell always shows the stored
    // parameter value, never a pending edit; each call constructs a new model and re-queries every
    // row.
    final Vector<Object> rowVector = createDataRisaf().getDataVector().elementAt(row);
    return rowVector.elementAt(column);
  }

  @Override
  public Class getColumnClass(final int c) {
    // Columns 0 to 3 (id, name, start address, size) are text; every later column is a checkbox.
    if (c > 3)
      return Boolean.class;
    else
      return String.class;
  }

}
