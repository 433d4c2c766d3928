/*
 * Provides a Swing table for editing the RISAF subregions of one memory. Each user edit is
 * checked, written to a RIF IP parameter through RifView.rifSetIpParameterValue, and only then
 * stored in the cell model. Parameter names are built from the Risaf prefix, memoryName, the
 * subregion number row+1 and a per-column suffix, so memoryName must be set before any edit; the
 * constructor sets it. Rows come in pairs that share one first-column cell, and each pair is
 * editable only while its region's CID filtering parameter reads true.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.components.swing.DefaultCellAttribute;
import com.st.components.swing.DynamicCellTableModel;
import com.st.components.swing.MultiSpanCellTable;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.plugins.util.risafConstants;
import com.st.microxplorer.stobjects.STPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Subregions table managing class
 *
 *
 */
public class MemorySubregionsTable extends MultiSpanCellTable {
	public String memoryName1 = "";
	
	private static final long serialVersionUID = 1L;
	/**
	 * memory name 
	 */
	public String memoryName;
	/**
	 * the Risaf table
	 */
	public JTable table;
	/**
	 * the Risaf table grid color 
	 */
	private static final Color gridColor = STGraphicChart.VeryLightGray90percent.getColor();
	/**
	 * indicates if the table is editable or not
	 */
	public boolean editStatus = false;
	/**
	 * the panel that contains the risaf table
	 */
	public STPanel RisafPanel = new STPanel();
	/**
	 * the main risaf panel
	 */
	private RisafMainPanel mainRisafPanel;
	/**
	 * the table model
	 */
	public DynamicCellTableModel risafModel;
	/**
	 * the table name
	 */
	public final String tableName = "Risaf Table";
	/**
	 * the data object that initializes the table
	 */
	private Object[][] data;
	/**
	 * the combo box for the source identifier
	 */
	private JComboBox<String> SRCID = new JComboBox<String>();
	/**
     * the combo box for the delegated CID when enabled
     */
	private JComboBox<String> delegatedCID = new JComboBox<String>();
	/**
	 * the table number of rows 
	 */
	private int rowNb;
	/**
	 * color when selected
	 */
	private static final Color colorSelected = STGraphicChart.LightBlue.getColor();
	/**
	 * color when unselected
	 */
	private static final Color ColorUnselected = STGraphicChart.WhiteBG.getColor();
	/**
	 * RIF service used to access to the RIF 
	 */
	private RIFService rif = MxSystem.getMxMcu().getRIFService();
	/**
	 * the RIF IP
	 */
	private IP rifIP = MxSystem.getMxMcu().getRIF();
	/**
	 * Table mouse listener
	 */
	RisafTableMouseListener mouseListener;
	/**
	 * single space written to clear a subregion name
	 */
	public String clear =" ";
	private static final Pattern HEXADECIMAL_PATTERN = Pattern.compile("0x\\p{XDigit}+"); // hex with 0x prefix
	
