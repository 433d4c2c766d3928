/*
 * Shows a table of TAMP backup-register sub-zones, using at least seven rows and eleven columns,
 * in which only the size column (3) can be edited. The table stays in step with the static
 * RIFService.rifAwareParamMap, which holds each sub-zone's start, size and end as decimal strings
 * under keys built from its column-1 label. createData seeds that map on first use from the
 * service's default zone start and size, then derives the start, size and register-count cells
 * from it. An edit passes through the hex text field and changeColumnEditor, which checks the new
 * size, rewrites the edited row, chains the following rows in the map, and calls updateTable to
 * rebuild every cell.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.components.swing.DefaultCellAttribute;
import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.MultiSpanCellTable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.ColumnGroup;
import com.st.microxplorer.plugins.util.GroupableHeader;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of the TAMP backup register sub-zones and their RIF access rights.
 */
@SuppressWarnings("serial")
public class TampTable extends MultiSpanCellTable {

  /**
   * Column headers; their count sets the width of every data row.
   */
  private final List<String> colNames;
  /**
   * Row count; createData writes rows 0 to 6 and the editor treats row size-1 as the last
   * sub-zone, so it must be at least 7.
   */
  private final int size;
  /**
   * Last result of createData; the editor reads its column 1 to build map keys, so it is rebuilt
   * whenever the map changes, as updateTable does.
   */
  private Object[][] data;

  /**
   * Initialised after the superclass constructor returns; if null, createData leaves columns 2 to
   * 4 empty and the model listener does nothing.
   */
  private final RIFService rifService = MxSystem.getMxMcu().getRIFService();

  /**
   * The key listener keeps this at the start of the size text, and the editor drops the first two
   * characters before parsing hex.
   */
  private static final String HEX_PREFIX = "0x";
  private static final String RO = "RO";
  private static final String RW = "RW";

  /**
   * Appended to a column-1 label, e.g. "Zone1-RIF1 Size", to form that sub-zone's map key.
   */
  private static final String SIZE_SUFFIX = " Size";
  private static final String START_ADDRESS_SUFFIX = " Start Address";
  private static final String END_ADDRESS_SUFFIX = " End Address";
  /**
   * Keys for the whole TAMP zone; an absent start key is what triggers the first-time seeding in
   * createData.
   */
  private static final String TAMP_START_ADDRESS = "TAMP Start Address";
  private static final String TAMP_SIZE = "TAMP Size";
  private static final String TAMP_END_ADDRESS = "TAMP End Address";

  /**
   * Sizes are compared with this exact string, so "00" does not count as zero.
   */
  private static final String ZERO = "0";

  private static final String READ_WRITE_TOOLTIP = "<html>" +
      "The Read/Write access rights map shows the<br>" +
      "access rights to the TAMP Sub-Zones for the<br>" +
      "users (couple CID + SEC) of the TAMP<br>" +
      "Resources (0,1,2)." +
      "</html>";

