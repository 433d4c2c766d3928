/*
 * Shows RISUP peripheral settings as a sortable Swing table with columns for name, ID, an optional
 * CID, secure, privilege and lock, laid out for STM32MP2 or STM32N6 depending on the MCU family
 * string. setUpTable builds the model, the mouse listener and the static column names and
 * tooltips. clearAndFillTable then fills the inner RisupTableModel from a fresh RisupMainPanel,
 * installs the renderers and a row sorter, and sizes the per-row hover, selection, color and icon
 * arrays. A privilege or lock edit goes through the model's setValueAt, which writes the new state
 * into the RIFService RISUP map and fires an EventGuiRisupChange property change. The mouse
 * listener marks the hovered name cell so the text renderer draws it bold and underlined, and the
 * header renderer adds sort icons and per-column tooltips.
 */
package com.st.microxplorer.plugins.Risup;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.util.LogicalParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class RisupUITable extends JTable
{
    static final Logger log = Logger.getLogger(RisupMainPanel.class.getName());

    /**
     * Also used as the checkbox foreground for selected rows in BooleanRenderer.
     */
    private static final Color colorSelected = STGraphicChart.LightBlue.getColor();       
        // color used for the header background and the selected IP border
    private static final Color colorDisabled = STGraphicChart.VeryLightGray95percent.getColor();
    private static final Color colorNotInConSplit = STGraphicChart.VeryLightGray95percent.getColor();
    private static final Color colorPeripheralColumn = STGraphicChart.getWhiteBackgroundColor();
                                            // color used for the header text
    private static final Color gridColor = STGraphicChart.VeryLightGray90percent.getColor();   
           // color of the grid lines
    private static final Color ColorUnselected  =    STGraphicChart.WhiteBG.getColor();

    private static final long serialVersionUID = (long)1.0;
    /**
     * Created only by setUpTable; the constructors that skip setUpTable leave it null, so
     * clearAndFillTable cannot run on those instances.
     */
    RisupTableModel model;
    private boolean needShowIPName = true;
        // indicate if the 1st column will display the IP name
    protected boolean needShowGrid = true;
        // indication used in inherit class: true if the grid should be displayed
    protected java.awt.Dimension defaultInterCellSpace;
        // the inter cell distance used to display the grid
    protected boolean isTableInitialized = false;
        // indicates if the table structure (meta data) is initialized, used for rendering
    RisupTableMouseListener mouseListener; // the mouse listener handling actions on this class
    private Popup popup;
    private Color[] IPColors; // the color used to display the IP text
    /**
     * Indexed by view row, since the mouse listener stores the row that rowAtPoint returns and
     * TextRenderer reads it with the view row it is given.
     */
    private boolean[] hasMouseMovedIn;
        // for each IP, indicates if the mouse has moved over the cell's IP
    private int nbCols; // number of columns in the table
    /**
     * Set both by createAllData (from the input list size) and by clearAndFillTable (from the
     * model row count); it bounds every per-row array and the range checks in the getters.
     */
    private int nbRows; // number of rows in the table
    /**
     * Records whether clearAndFillTable sorted its input; the header renderer then shows an
     * ascending icon on column 0 when the row sorter reports no order for that column.
     */
    private boolean IPsSorted = false;
    private boolean isHeaderInBold = true;
        // indicates if the header must be displayed in bold or not
    private int IPColumnMinWidth;
        // store the min width of the 1st column (IP column) if needed
    private int contextColumnMinWidth = STGuiConst.resizeInt(55.0);
        // store the min width of the context columns (column 2+)
    private int firstContextColumnIdx;
        // The index of the 1st column of the contexts
    private int lastContextColumnIdx;
        // The index of the last column of the contexts

    private List<String> cidNumber;
    private List<Boolean> security;
    private List<Boolean> securityForRisup;
    private boolean[] isSelectedIP;
        // boolean stored in each cell "indicates" if the displayed IP of this
        // row is selected (if the 1st column is displayed) or not

    private Icon[] IPIcons;
    private String[] IPDiagnostics;

    /**
     * Filled by createAllData from RisupMainPanel and read by row position, so entry i belongs to
     * row i; idForRisup is keyed by peripheral name instead.
     */
    private List<String> cidForRisup;
    private Map<String,Integer> idForRisup;
    private List<Boolean> LockForIP;
    private List<Boolean> PrivilgeForIP;
    private Font headerFont;
    private RisupMainPanel mainRisupPanel;
    
    
    /**
     * Five STM32N6 columns: 0 name, 1 ID, 2 Secure, 3 Privilege, 4 Lock. The model's editability,
     * setValueAt and column-class rules use these indexes.
     */
    public static String[] columnNamesN6 = {
        "Peripherals ",
        "ID", 
        "Secure",
        "Privilege",
        "Lock" };

    /**
     * The STM32MP2 layout inserts CID at index 2, which shifts Secure, Privilege and Lock to 3, 4
     * and 5; this is why every column test in the model checks the family first.
     */
    public static String[] columnNamesMP2 = {
            "Peripherals ",
            "ID",
            "CID",
            "Secure",
            "Privilege",
            "Lock" };

    /**
     * Static, so every instance shares it, and the most recent setUpTable call decides the layout
     * for all tables; the model's column count and names both come from here.
     */
    public static String[] columnNames;


    /**
     * Parallel to columnNames and indexed by model column; the header renderer reads it through
     * getToolTipColumn.
     */
    public static String[] mToolTipColumn; 
   
    public static String[] mToolTipColumnMP = {
        "Peripherals in risup, this peripherals names are a little different from Pinout peripherals names",
        "Peripheral ID", 
        "Compartment ID (CID)", 
        "Peripherals security state for all peripherals in risup", 
        "User can set the peripheral privileged or not",
        "User can lock the peripheral , each element can be locked individually"
    };
            
    public static String[] mToolTipColumnN6 = {
        "Peripherals in risup, this peripherals names are a little different from Pinout peripherals names",
        "Peripheral ID", 
        "Peripherals security state for all peripherals in risup", 
        "User can set the peripheral privileged or not",
        "User can lock the peripheral , each element can be locked individually"
    };

 
    private List<IP> ipsInRisup ; 
    public List<IP> getIpsInRisup() {
        return ipsInRisup;
    }

    public void setIpsInRisup(List<IP> ips) {
        ipsInRisup = ips;
    } 
    private List<String> ipsNamesFromRisupMode;                                                 
    protected static ColorsManager colorsMng ;                                 
    private String mcuFamily ="";
    /**
     * Fetched once when the table is constructed; createAllData asks it whether the default
     * configuration is active before choosing each row's Secure value.
     */
    private RIFService rifService = MxSystem.getMxMcu().getRIFService();
    protected LogicalParser conditionParser = MxSystem.getMxMcu().getConditionParser();


    /**
     * Runs after the renderer has set up the component, so the background and foreground chosen
     * here replace the ones the cell renderers set.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row,
            int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        JComponent jc = (JComponent) c;
        if (isRowSelected(row)) {
            c.setBackground(getSelectionBackground());
        } else {
            c.setBackground(getBackground());
        }

        // JTable.isCellEditable converts the view indexes and asks the model, so only the
        // privilege and lock cells the model allows get the editable color.
        if (this.isCellEditable(row, column)) {
            c.setForeground(RifConstants.editableColor);
        } else {
            c.setForeground(RifConstants.nonEditableColor);
        }

        return c;
    }

    public  List<Boolean>   getSecurityForRisup()                                                
        {                                       
            return securityForRisup;                        
        }
    public void setSecurityForRisup(List<Boolean> securityOfRisup)                                
        {                                       
           securityForRisup = securityOfRisup;
        }  
    public  List<String>   getCidForRisup()                                                
        {                                       
            return cidForRisup;                        
        }
    public void setCidForRisup(List<String> cidForRisup)                                
        {                                       
            this.cidForRisup = cidForRisup;
        }  
    public  List<Boolean>   getSecurity()                                                
        {                                       
            return security;                        
        }
    public void setSecurity(List<Boolean> secure)                                
        {                                       
           security = secure;
        }
    public  List<String>   getCidNumber()                                                
        {                                       
            return cidNumber;                        
        }
    public void setCidNumber(List<String> cid)                                
        {                                       
            cidNumber = cid;
        }


    public  List<String> getIpsNamesFromRisupMode()                                                 
        {                                       
            return ipsNamesFromRisupMode;                                                                           
        }
    public Map<String,Integer> getIdForRisup()                                                
        {                                       
            return idForRisup;                        
        }
    public void setIdForRisup(Map<String,Integer> idForRisup)                                
        {                                       
            this.idForRisup = idForRisup;
        }
    public void setIpsNamesFromRisupMode(List<String> ipsNamesOfRisupMode)                                 
        {                                                       
            ipsNamesFromRisupMode = ipsNamesOfRisupMode;                                                                                                        
        }
        
    public RisupMainPanel getMainRisupPanel() {
        return mainRisupPanel;
    }
    public void setMainRisupPanel(RisupMainPanel mainPanelRisup) {
        mainRisupPanel = mainPanelRisup;
    }

    /**
     * Builds no model or listeners. firstContextColumnIdx is computed from the needShowIPName
     * field, which still holds its default true here, so it becomes 1.
     */
    public RisupUITable(boolean showIPName) {
        firstContextColumnIdx = needShowIPName ? 1 : 0;
    }
    public RisupUITable() {
    	
    }
    /**
     * Creates the model and listeners but loads no rows; clearAndFillTable must run before the
     * table is shown, because the model's row count reads data, which only createAllData
     * allocates.
     */
    public RisupUITable(Mcu mcu, int IPColMinWidth, int contextColMinWidth,
            int initializerColMinWidth  ) {
        setUpTable();
        IPColumnMinWidth = IPColMinWidth;
        contextColumnMinWidth = contextColMinWidth;
    }

    /**
     * Prepares the empty model, the mouse listener, the hidden popup and the column layout; it
     * must run before clearAndFillTable, which uses model and mcuFamily.
     */
    private void setUpTable() {

        model = new RisupTableModel(needShowIPName);
        setPreferredScrollableViewportSize(new Dimension(STGuiConst.resizeInt(1000.0),
        		STGuiConst.resizeInt(1000.0)));
        setFillsViewportHeight(true);
        // Keeps the header's initial font before any custom header renderer is installed.
        headerFont = this.getTableHeader().getFont();
        mouseListener = new RisupTableMouseListener();
        this.addMouseMotionListener(mouseListener);
        this.addMouseListener(mouseListener);
        popup = new Popup();
        popup.setVisible(false);
        popup.setTipText("");
        // Saved so showGrid(true) can restore the spacing after showGrid(false) sets it to zero.
        defaultInterCellSpace = this.getIntercellSpacing();
        isTableInitialized = true;
        mcuFamily=MxSystem.getMxMcu().getFamily();

        // Any family string that does not contain STM32MP2 gets the five-column N6 layout and
        // tooltips.
        columnNames = (mcuFamily.contains("STM32MP2") ? columnNamesMP2 : columnNamesN6);
        mToolTipColumn = (mcuFamily.contains("STM32MP2") ? mToolTipColumnMP : mToolTipColumnN6);
        
        }

    /**
     * Creates a table from a single-name list, so the model gets exactly one row.
     */
    public RisupUITable(String ip, boolean showIPName, boolean boldHeader, boolean dynInitializeCol) {
        super();
        this.needShowIPName = showIPName;
        this.isHeaderInBold = boldHeader;
        setUpTable();
        List<String> IPList = new ArrayList<String>();
        IPList.add(ip);
        clearAndFillTable(IPList);
    }

    /**
     * Clears the hover flag of every row.
     */
    public void cancelAllMouseMovedIn(int col) {
        for (int r=0; r<nbRows;r++)
                hasMouseMovedIn[r]=false;
    }

    /**
     * No bounds check is done here; the mouse listener checks the row range before calling it.
     */
    public void setHasMouseMovedIn(int row, boolean v) {
            hasMouseMovedIn[row]=v;
    }

    
        /**
         * Rebuilds the whole table: model data, columns, renderers, per-row state and sort keys.
         * Earlier hover, selection, color and icon state is dropped.
         */
        public void clearAndFillTable(List<String> ips, boolean needSort) {
        setRowHeight(22);
        // Sorts the caller's list in place.
        if (needSort)
        Collections.sort(ips);
        IPsSorted = needSort;
        // The data must exist before setModel, because setting the model makes the table ask it
        // for row and column counts.
        model.createAllData(ips);
        setModel(model);
        // Recreates the TableColumn objects from the model, which discards per-column renderers;
        // the TextRenderer is therefore attached after this call.
        createDefaultColumnsFromModel();
        JTableHeader header = this.getTableHeader();
        this.getTableHeader().setDefaultRenderer(new HeaderRenderer());
        this.getTableHeader().setReorderingAllowed(false);
        header.setPreferredSize( new Dimension(header.getPreferredSize().width, header.getPreferredSize().height));
        nbCols = model.getColumnCount();
        nbRows = model.getRowCount();

        

        // set cell rendering of column 1 (text rendering)
        TableColumn column = this.getColumnModel().getColumn(
                model.getIPColumnIndex());
                // With the IP name column shown, the model reports column 0 as the IP column, so
                // the peripheral names get the hover-aware TextRenderer.
                column.setCellRenderer(new TextRenderer());
        

        // These arrays are sized from the row count just read from the model, so each refill
        // reallocates them to match the new data.
        hasMouseMovedIn      = new boolean[nbRows];
        cancelAllMouseMovedIn(0);
        isSelectedIP         = new boolean[nbRows];
        deselectAllIPs();
        IPColors             = new Color[nbRows];
        resetIPColors();
        IPIcons              = new Icon[nbRows];
        for (int r=0; r<nbRows;r++) IPIcons[r] = null;


        // Sort keys are applied in order: rows are ordered by name, and ties are broken by ID,
        // then by each later column, all ascending. STM32MP2 adds the sixth column (Lock).
        TableRowSorter<RisupTableModel> rowSorter = new TableRowSorter<RisupTableModel>(model);                                                 
        this.setRowSorter(rowSorter);                                                                                                           
        List <RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>(25);
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING) );      // sort by Peripheral                                                          
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING) );      // sort by id                                                          
        sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING) );
        sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING) );
        sortKeys.add(new RowSorter.SortKey(4, SortOrder.ASCENDING) );
        if(mcuFamily.contains("STM32MP2"))
            sortKeys.add(new RowSorter.SortKey(5, SortOrder.ASCENDING) );

        rowSorter.setSortKeys(sortKeys);     
        }
        
        /**
         * Clears the selection flag of every row.
         */
        public void deselectAllIPs() {
        for (int r=0; r<nbRows;r++) isSelectedIP[r] =false;
        }

        /**
         * Every row name goes back to the black foreground color.
         */
        protected void resetIPColors() {
        for (int r=0; r<nbRows;r++) IPColors[r] = STGraphicChart.BlackFG.getColor();
        }

        /**
         * Returns null for a row outside 0..nbRows-1 instead of throwing.
         */
        public Color getIPColor (int row) {
        if (row >= 0 &&  row < nbRows)
            return IPColors[row];
            else   return null;
        }

        /**
         * Bounded by nbCols, so a column index past the current layout gets null instead of an
         * array error.
         */
        public String getToolTipColumn (int colNumber) {
        if (colNumber < nbCols && colNumber >= 0)
            return (  mToolTipColumn[colNumber] );
            else   return null;
        }

        public void clearAndFillTable(List<String> ips) {
        clearAndFillTable(ips, false);
        }


        /**
         * All icons are null after clearAndFillTable, so this returns null until an icon is
         * stored.
         */
        public Icon getIPIcon(int row) {
        if (row >= 0 && row < nbRows)
                return ( IPIcons[row] );
                else   return null;
        }

        /**
         * No range check: the row must lie in 0..nbRows-1.
         */
        public boolean isIPSelected (int row) {
        return (isSelectedIP[row]);
        }


        /**
         * Scans model rows by name, clearing each row's flag as it goes, stops at the first exact
         * match, marks it selected and returns its model row; returns -1 when no name matches.
         */
        public int IPIsSelected (String ipInstanceName) {
        for  (int r=0; r<nbRows; r++) {
            isSelectedIP[r] = false;
            if (((String)(model.getValueAt(r, 0))).compareTo(ipInstanceName) == 0) {
                isSelectedIP[r] = true;
                return r;
            }
        }

        return -1;
        }


        /*
         * Return true if the IP named ipName is selected in the UI.
         * If ipName not found in the table, return false
         */
        public boolean isIPSelected (String ipName) {
        // Scans in model row order and uses the first row whose name is equal.
        for  (int r=0; r<nbRows; r++) {
            if (((String)(model.getValueAt(r, 0))).equals(ipName))
                return (isSelectedIP[r]);
        }
        return false;
        }




        /*
         * Returns true if the mouse has moved over the cell in row r and col 0
         * and return false in other cases.
         */

        public boolean isMouseCurrentlyIn (int row) {
            // Used by TextRenderer with the view row, matching how the mouse listener records
            // hovers.
            return (hasMouseMovedIn[row]);
        }

        /*
         *  Table model holding, for each peripheral:
         *  - the peripheral name and its ID
         *  - the CID (STM32MP2 only)
         *  - the secure, privilege and lock states
         */


        public class RisupTableModel extends AbstractTableModel
            {
        private static final long serialVersionUID = (long)1.0;
            /**
             * data holds the displayed cell values, [row][model column], allocated by
             * createAllData.
             */
            private Object [][] data;
            /**
             * Holds, per row, the secure, privilege and lock flags in slots 0 to 2.
             */
            private Object [][] isEnabled;
            /**
             * 0 when the name column is shown, otherwise -1.
             */
            private int IPColumnIdx;
            /**
             * Both indexes come from the outer needShowIPName field, not from the showIPName
             * argument.
             */
            protected RisupTableModel(boolean showIPName)
            {
                firstContextColumnIdx = needShowIPName ? 1 : 0;
                IPColumnIdx = (needShowIPName == true) ? 0 : -1;
                         }
            public int get1stContextColumnIndex()
                { return firstContextColumnIdx; }
            public int getLastContextColumnIndex()
                { return lastContextColumnIdx; }
            public int getIPColumnIndex()
                { return IPColumnIdx; }
            public boolean needShowIPsColumn() { return needShowIPName; }
            /**
             * Returns the model row whose name equals IPName, or -1 when no row matches.
             */
            public int getRowNumber(String IPName)
                {
                for (int i=0; i< data.length; i++)
                {
                     if (((String) data[i][0]).equals(IPName))
                        return i;
                }
                return -1;
                }
            /**
             * Reloads every source list from a new RisupMainPanel, then fills data and isEnabled
             * row by row. The input list only sets the row count; names and states are read by
             * position from the panel's lists.
             */
            private void createAllData(List<String> listIPs) {
                
                // A new panel is created on each fill, so every refill reads current settings
                // rather than cached ones.
                setMainRisupPanel(new RisupMainPanel());
                setIpsNamesFromRisupMode(getMainRisupPanel().RisupPeripheralNames());
                LockForIP = getMainRisupPanel().getlockForAllPeripherals();
                PrivilgeForIP = getMainRisupPanel().getPrivilegeForAllPeripherals();
                nbCols = columnNames.length;
                

                setCidForRisup(getMainRisupPanel().getCIDForCommonPeripherals());
                setSecurityForRisup(getMainRisupPanel().getSecureForCommonPeripherals());
                setIdForRisup(getMainRisupPanel().getPeripherals_ID());    
                // Each panel list (names, CIDs, security, privilege, lock) must hold at least this
                // many entries, since each is read at index row.
                nbRows = listIPs.size();
                List<String> RisupFinalList = getIpsNamesFromRisupMode();

                // The column count comes from the static columnNames, so the array width follows
                // the current family layout.
                data = new Object[nbRows][nbCols];
                isEnabled=new Object[nbRows][nbCols];
                
                for (int row=0; row< nbRows; row++)
                    {  
                        if(mcuFamily.contains("STM32MP2")) {
                            data[row][0]= RisupFinalList.get(row);
                            data[row][1]= (getIdForRisup().get(RisupFinalList.get(row)));
                           
                            data[row][2]= (getCidForRisup().get(row));
                            // Example: in a non-default configuration a row with CID "0" is forced
                            // to Secure false, and "Secure"="false" is written to its RISUP map
                            // entry. Otherwise, security true gives "true" in both places.
                            if (!rifService.isDefault_config() && data[row][2].equals("0")) {
                                data[row][3]=false;
                                // The RISUP map must already hold an entry for this name; the map
                                // lookup result is used directly.
                                RIFService.getRisupMap().get(data[row][0].toString()).put("Secure", "false");

                            }else { 
                                data[row][3]= getSecurityForRisup().get(row);
                                RIFService.getRisupMap().get(data[row][0].toString()).put("Secure", getSecurityForRisup().get(row).toString());

                            }
                            data[row][4]= (PrivilgeForIP.get(row));
                            data[row][5]= (LockForIP.get(row));
                        }else if(mcuFamily.contains("STM32N6")) {      
                            data[row][0]= RisupFinalList.get(row);
                            data[row][1]= (getIdForRisup().get(RisupFinalList.get(row)));
                            data[row][2]= (getSecurityForRisup().get(row));
                            data[row][3]= (PrivilgeForIP.get(row));
                            data[row][4]= (LockForIP.get(row));
                        }

                        // Same three slots for both families, taken from the panel lists rather
                        // than from the data columns.
                        isEnabled[row][0]= (getSecurityForRisup().get(row));
                        isEnabled[row][1]= (PrivilgeForIP.get(row));
                        isEnabled[row][2]= (LockForIP.get(row));

                    }
               
            }

    /**
     * Reads data.length, so clearAndFillTable must have run first.
     */
    public int getRowCount() { return data.length; }                                        
    public int getColumnCount() { return columnNames.length; }

public String getColumnName(int col) { return columnNames[col]; }
public Object getValueAt(int row, int col) { return data[row][col]; }
/**
 * On STM32MP2, privilege (column 4) is locked for peripherals listed under RISUP_PRIVILEGE_FORCED.
 * Otherwise, the privilege and lock columns are editable (MP2 columns 4 and 5, N6 columns 3 and 4)
 * and every other column is read-only.
 */
public boolean isCellEditable(int row, int col) { 
            RIFService rifSer = MxSystem.getMxMcu().getRIFService();
            
            // Example: an MP2 peripheral in the forced-privilege list gets false for column 4 but
            // still true for column 5.
            if(col == 4 && mcuFamily.contains("STM32MP2") && rifSer!=null ){
                
                if(rifSer.getRisupForced("RISUP_PRIVILEGE_FORCED").contains(this.getValueAt(row, 0).toString()) )
                    return false;
            
            }
            if((col >= 4 && mcuFamily.contains("STM32MP2") )|| col >= 3 && mcuFamily.contains("STM32N6") )
                return true;
            return false; }

/**
 * Only the privilege and lock columns store a value. When it differs from the old one and the cell
 * is editable, the new boolean is written as a string into the peripheral's RISUP map entry and an
 * EventGuiRisupChange event is fired.
 */
public synchronized void setValueAt(Object value, int row, int col)
{
    Object oldValue = getValueAt(row, col);
 
    // Same column split as isCellEditable: MP2 columns above 3 and N6 columns above 2.
    if((col > 3 && mcuFamily.contains("STM32MP2")) || (col > 2 && mcuFamily.contains("STM32N6")) ) {
    
        data[row][col]= value;
        // Example: unticking a privilege box replaces true with false, so the map update runs;
        // setting the same value again does nothing further.
        if(oldValue==null|| !oldValue.equals(value)) {
            
            // The row and column passed in are already model indexes (JTable converts them before
            // calling the model), so they are used as is for the editability check.
            int modelRow=row;
            int modelCol=col;
            
            
            // The indexes are also checked against the sizes taken from the last fill.
            if (row >= 0 && col >= 0 && col < nbCols && row < nbRows)
            {      
                // Privilege branch: MP2 column 4 or N6 column 3.
                if(col==4 && mcuFamily.contains("STM32MP2") || col == 3  && mcuFamily.contains("STM32N6") || (col == 2 && mcuFamily.contains("STM32N6") && conditionParser.checkCondition("S_CTX_PROJECT_FullSecure"))){
                    if(!model.isCellEditable(modelRow, modelCol)) return;   
                    RisupTableModel model=(RisupTableModel)getModel();
                    // Reads back the value just stored; a privilege or lock cell holds a Boolean,
                    // which is unboxed here.
                    boolean isClicked= (boolean)model.getValueAt(row, col);
                    Map RisupMap=RIFService.getRisupMap().get(model.data[row][0].toString()); 
                    RisupMap.put("Privilege",String.valueOf(isClicked));
                    // Listeners of the MxSystem property change are told that a privilege setting
                    // changed.
                    MxSystem.getMxSystem().firePropertyChange("EventGuiRisupChange","Privilege",true);


                }else if (col == 5 && mcuFamily.contains("STM32MP2") || col == 4  && mcuFamily.contains("STM32N6")|| (col == 3  && mcuFamily.contains("STM32N6") && conditionParser.checkCondition("S_CTX_PROJECT_FullSecure"))){
                    // Lock branch: MP2 column 5 or N6 column 4, handled the same way as privilege
                    // but under the "Lock" key.
                    if(!model.isCellEditable(modelRow, modelCol)) return;   
                    RisupTableModel model=(RisupTableModel)getModel();
                    boolean isClicked= (boolean)model.getValueAt(row, col);
                    Map RisupMap=RIFService.getRisupMap().get(model.data[row][0].toString());
                    RisupMap.put("Lock",String.valueOf(isClicked));
                    MxSystem.getMxSystem().firePropertyChange("EventGuiRisupChange","Lock",true);
                   
                }
            
            } 
        }

            
    }

}

/**
 * Column 1 reports Integer, and the secure, privilege and lock columns (MP2 from 3, N6 from 2)
 * report Boolean, so JTable picks its checkbox renderer and editor for them. Other columns report
 * TextRenderer.class.
 */
public Class getColumnClass(int c) {
        if (c == 1) return Integer.class;
        else if((c >= 3 && mcuFamily.contains("STM32MP2")) || c >= 2 && mcuFamily.contains("STM32N6")) return Boolean.class;
        return TextRenderer.class;
    }
}




        /**
         * Installed on the IP name column by clearAndFillTable; it draws names with a font that
         * changes on mouse hover and on the not-in-use color.
         */
        class TextRenderer extends JLabel implements TableCellRenderer {
            public TextRenderer() {
                setOpaque(true);
            }

            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {
                // Names are left-aligned; any other column it renders is centered.
                if (column == 0)
                    setHorizontalAlignment(SwingConstants.LEFT);
                else
                    setHorizontalAlignment(SwingConstants.CENTER);
                setBackground(STGraphicChart.WhiteBG.getColor()); // Default background

                // Model lookups need the model row, because the row sorter can reorder the view.
                int modelRow = convertRowIndexToModel(row);
                RisupTableModel model = (RisupTableModel)table.getModel();
                // Picks the text for the cell from the model value of its column.
                switch (column) {
                    case 0: // Peripherals names column
                        {
                            String v = (String) model.getValueAt(modelRow,0);
                            setText(v); break;
                        }
                   case 1: // ID column
                    {
                        String v = (model.getValueAt(modelRow,1).toString()); setText(v); break;
                        }
                    case 2: // third column content
                        {
                        String v = (String) model.getValueAt(modelRow,2); setText(v); break;
                    }
               }

                // Get the IP name  color of the row selected and mouseMoved in IP name cell
                Color IPColor = ((RisupUITable)table).getIPColor(modelRow);

                // Set name italic when the IP color is the "not in use" color
                Font f = getFont();
                // Starts from the current font's attributes and overrides weight, underline and
                // posture below.
                Map attributes = f.getAttributes();
                // Only a name cell whose view row has the hover flag gets the hover style.
                boolean mouseMovedIn = (column == 0) && ((RisupUITable)table).isMouseCurrentlyIn(row);

                // Derivate the corresponding font 
                if (mouseMovedIn ) attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_ULTRABOLD); 
                    else attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_LIGHT);
                if (mouseMovedIn ) attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                    else attributes.put(TextAttribute.UNDERLINE, -1);

                              
                // When a ColorsManager is present, a row whose color matches its NotInUseColor is
                // drawn italic (oblique); getIPColor returns null for an out-of-range row.
                if ((colorsMng != null) && (IPColor.getRGB() == colorsMng.getColor("NotInUseColor").getRGB()) )
                         attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
                else attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
                  
                setFont(f.deriveFont(attributes));

                // In grid mode each cell has a one-pixel left grid line. Without the grid, only
                // selected rows keep a left line, in the selection color.
                if (needShowGrid)
                    setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, gridColor));
                else {
                    if (((RisupUITable)table).isIPSelected(modelRow) )
                        this.setBorder(BorderFactory
                                        .createMatteBorder(0, 1, 0, 0, colorSelected));
                    else 
                        this.setBorder(BorderFactory.createEmptyBorder());
                }

                // set the cell foreground/background color
                int rowSelected = row;
                // The selected view row gets the ColorUnselected background and white text; other
                // rows get white and black. prepareRenderer sets both colors again after this
                // returns.
                if (rowSelected == table.getSelectedRow()) {
                    setBackground(ColorUnselected);
                    setForeground(Color.WHITE);
                } else if (rowSelected != table.getSelectedRow()) {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                
                
                return this;

            }
        }


        /*
         * the header renderer
         */
        class HeaderRenderer extends JLabel implements TableCellRenderer {
            /**
             * Opaque so the header background color is painted.
             */
            public HeaderRenderer() {
                setOpaque(true);
            }

            /**
             * Builds each header cell with a border, a sort icon and the column's tooltip.
             */
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row,
                    int column) {
                final boolean tooltips = true;
                // Tooltips are looked up by model column.
                int modelCol = convertColumnIndexToModel(column);

                if (needShowGrid)
                {
                    // Only the first column draws a left edge, so adjacent header cells do not
                    // double their shared border.
                    if (column == 0)
                    setBorder(BorderFactory
                                .createMatteBorder(1, 1, 1, 1, gridColor));
                    else
                    setBorder(BorderFactory
                                .createMatteBorder(1, 0, 1, 1, gridColor));
                    
                }
                else
                    setBorder(BorderFactory.createEmptyBorder());
                String text = value.toString();
                setText(text);
                setHorizontalAlignment(SwingConstants.CENTER);
                Icon sortIcon = null;
                // The sorter's order for this column picks the icon. When the sorter gives none
                // and clearAndFillTable sorted its input, column 0 shows the ascending icon.
                SortOrder sortOrder = getColumnSortOrder(column);
                if (sortOrder != null)
                    switch (sortOrder) {
                    case ASCENDING:
                        sortIcon = UIManager.getIcon("Table.ascendingSortIcon");
                        break;

                    case DESCENDING:
                        sortIcon = UIManager.getIcon("Table.descendingSortIcon");
                        break;

                    // An unsorted primary key also gets the descending icon.
                    case UNSORTED:
                        sortIcon = UIManager.getIcon("Table.descendingSortIcon");
                        break;
                    default: break;


                    }
                else if (((RisupUITable)table).isSortedBy1stColumn())
                    { if (column == 0) sortIcon = UIManager.getIcon("Table.ascendingSortIcon"); }
                    
                else
                    sortIcon = null;
                setIcon(sortIcon);
                if (tooltips)
                    text = getToolTipColumn(modelCol);
                // Wrapped in HTML so Swing renders the tooltip as HTML.
                setToolTipText("<html>" + text + "</html>");

                // Header cells use the selection color as background and colorPeripheralColumn for
                // the text.
                setBackground(colorSelected);
                setForeground(colorPeripheralColumn);

                return this;
            }
        }


    /**
     * Draws a boolean cell as a centered checkbox inside a panel, with the enabled state following
     * the family's rules.
     */
    public class BooleanRenderer extends JPanel implements TableCellRenderer {
        private static final long serialVersionUID = 1L;
        private JCheckBox checkbox;

    public BooleanRenderer() {
                    super(new BorderLayout());
                    checkbox = new JCheckBox();
                    checkbox.setOpaque(true);
                    checkbox.setHorizontalAlignment(SwingConstants.CENTER);
                    this.add(checkbox);
        }

               public Component getTableCellRendererComponent(JTable table,
                   Object value, boolean isSelected, boolean hasFocus,
                   int row, int column) {
              // The value must be a non-null Boolean, or the cast and unboxing fail.
              boolean v = ((Boolean) value).booleanValue();
            convertRowIndexToModel(row);
              checkbox.setVisible(false);
              // Colors follow the table's selection state for this row.
              if (!isSelected)
                {
                checkbox.setForeground(ColorUnselected);
               checkbox.setBackground(table.getBackground());
                }
                else
                 {
                  checkbox.setForeground(colorSelected);
                  checkbox.setBackground(table.getSelectionBackground());
                };
              
              RIFService rifSer = MxSystem.getMxMcu().getRIFService();
              // On STM32MP2, Secure (column 3) is always shown disabled, and Privilege (column 4)
              // is disabled for peripherals in the forced-privilege list. Because && binds tighter
              // than ||, the column 3 test stands alone.
              if(mcuFamily.contains("STM32MP2") ){

                    if (column == 4 &&  rifSer!=null && rifSer.getRisupForced("RISUP_PRIVILEGE_FORCED").contains(table.getValueAt(row, 0).toString()) || column == 3)
                            checkbox.setEnabled(false) ; 
                    else checkbox.setEnabled(true) ;
              }
              else {
                // On N6, the Secure column (2) is drawn disabled.
                if (column == 2)
                    checkbox.setEnabled(false) ;
                else checkbox.setEnabled(true) ;

              }
              // Both branches end with the checkbox visible and its tick equal to the value.
              if (v)
                {
                   checkbox.setVisible(v);
                   checkbox.setSelected(v);

                }
              else
                {
                    checkbox.setSelected(v );
                    checkbox.setVisible(true);
               }

              return this;
          }
    }



        /*
         * a class under which is defined the popup GUI displayed when mouse is over
         * a cell of the UI table
         */
        protected class Popup extends JToolTip {
            /**
             * The component whose bounds and screen location the getters below report; it must be
             * set through setContainer before any of them is called.
             */
            private JComponent container;
            public int getContainerBoundLeft() { return container.getBounds().x; }
            public int getContainerBoundRight() { return container.getBounds().x
                            + container.getBounds().width; }
            public int getContainerBoundTop() { return container.getBounds().y; }
            public int getContainerBoundBottom() { return container.getBounds().y
                            + container.getBounds().height; }
            public void setContainer(JComponent container) {this.container = container;}
            public Point getContainerLocationOnScreen() { return container.getLocationOnScreen(); }
        }



        /**
         * Turns grid lines and cell spacing on or off. needShowGrid is updated as well, so the
         * renderers switch between grid borders and selection borders.
         */
        public void showGrid(boolean toShow) {
            setShowGrid(toShow);
            if (toShow)
                this.setIntercellSpacing(defaultInterCellSpace);
            else
                this.setIntercellSpacing(new java.awt.Dimension(0, 0));
                needShowGrid = toShow;
        }


        /**
         * This listener implements a mouseMoved event handler to implement the
         * behavior requested by the 1st column renderer
         *
         */
        public class RisupTableMouseListener extends MouseAdapter {
            /**
             * Keeps the hover flag on the name cell under the pointer and hides the popup when the
             * pointer is over any other column.
             */
            public void mouseMoved(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int col = columnAtPoint(e.getPoint());

                if (col > 0) {
                         popup.setVisible(false);
                        popup.setTipText("");
                }
                // Model row count; rowAtPoint returns -1 outside the rows, which fails the range
                // check below.
                int nbRows = getModel().getRowCount();
                
                // Clears every flag first, so at most one row is marked after each move.
                cancelAllMouseMovedIn(0);         //Put at false value for all rows    
                
                if (col == 0 && row >= 0 && row < nbRows)
                    setHasMouseMovedIn(row, true);
                
                // Repaints the table so TextRenderer redraws the previous and new hovered names.
                repaint();           
            }
        }

        /**
         * Returns the order of the primary sort key when it is on this column; returns null when
         * the column is not the primary key or no sorter is set.
         */
        public SortOrder getColumnSortOrder(int column)  {
            SortOrder rv = null;
            if (getRowSorter() == null)
                return rv;
            List<? extends RowSorter.SortKey> sortKeys = getRowSorter().getSortKeys();
            // Compares in model space, since sort keys use model columns and the argument is a
            // view column.
            if (!sortKeys.isEmpty() && sortKeys.get(0).getColumn() == convertColumnIndexToModel(column))     {
                rv = sortKeys.get(0).getSortOrder();
            }
            return rv;
        }

        public boolean needShowHeaderInBold ()      {      return (isHeaderInBold);       }
        /**
         * True only when the last clearAndFillTable call sorted its input.
         */
        public boolean isSortedBy1stColumn ()       {      return (IPsSorted); }

        /**
         * Finds the cell under the current mouse pointer and turns its value into an IP through
         * MxSystem.getMxMcu().getIP; returns null when no cell is under the pointer or the first
         * cell found does not hold a String.
         */
        private IP getIPfromJTable(JComponent c) {
            IP ip = null;
            // Uses the global pointer position rather than an event, so it reflects where the
            // mouse is at call time.
            PointerInfo pointerInfo = MouseInfo.getPointerInfo();
            Point pt = pointerInfo.getLocation();
            // Converts the screen point into c's coordinates so it can be tested against cell
            // rectangles.
            SwingUtilities.convertPointFromScreen(pt, c);
            boolean foundCell = false;
            // Scans each view cell until one contains the point; foundCell stops the outer loop
            // after the inner break.
            for (int rowIndex = 0; rowIndex < ((JTable) c).getModel()
                    .getRowCount() && !foundCell; rowIndex++) {
                for (int colIndex = 0; colIndex < ((JTable) c).getModel()
                        .getColumnCount(); colIndex++) {
                    Rectangle rec = ((JTable) c).getCellRect(rowIndex, colIndex, true);
                    if (rec.contains(pt)) {
                        int colModel = ((JTable) c).convertColumnIndexToModel(colIndex);
                        int rowModel = ((JTable) c).convertRowIndexToModel(rowIndex);
                        Object obj = ((JTable) c).getModel().getValueAt(rowModel, colModel);
                        // Only String cells trigger a lookup, such as a name or, on MP2, a CID; ID
                        // and boolean cells are ignored.
                        if (obj instanceof String) {
                            ip = MxSystem.getMxMcu()
                                    .getIP((String) obj);

                            foundCell = true;
                            break;
                        }
                    }
                }
            }
            return ip;
        }

}