	/**
	 * Order matters: the combo boxes are rebuilt before they are installed as editors, and
	 * memoryName is set before createData reads it. The size argument must equal the number of
	 * data rows and also becomes rowNb.
	 */
	public MemorySubregionsTable(List<String> colNames,int size,  RisafTableModel model, String memoryName) {
		super(new DynamicCellTableModel(colNames, size), true);
		// Replaces the combo boxes made by the field initializers; the editors installed below
		// wrap these new instances.
		createComboBox();
		setRowNb(size);
		setMemoryName(memoryName);
		data = model.createData(memoryName);
		for(int i=0;i<size;i++){
			for(int j=0;j<colNames.size();j++){
			   // Writes straight into the model rather than through this table's setValueAt
			   // override, so filling the table sends nothing to the RIF and skips all validation.
			   getModel().setValueAt(data[i][j], i, j); 
			}
		}
		
		DynamicCellTableModel tableModel = (DynamicCellTableModel) getModel();

		/*
		 * Configures multi row span area: each pair of rows shares the first column
		 */
		int colsNb = tableModel.getColumnCount();
		int rowsNb = tableModel.getRowCount();
		DefaultCellAttribute cellAtt = (DefaultCellAttribute) tableModel.getCellAttribute();
		// The span grid must be sized to the final row and column counts before any rows are
		// combined.
		cellAtt.initSpanValue(rowsNb, colsNb);	

				for (int i = 0; i < rowsNb; i++) {
					// The array is built left to right, so i is read and then incremented; with
					// the loop's own i++ each pass advances by two. For example, i=0 merges rows
					// {0,1} in column 0 and the next pass starts at 2.
					cellAtt.combineRows(new int[] { i, ++i }, 0);
				}
		
		/*
		 * Configures the table 
		 */
		setShowGrid(true, true);
		// Cell class comes from getColumnClass, so String columns get the centered TextRenderer
		// and Boolean columns get the checkbox renderer.
		setDefaultRenderer(String.class, new TextRenderer());// center the text
		setDefaultRenderer(Boolean.class, new BooleanRenderer());
		setName(tableName);
		setRowHeight(30);
		// Flag columns from index 8 onward are narrowed to 30; columns 0, 1, 4 and 5 are then
		// widened to 60.
		for(int i=8;i<getColumnCount();i++){
		getColumnModel().getColumn(i).setPreferredWidth(30);
		}
	     setBorder(BorderFactory.createLineBorder(gridColor));
	     getColumnModel().getColumn(4).setPreferredWidth(60);
	     getColumnModel().getColumn(5).setPreferredWidth(60);
	     getColumnModel().getColumn(0).setPreferredWidth(60);
         getColumnModel().getColumn(1).setPreferredWidth(60);
		// The table field refers to this instance itself, so getTable returns the subregion table.
		setTable(this);
		// Columns 4 and 6 edit by selection from fixed choice lists instead of free text.
		getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(SRCID)); //setting up combo box
		getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(delegatedCID));
		// disable sorting
		setSortable(false);
		
		}
	
	/**
	 * colors cells by selection and editability
	 */
	@Override
	public  Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		 // The background follows row selection, and the foreground marks editability. Because
		 // isCellEditable reads RIF parameters, that lookup runs for every painted cell.
		 Component c =  super.prepareRenderer(renderer, row, column);
	        if (isRowSelected(row)) {
	            c.setBackground(getSelectionBackground());
	        } else {
	        	c.setBackground(getBackground());
	        }
	        if(isCellEditable(row,column)){
	           c.setForeground(RifConstants.editableColor);
	           }
	        else
	        c.setForeground(RifConstants.nonEditableColor);
	        return c;
}
    /**
     * custom boolean Renderer
     *
     */
    public class BooleanRenderer extends JPanel implements
            TableCellRenderer {

		private static final long serialVersionUID = 1L;

		private JCheckBox checkbox = new JCheckBox();

        public BooleanRenderer() {
            super(new BorderLayout());
            checkbox = new JCheckBox();
            checkbox.setOpaque(true);
            checkbox.setHorizontalAlignment(JLabel.CENTER);
            add(checkbox);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // The value is unboxed, so every cell drawn by this renderer must hold a non-null
            // Boolean.
            boolean v = (Boolean) value;
            checkbox.setVisible(true);
            setBorder(BorderFactory.createMatteBorder (1, 0, 0, 1,gridColor)); //grid
            // Converts view indices to model indices before the editability check; with sorting
            // disabled the two are the same.
            row = table.convertRowIndexToModel(row);
            column = table.convertColumnIndexToModel(column);
            // Both branches show the stored value; only a non-editable cell disables the checkbox,
            // which greys it out.
            if (!table.isCellEditable(row, column)) {
               checkbox.setSelected(v);
               checkbox.setEnabled(table.isCellEditable(row, column));
               checkbox.setVisible(true);
            }else{
            	
                checkbox.setSelected(v);
                checkbox.setEnabled(true);
            }
            
            // The checkbox background is painted to match the row state so that the selection
            // highlight fills the whole cell.
            if (!isSelected) { 
                    checkbox.setForeground(table.getBackground());
                    checkbox.setBackground(table.getBackground());
            } else {
                checkbox.setForeground(table.getSelectionBackground());
                checkbox.setBackground(table.getSelectionBackground());
            }
            return this;
        }
    }
    
    public String getMemoryName() {
		return memoryName;
	}
    
    public int getRowNb() {
		return rowNb;
	}
    
	public void setRowNb(int rowNb) {
		this.rowNb = rowNb;
	}

	/**
	 * custom text renderer
	 *
	 */
    private static class TextRenderer extends DefaultTableCellRenderer implements TableCellRenderer{
		private static final long serialVersionUID = 1L;

		public TextRenderer() {
			super();
			setOpaque(true);
			setHorizontalAlignment(JLabel.CENTER);
		}

		@Override
        public Component  getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// White is set first, and the default renderer's result is then recolored to the
			// table's selection or normal background.
			setBackground(STGraphicChart.WhiteBG.getColor());
			Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (isSelected) {
				cell.setBackground(table.getSelectionBackground());
			} else {
				cell.setBackground(table.getBackground());
			}
			return cell;
		}
    }
    public void showPopup(){
    	// With no parent component the dialog is centered on the screen and blocks until it is
    	// dismissed.
    	JOptionPane.showMessageDialog(null, "The value should be Hexadecimal with format 0x...");
    }
    
    @Override
	public void setValueAt(Object aValue, int row, int column) {
    	// Dispatches on the model column. Each branch writes the RIF parameter for subregion row+1
    	// before updating the cell. Column 0 has no branch, so edits to it are dropped.
    	if(column == 1){
	        // An empty name is stored in the RIF as the single space in clear, while the cell
	        // itself keeps the empty string.
	        if(aValue.toString().isEmpty()){
                RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.regionName), clear);
	        }
	        else
	            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.regionName), String.valueOf(aValue));
	        super.setValueAt(aValue, row, column);	    
    	}
    	 else if(column == 2){

    		// A value that is not hex leaves both the RIF and the cell unchanged.
    		if(!isHexadecimal(aValue)){
                 showPopup();
             }
    		else{
                  // On success verify_Start_Address_Input has already written the RIF parameter.
                  // The rejection message reads the same two defaults that define the accepted
                  // range.
                  if(verify_Start_Address_Input(aValue, row, column))
                  super.setValueAt(aValue, row, column);
                  else
                  JOptionPane.showMessageDialog(null, "The start address offset should be between "+rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat("1").concat(risafConstants.startAddress)).getDefaultValue() + " and "+ rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat("_End_Address")).getDefaultValue());
             }
       }
         else if(column == 3){
             if(!isHexadecimal(aValue)){
                 showPopup();
             }
             else{

                     // The size check writes the RIF parameter itself and shows its own message
                     // when it rejects the value; the fourth argument is not read.
                     if(verify_Region_Size_Input(aValue, row, column, 14))
                    super.setValueAt(aValue, row, column);
            }
         }
         
         else if(column == 4){

             // Column 4 holds the chosen source identifier, and column 6 below holds the delegated
             // CID.
             RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.srcid), String.valueOf(aValue));
             super.setValueAt(aValue, row, column);	    
     	}
    	
         else if(column == 6){

             RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.deldegatedcid), String.valueOf(aValue));
             super.setValueAt(aValue, row, column);	    
     	}
         else if(column == 5 || column == 7 || column == 8 || column == 9 || column == 10 || column == 11 || column == 12){
           // Runs before super.setValueAt, so mouseClicked still sees the old cell value and
           // writes its negation to the RIF. The parameter therefore flips relative to the old
           // value, whatever aValue holds.
           mouseClicked(row, column);
           super.setValueAt(aValue, row, column);
         
         }
		}
    public boolean verify_Region_Size_Input(Object aValue, int row, int column, int nbrows){	
    	// Drops the first two characters, which isHexadecimal guarantees are 0x. For example,
    	// 0x3000 parses to 12288.
    	long decimal=Long.parseLong((String.valueOf(aValue)).substring(2),16);
    	double dec = Double.valueOf(decimal);
    	// The RIF default strings must also begin with a two-character prefix, and their digits
    	// must fit in an int, because Integer.parseInt throws NumberFormatException otherwise.
    	double maxSize = Double.valueOf(Integer.parseInt((String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum)).getDefaultValue())).substring(2), 16));
    	double granularity = Double.valueOf(Integer.parseInt((String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.granularity)).getDefaultValue())).substring(2), 16));
	    // Example with granularity 0x1000 (4096): 0x3000 (12288) gives remainder 0 and is accepted
	    // if it is at most maxSize, while 0x1800 (6144) is rejected. If granularity is zero the
	    // remainder is NaN, so every value is rejected.
	    if(dec <= maxSize && dec%granularity == 0){
	    	RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.regionSize), String.valueOf(aValue));
		    return true;
		}else{
	    // The message text reads the defaults through rifIP, whereas the check reads them through
	    // rif.
	    JOptionPane.showMessageDialog(null, "the subregion size should be multiple of "+rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.granularity)).getDefaultValue()+" and should not exceed "+rifIP.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.sum)).getDefaultValue());
	    return false;
		}
	   }
	
    public synchronized boolean verify_Start_Address_Input(Object aValue, int row, int column) {
    	// The row and column are only used to name the RIF parameter; the column argument is not
    	// read.
    	long decimal=Long.parseLong((String.valueOf(aValue)).substring(2),16);
    	double dec = Double.valueOf(decimal);
		
    	// The upper bound is the memory's _End_Address default, and the lower bound is subregion
    	// 1's default start address, for every row.
    	double maxAddress = Double.valueOf(Integer.parseInt((String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat("_End_Address")).getDefaultValue())).substring(2),16));
    	 double minAddress = Double.valueOf(Integer.parseInt((String.valueOf(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat("1").concat(risafConstants.startAddress)).getDefaultValue())).substring(2),16));
    	 // Both bounds are inclusive. For example, with bounds 0x0 and 0xFFFF, 0xFFFF is accepted
    	 // and 0x10000 is rejected.
    	 if(dec <= maxAddress && dec >= minAddress){
    		 RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.startAddress), String.valueOf(aValue));
    		 return true;
      }else{
    	    // Nothing is written on rejection; the caller shows the range message.
    	    return false;
       }
	}
    
    public void setMemoryName(String memoryName) {
		this.memoryName = memoryName;
	}
    /************ combo boxes for the source identifier and the delegated CID **************/
	private void createComboBox(){
		// Both lists are filled from rif.Risaf_CID using the literal parameter names shown,
		// whatever memoryName holds.
		SRCID = new JComboBox<String>(rif.Risaf_CID("RISAF_CPUAXI_RAM0", "RISAF_CPUAXI_RAM0_SubRegion1_SRCID_"));
		delegatedCID = new JComboBox<String>(rif.Risaf_CID("RISAF_CPUAXI_RAM0", "RISAF_CPUAXI_RAM0_SubRegion1_Delegated_CID"));
	
	}
	
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Columns 0 to 4 and 6 hold text; columns 5 and 7 onward hold Boolean flags and are
			// edited through mouseClicked.
			if ((columnIndex == 0) || (columnIndex == 1) || (columnIndex == 2) || (columnIndex == 3) ||(columnIndex == 4) ||(columnIndex == 6))
				return String.class;
			else return Boolean.class;
		}
		
		protected boolean isHexadecimal(Object aValue){
			 
			// matches() requires the whole string to fit, with a lowercase x. So 0x1F passes,
			// while 0X1F, 0x and 1F fail.
			Matcher matcher = HEXADECIMAL_PATTERN.matcher((String.valueOf(aValue)));
			
			return matcher.matches();
		}
		
		public void setMainRisafPanel(RisafMainPanel mainRisafPanel) {
			this.mainRisafPanel = mainRisafPanel;
		}
		
	/**
	 * Every override only calls the empty KeyAdapter method, so key events trigger nothing here.
	 */
	public class RisafTableKeyListener extends KeyAdapter{

		@Override
		public void keyTyped(KeyEvent e) {
			super.keyTyped(e);
		}

		@Override
		public void keyPressed(KeyEvent e) {
			super.keyPressed(e);
		}

		@Override
		public void keyReleased(KeyEvent e) {
			super.keyReleased(e);
		}
	}
	/**
	 * mouse listener for the table
	 */
	public class RisafTableMouseListener extends MouseAdapter{
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}
		@Override
		public void mouseMoved(MouseEvent e) {
		
		}
		
		@Override
		public void mouseClicked(MouseEvent e) {
		
		}
	}
	/**
	 * CID filtering parameter
	 * @param region the region number
	 * @return whether CID filtering is enabled for that region of the memory
	 */
	public boolean cidFiltering(String region){
		// Boolean.valueOf yields true only for the text true, ignoring case; any other display
		// value, including null, yields false.
		return Boolean.valueOf(rif.getParameterDisplayValue(rif.getParameter(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.region).concat(region).concat(risafConstants.cidFilteringMemory))));
		
	}
	

	@Override
	public boolean isCellEditable(int row, int column){
		// Rows 2k and 2k+1 belong to region k+1, for rows 0 to 21. For example, row 5 checks
		// region 3. Column 0 is never editable, and rows 22 and above always return false. The
		// column test runs first, so column 0 skips the RIF lookup.
		if(((row == 0)||row == 1) && column!=0 && cidFiltering("1") ==true){
			return true;
		}
		else if(((row == 2)||row == 3) && column!=0 && cidFiltering("2") ==true){
			
			return true;
		}
		else if(((row == 4)||row == 5) && column!=0 && cidFiltering("3") ==true){
			return true;
		}
		else if(((row == 6)||row == 7) && column!=0 && cidFiltering("4") ==true){
			return true;
		}
		else if(((row == 8)||row == 9) && column!=0 && cidFiltering("5") ==true){
			return true;
		}
		else if(((row == 10)||row == 11) && column!=0 && cidFiltering("6") ==true){
			return true;
		}
		else if(((row == 12)||row == 13) && column!=0 && cidFiltering("7") ==true){
			return true;
		}
		else if(((row == 14)||row == 15) && column!=0 && cidFiltering("8") ==true){
			return true;
		}
		else if(((row == 16)||row == 17) && column!=0 && cidFiltering("9") ==true){
			return true;
		}
		else if(((row == 18)||row == 19) && column!=0 && cidFiltering("10") ==true){
			
			return true;
		}else if(((row == 20)||row == 21) && column!=0 && cidFiltering("11") ==true){
			
			return true;
		}
 else{
	return false;
	 }
		
  }
	public void mouseClicked(int row, int column) {
		
		// The cell must hold a non-null Boolean, and it must still hold the value from before the
		// edit.
		boolean isClicked = (Boolean) getValueAt(row, column);
		// Each flag column maps to one subregion parameter suffix, and the negated old value is
		// written to it. Any column outside 5 and 7 to 12 writes nothing.
		switch(column){
		case 5:
		     RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.cidfiltering), String.valueOf(!isClicked));
             break;
		
		case 7:
		     RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.delegationenabled), String.valueOf(!isClicked));
             break;     
		case 8:
            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.read), String.valueOf(!isClicked));
            break;
		case 9:
            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.write), String.valueOf(!isClicked));
            break;
		case 10:
            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.secure), String.valueOf(!isClicked));
			break;
		case 11:
            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.priv), String.valueOf(!isClicked));
			break;
		case 12:
            RifView.rifSetIpParameterValue(risafConstants.Risaf.concat(getMemoryName()).concat(risafConstants.subregion).concat(Integer.toString(row+1)).concat(risafConstants.lock), String.valueOf(!isClicked));
			break;		
		default : break;
		}
		
	}
	
	public DynamicCellTableModel getRisafModel() {
		return risafModel;
	}
	
    public JTable getTable() {
		return table;
	}
	
	public void setTable(JTable table) {
		this.table = table;
	}
	
	public void setRisafModel(DynamicCellTableModel risafModel) {
		this.risafModel = risafModel;
	}
}