  public TampTable(final List<String> colNames, final int size) {
    // The model passed to super is replaced right after, because TampTableModel is an inner class
    // and needs this, which does not exist before super() returns.
    super(new DynamicCellTableModel(colNames, size),true);

    final TampTableModel model = new TampTableModel(colNames, size);

    setModel(model);

    this.colNames = colNames;
    this.size = size;

    final TableColumnModel cm = getColumnModel();

    // The cast holds because the JTable constructor builds its header through the overridden
    // createDefaultTableHeader.
    final GroupableHeader header = (GroupableHeader) getTableHeader();

    // Columns 5 to 10 form three pairs, each pair under one group header per resource.
    final ColumnGroup g_CID_Resource0 = new ColumnGroup("CID of Resource 0");
    g_CID_Resource0.add(cm.getColumn(5));
    g_CID_Resource0.add(cm.getColumn(6));
    final ColumnGroup g_CID_Resource1 = new ColumnGroup("CID of Resource 1");
    g_CID_Resource1.add(cm.getColumn(7));
    g_CID_Resource1.add(cm.getColumn(8));
    final ColumnGroup g_CID_Resource2 = new ColumnGroup("CID of Resource 2");
    g_CID_Resource2.add(cm.getColumn(9));
    g_CID_Resource2.add(cm.getColumn(10));

    header.addColumnGroup(g_CID_Resource0);
    header.addColumnGroup(g_CID_Resource1);
    header.addColumnGroup(g_CID_Resource2);

    data = createData();

    // Copies the computed cells into the model, which has the same rows-by-colNames shape.
    for (int i = 0; i < size; i++) {
      for(int j = 0; j < colNames.size(); j++) {
        {
          getModel().setValueAt(data[i][j], i, j);
        }
      }
    }

    final DynamicCellTableModel tableModel = (DynamicCellTableModel) getModel();
    final DefaultCellAttribute cellAtt = (DefaultCellAttribute) tableModel.getCellAttribute();

    final int colsNb = tableModel.getColumnCount();
    final int rowsNb = tableModel.getRowCount();

    // Object.class columns get the centring StringRenderer; column 3 reports String.class, so it
    // keeps JTable's String renderer instead.
    for(int cNb = 0; cNb < getColumnCount(); cNb++) {
      // center the text in all columns except column 3 (Size)
      if(cNb != 3) this.setDefaultRenderer(Object.class, new StringRenderer());
    }

    // The span grid must be sized before any combineRows; each call merges rows of column 0 so one
    // zone label spans its sub-zones: Zone1 rows 0-1, Zone2 rows 2-3, Zone3 rows 4-6.
    cellAtt.initSpanValue(rowsNb, colsNb);

    cellAtt.combineRows(new int[] {0, 1}, 0);
    cellAtt.combineRows(new int[] {2, 3}, 0);
    cellAtt.combineRows(new int[] {4, 5, 6}, 0);

    final JTextField jField = new JTextField();

    // After each key release the text is made to start with "0x": "1f" becomes "0x1f", "01f" has
    // its leading zero turned into the prefix as "0x1f", and text already starting with "0x" stays
    // as is.
    jField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        final JTextField jtf = (JTextField) e.getSource();

        if (jtf.getText().startsWith(HEX_PREFIX)) {
          jtf.setText(jtf.getText());
        } else if (!jtf.getText().startsWith(HEX_PREFIX) && jtf.getText().startsWith(ZERO)) {
          jtf.setText(HEX_PREFIX + jtf.getText().substring(1));
        } else if (!jtf.getText().startsWith(HEX_PREFIX) && !jtf.getText().startsWith(ZERO)){
          jtf.setText(HEX_PREFIX + jtf.getText());
        }
      }
    });

    final TableColumn valueColumn = getColumnModel().getColumn(3);

    // Only column 3 gets this editor, matching TampTableModel.isCellEditable.
    valueColumn.setCellEditor(new changeColumnEditor(jField));

    // With no sorter, view rows equal model rows, so the editor can use the row it receives
    // directly as an index into data and the sub-zone order.
    setRowSorter(null);
  }

  //Implement table cell renderer
  @Override
  public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
    // The colour is chosen from editability alone and set on top of whatever the renderer
    // produced, so only column 3 shows the editable colour.
    final Component c = super.prepareRenderer(renderer, row, column);
    if (this.isCellEditable(row, column)) {
      c.setForeground(RifConstants.editableColor);
    } else {
      c.setForeground(RifConstants.nonEditableColor);
    }
    return c;
  }

  //Tool tips for the access rights columns
  @Override
  public String getToolTipText(final MouseEvent event) {
    final Point p = event.getPoint();
    // columnAtPoint gives -1 outside any column, which falls to the null branch; columns 5 and up
    // are the access-rights columns.
    final int col = columnAtPoint(p);

    if(col >= 5) {
        return READ_WRITE_TOOLTIP;
    } else {
      return null;
    }
  }

  private void updateTable() {
    // Rebuilds every cell from the map's current contents, which the editor has just changed.
    data = createData();

    for (int i = 0; i < size; i++) {
      for(int j = 0; j < colNames.size(); j++) {
        {
          getModel().setValueAt(data[i][j], i, j);
        }
      }
    }

    repaint();
    revalidate();

    //If the project is not yet marked as modified, fire the change
    if (!MicroXplorer.getIMainFrame().getMainPanel().isModified()) {
      MxSystem.getMxSystem().firePropertyChange("EventGuiRifChange", "don't care", "never mind");
    }
  }

  //Create table header
  @Override
  protected JTableHeader createDefaultTableHeader() {
    // Runs from the JTable constructor; the constructor relies on this header type to add column
    // groups.
    return new GroupableHeader(columnModel);
  }

  /**
   * One instance renders every Object.class cell, so alignment, text and background are set afresh
   * on each call.
   */
  private static class StringRenderer extends DefaultTableCellRenderer {
    public StringRenderer() {
    }

    @Override
	public Component getTableCellRendererComponent(final JTable jtable, final Object value,
            final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final Component cellComp =
            super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, column);

        setHorizontalAlignment(JLabel.CENTER);
        setVerticalAlignment(JLabel.CENTER);

        // A null cell shows empty rather than the text "null".
        if (value != null) {
            setText(value.toString());
        } else {
          setText(null);
        }

        if (isSelected) {
          cellComp.setBackground(jtable.getSelectionBackground());
        } else {
          cellComp.setBackground(jtable.getBackground());
        }

        return cellComp;
    }
  }
  public class TampTableModel extends  DynamicCellTableModel{

    public TampTableModel(final List<String> colNames, final int rowsNb ) {
      super(colNames, rowsNb);

      // Runs on each table model event and hands the whole model to the service, so every
      // setValueAt can reach it.
      this.addTableModelListener( tme -> {if (rifService != null)  rifService.setTampBKPREGTable(this);});
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
      // Only the size column is editable; all other columns are fixed or derived from the map.
      return column == 3;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
      if (columnIndex == 3) {
        return String.class;
      }
      return Object.class;
    }

  }

  /**
   * Fill table data
   */
  private Object[][] createData(){

    // Cells never assigned below stay null and render empty.
    final Object[][] datas = new Object[size][colNames.size()];

    // Each label sits on the first row of the span set up in the constructor.
    datas[0][0] = "Zone1 ReadS WriteS";
    datas[2][0] = "Zone2 ReadNS WriteS";
    datas[4][0] = "Zone3 ReadNS WriteNS";

    // These labels are also the stems of the map keys, so renaming one detaches its row from
    // stored values.
    datas[0][1] = "Zone1-RIF1";
    datas[1][1] = "Zone1-RIF2";
    datas[2][1] = "Zone2-RIF1";
    datas[3][1] = "Zone2-RIF2";
    datas[4][1] = "Zone3-RIF1";
    datas[5][1] = "Zone3-RIF0";
    datas[6][1] = "Zone3-RIF2";

    // Fixed access-rights matrix for columns 5 to 10; unset cells render empty.
    datas[4][5] = RO;
    datas[5][5] = RW;
    datas[6][5] = RO;
    datas[4][6] = RO;
    datas[5][6] = RW;
    datas[6][6] = RO;

    datas[2][7] = RO;
    datas[3][7] = RO;
    datas[4][7] = RW;
    datas[5][7] = RO;
    datas[6][7] = RO;

    datas[0][8] = RW;
    datas[2][8] = RO;
    datas[3][8] = RO;
    datas[4][8] = RW;
    datas[5][8] = RO;
    datas[6][8] = RO;

    datas[2][9] = RO;
    datas[3][9] = RO;
    datas[4][9] = RO;
    datas[5][9] = RO;
    datas[6][9] = RW;

    datas[1][10] = RW;
    datas[2][10] = RO;
    datas[3][10] = RW;
    datas[4][10] = RO;
    datas[5][10] = RO;
    datas[6][10] = RW;

    if(rifService != null)
      {
        // Seeding gives row 0 the whole zone and every other row size 0, starting and ending at
        // the zone end. Example: start 0 and size 128 give end 128, row 0 spans 0..128, and rows 1
        // to 6 are 0 at 128. Because the map is static, this runs only while the start key is
        // absent.
        if(RIFService.rifAwareParamMap.get(TAMP_START_ADDRESS) == null) {
          final String startAdress = rifService.getParameterDefaultValue("TAMPBackupRegZoneStartAddress");
          RIFService.rifAwareParamMap.put(TAMP_START_ADDRESS,startAdress);
          final String sizeTamp = rifService.getParameterDefaultValue("TAMPBackupRegZoneSize");
          RIFService.rifAwareParamMap.put(TAMP_SIZE,sizeTamp);
          final String endAdress = summTwoDecString(startAdress, sizeTamp);
          RIFService.rifAwareParamMap.put(TAMP_END_ADDRESS,endAdress);
          for(int i = 0; i < size; i++) {
            final String paramSizeName = datas[i][1] + SIZE_SUFFIX;
            final String paramStartAddress = datas[i][1] + START_ADDRESS_SUFFIX;
            final String paramEndAddress = datas[i][1] + END_ADDRESS_SUFFIX;
            if(i == 0) {

              RIFService.rifAwareParamMap.put(paramSizeName, sizeTamp);
              RIFService.rifAwareParamMap.put(paramStartAddress, startAdress);
              RIFService.rifAwareParamMap.put(paramEndAddress, endAdress);
            } else {
              RIFService.rifAwareParamMap.put(paramSizeName, ZERO);
              RIFService.rifAwareParamMap.put(paramStartAddress, summTwoDecString(startAdress, sizeTamp));
              RIFService.rifAwareParamMap.put(paramEndAddress, summTwoDecString(startAdress, sizeTamp));
            }
          }
        }
        // Runs on every call: start "64" and size "128" give cells "0x40", "0x80" and 32
        // registers.
        for(int i = 0; i < size; i++) {
          final String paramSizeName = datas[i][1] + SIZE_SUFFIX;
          final String paramStartAddress = datas[i][1] + START_ADDRESS_SUFFIX;
          datas[i][2] = convertToHex(RIFService.rifAwareParamMap.get(paramStartAddress));
          datas[i][3] = convertToHex(RIFService.rifAwareParamMap.get(paramSizeName));
          datas[i][4] = calculateNbBackupRegister(RIFService.rifAwareParamMap.get(paramSizeName));
        }

      }
    return datas;
  }

  /**
   *
   * @param decString
   * @return hex for the dec string
   */
  private String convertToHex(final String decString){
    // parseInt throws NumberFormatException for null or non-decimal text, such as a missing map
    // key; toHexString gives lowercase digits, so 160 becomes "0xa0".
    final int dec = Integer.parseInt(decString);
    return HEX_PREFIX + Integer.toHexString(dec);
  }

  private String calculateNbBackupRegister(final String size) {

    final int dec = Integer.parseInt(size);
    // Truncating division: a size of 10 gives 2.
    final int bkp_reg = dec/4;
    return Integer.toString(bkp_reg);
  }

  private String summTwoDecString(final String dec1, final String dec2){
    final int int1 = Integer.parseInt(dec1);
    final int int2 = Integer.parseInt(dec2);
    // Plain int addition of decimal strings: "64" and "32" give "96".
    return Integer.toString(int1+int2);

  }

  private boolean checkSizeFit(final String startAddres,final String endAddress,final String size) {
    final int sa = Integer.parseInt(startAddres);
    final int ea = Integer.parseInt(endAddress);
    final int s = Integer.parseInt(size);
    // True when the span from start to end is at least the size: start 32, end 128, size 64 gives
    // 96 >= 64.
    if(ea - sa >= s) return true;

    return false;
  }

  private String getNewSize(final String startAddres, final String endAddress) {
    final int sa = Integer.parseInt(startAddres);
    final int ea = Integer.parseInt(endAddress);
    // End minus start as a decimal string; negative if the end lies before the start.
    return Integer.toString(ea - sa);
  }

  private boolean checkLastRow(final String startAddres, final String endAddress, final String size) {
    final int sa = Integer.parseInt(startAddres);
    final int ea = Integer.parseInt(endAddress);
    final int s = Integer.parseInt(size);
    // Exact fit only: with start 96 and end 128, only size 32 passes.
    return ea - sa == s;
  }

/**
 * Class for the edit column
 */

  class changeColumnEditor extends DefaultCellEditor {
    /**
     * The cell's value when editing began; returning it rejects the edit and leaves the cell
     * unchanged.
     */
    private Object oldValue = null;
    private int row;
    public changeColumnEditor(final JTextField textField) {
      super(textField);
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value,
        final boolean isSelected, final int row, final int column) {
      // Stored here because getCellEditorValue receives neither the row nor the old value.
      oldValue = value;
      this.row = row;
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
    @Override
    public Object getCellEditorValue() {
      final Object value = super.getCellEditorValue();
      if(value.equals(oldValue)) {
        return oldValue;
      }

      // The first two characters are dropped without being checked, relying on the key listener;
      // "0x" alone leaves an empty string, which fails the match and keeps the old value.
      if (!value.toString().substring(2).matches("[0-9A-Fa-f]+")) return oldValue;

      final String hexString = value.toString().substring(2);

      final int decValue = Integer.parseInt(hexString, 16);
      final int maxSize = Integer.parseInt(RIFService.rifAwareParamMap.get(TAMP_SIZE));

      // With a 128-byte zone, 0x42 (66) is rejected as not a multiple of 4, while 0x40 (64)
      // passes.
      if(decValue % 4 != 0 || decValue > maxSize) return oldValue;

      int occupiedSize = 0;

      // Sums the sizes of the rows above: with a zone of 128 and row 0 at 64, row 1 may take at
      // most 64.
      for(int i = 0; i < size; i++) {
        if(i == row) break;
        final String paramSizeName = data[i][1] + SIZE_SUFFIX;
        occupiedSize += Integer.parseInt(RIFService.rifAwareParamMap.get(paramSizeName));
      }
      if (decValue > maxSize - occupiedSize ) return oldValue;

      final String curentRowSizeName = data[row][1] + SIZE_SUFFIX;
      final String curentRowEndAddressName = data[row][1] + END_ADDRESS_SUFFIX;
      final String curentRowStartAddressName = data[row][1] + START_ADDRESS_SUFFIX;
      // Read before any write, because the zero-merge branch below needs the old size; this edit
      // never moves the row's start.
      final String currentRowSizeValue = RIFService.rifAwareParamMap.get(curentRowSizeName);
      final String currentRowStartAddressValue = RIFService.rifAwareParamMap.get(curentRowStartAddressName);

      // The last row has no successor to absorb slack, so it must end exactly at the TAMP end:
      // start 96 and end 128 accept only 0x20.
      if(row + 1 == size && !(checkLastRow(currentRowStartAddressValue,
          RIFService.rifAwareParamMap.get(TAMP_END_ADDRESS),
          Integer.toString(decValue)))) return oldValue;

      RIFService.rifAwareParamMap.put(curentRowSizeName, Integer.toString(decValue));

      RIFService.rifAwareParamMap.put(curentRowEndAddressName, summTwoDecString(currentRowStartAddressValue,
          Integer.toString(decValue)));

      // Each following row starts where the previous one ends (previous start plus previous size).
      // Its size is then trimmed, grown or merged so the chain still ends within the TAMP zone. A
      // row set to 0 is merged into the first non-zero row after it only, the one that now starts
      // at its start.
      if(row + 1 < size) {
        // The final branch keeps a non-empty, fitting row's own end and sets its size to end minus
        // its new start: a row at 64..128 whose start moves to 32 becomes size 96, and its end
        // entry is left alone.
        for(int i = row + 1; i < size; i++) {
          final String startAddressParamName = data[i][1] + START_ADDRESS_SUFFIX;
          final String startAddressParamValue =
              summTwoDecString(RIFService.rifAwareParamMap.get(data[i - 1][1] + SIZE_SUFFIX),
                  RIFService.rifAwareParamMap.get(data[i - 1][1] + START_ADDRESS_SUFFIX));

          RIFService.rifAwareParamMap.put(startAddressParamName, startAddressParamValue);

          final String currentSize = RIFService.rifAwareParamMap.get(data[i][1] + SIZE_SUFFIX );
          final String newSize = getNewSize(startAddressParamValue,
              RIFService.rifAwareParamMap.get(TAMP_END_ADDRESS));

          // A row that no longer fits is cut to the remaining space: size 64 with its start moved
          // to 96 and a zone end of 128 shrinks to 32, ending at 128.
          if(!checkSizeFit(startAddressParamValue, RIFService.rifAwareParamMap.get(TAMP_END_ADDRESS), currentSize)) {
            RIFService.rifAwareParamMap.put(data[i][1] + SIZE_SUFFIX, newSize);
            RIFService.rifAwareParamMap.put(data[i][1] + END_ADDRESS_SUFFIX,
                summTwoDecString(startAddressParamValue, newSize));
          } else if (currentSize.equals(ZERO) && !newSize.equals(ZERO)) {
              // An empty row takes all remaining space: after row 0 of a 128 zone is set to 0x40,
              // row 1 starts at 64 and becomes 64 ending at 128, and row 2 then starts at 128 and
              // stays 0.
              RIFService.rifAwareParamMap.put(data[i][1] + SIZE_SUFFIX, newSize);
              RIFService.rifAwareParamMap.put(data[i][1] + END_ADDRESS_SUFFIX,
                  summTwoDecString(startAddressParamValue, newSize));
          } else if(decValue == 0 && !currentSize.equals(ZERO)
              && startAddressParamValue.equals(currentRowStartAddressValue)) {
            // Row 0 at 0..64 and row 1 at 64..128; setting row 0 to 0 moves row 1's start to 0,
            // and it gets 64 + 64 = 128, ending at 128.
            final String sizeValue = summTwoDecString(currentRowSizeValue,currentSize);
            RIFService.rifAwareParamMap.put(data[i][1] + SIZE_SUFFIX,
                summTwoDecString(currentRowSizeValue,currentSize) );
            RIFService.rifAwareParamMap.put(data[i][1] + END_ADDRESS_SUFFIX,
                summTwoDecString(startAddressParamValue, sizeValue));
          } else if (!currentSize.equals(ZERO) && checkSizeFit(startAddressParamValue,
              RIFService.rifAwareParamMap.get(data[i][1] + END_ADDRESS_SUFFIX),
                currentSize)) RIFService.rifAwareParamMap.put(data[i][1] + SIZE_SUFFIX,
                    getNewSize(startAddressParamValue,RIFService.rifAwareParamMap.get(data[i][1] + END_ADDRESS_SUFFIX)));
        }
      }


      // After the map is rebuilt, JTable stores the returned text in the edited cell, so that cell
      // shows the text as typed, e.g. uppercase hex digits.
      updateTable();
      return value;
    }

  }
}
