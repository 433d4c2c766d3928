package com.st.microxplorer.plugins.risab;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifView;
import com.st.microxplorer.plugins.util.ColumnGroup;
import com.st.microxplorer.plugins.util.ColumnHeaderToolTips;
import com.st.microxplorer.plugins.util.GroupableHeader;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.plugins.util.RisabConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Swing table for the regions of one memory, one row per region and one column per setting. Edits
 * to a cell are written to the RIF parameters through RifView, then the model is rebuilt from
 * those parameters. The fields risabTable and risabModel hold this table (once createUIRisab has
 * run) and its model, and setValueAt and mouseClicked act through them.
 */
public class RisabTable  extends JTable implements PropertyChangeListener {
	public RisabTable risabTable;
	public RisabTableModel risabModel;
	private JPanel risabPanel;
	private static final Color colorSelected = STGraphicChart.LightBlue.getColor();
	private static final Color ColorUnselected = STGraphicChart.WhiteBG.getColor();
	private RIFService rif=MxSystem.getMxMcu().getRIFService();
	private IP RIF_IP=MxSystem.getMxMcu().getRIF();
	private JComboBox<String> Owners= new JComboBox<String>();
	private String name, regionname;
	public double memorySize;
	/**
	 * Matches only a lower-case "0x" prefix followed by at least one hex digit, so "0X10", "10"
	 * and "0x" are all refused.
	 */
	private static final Pattern HEXADECIMAL_PATTERN = Pattern.compile("0x\\p{XDigit}+");
	/**
	 * Single space written as the region name when the name cell is cleared, so the parameter is
	 * never set to an empty string.
	 */
	public String clear=" ";
	


	

@Override
public Component prepareRenderer(TableCellRenderer renderer,int row, int column)
{

        // Text colour comes from whether the cell is editable, and the background from whether its
        // row is selected.
        Component c = super.prepareRenderer(renderer, row, column);

		if( isCellEditable(row, column)  )
			c.setForeground(RifConstants.editableColor);
		else
			c.setForeground(RifConstants.nonEditableColor);

		if(isRowSelected(row))
			c.setBackground(getSelectionBackground());
		else
			c.setBackground(getBackground());

        return c;
}

/**
 * The model is stored in risabModel, which setValueAt and mouseClicked read from. name is taken
 * from that model and later used as the prefix of every parameter name.
 */
public RisabTable(RisabTableModel instance) {
	  super(instance);
	  this.setModel(instance);
	  risabModel = instance;
	  MxSystem.getMxSystem().addPropertyChangeListener(this);
	 
	  this.setDefaultRenderer(Boolean.class, new RisabTable.BooleanRenderer());
	  name=risabModel.getMemoryName();
	  this.setDefaultRenderer(String.class, new RisabTable.TextRenderer());

	  }




@Override
public void setValueAt(Object aValue, int row, int column) {
	// The view indexes are turned into model indexes through risabTable, so createUIRisab
	// must have run before any edit. The model row picks the region name from
	// ListRegionsName, which has to follow the same row order as the model.
	int rowIndex=risabTable.convertRowIndexToModel(row);
	int colIndex=risabTable.convertColumnIndexToModel(column);
	regionname=RisabConstants.ListRegionsName[rowIndex];
    // The model is updated first, so NewValue below is the value just stored, and column 6 checks
    // the sum over rows that already contain this edit.
    super.setValueAt(aValue, row, column);
    String NewValue=risabModel.getValueAt(rowIndex, colIndex).toString();
    // Columns other than name (1), owner (2) and region size (6) hold booleans, and they go
    // through mouseClicked using the view indexes, which it converts again.
    if(colIndex!=1 && colIndex!=2 && colIndex!=6)
 	{	//Boolean cells are handled like a click on the cell
 		mouseClicked(row, column);	 	
 	}
 	else 
 	
	{
 	switch (colIndex){
 	

 	
	case 1: //In case of name change
			// An empty name is stored as the single-space clear value.
			if (NewValue.isEmpty())	{RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.RegionNameSuffix),clear);}
			else			
				//if the new value is different from empty
				RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.RegionNameSuffix),NewValue);
		 		
	break;
	
	case 2: //In case of owner change
			RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.owner),NewValue);	
	break;
	
	case 6: //In case of Region size change
		
		//check if the value is Hexadecimal
		if (isHexadecimal(aValue)==false){showPopup();}
					else {
					//check if the value is greater than max value!
							if (verifyRegionSizeInput(aValue,row,column)==true) {
								RefParameter refRegionSize = RIF_IP.getParameter(name.concat("_" + regionname).concat(RisabConstants.regionSizeSuffix));
								// The sum covers the first six view rows only, so this check
								// assumes the table has at least six rows.
								if(verifyTotalSize(6)==true)		{
									RifView.rifSetIpParameterValue(refRegionSize.getName(),String.valueOf(aValue));}
								else 
									JOptionPane.showMessageDialog(null, "Please verify the region size again");}	
									else
										JOptionPane.showMessageDialog(null, "The region size off all subregions should not exceed "+RIF_IP.getParameter(name.concat(RisabConstants.regionSizeSumSuffix)).getDefaultValue());}
	break;}
 	}
	
	// The model is rebuilt from the RIF parameters, so a size that failed the checks above is
	// shown with its stored value again. The model registered for this memory, the one of this
	// table, is refilled from those parameters.
	risabModel.createData();
	
	//Refresh the table
	RisabTableModel.getInstance(name);

	
	}

//Popup: message of error format for cell value of region size
public void showPopup()
{
	JOptionPane.showMessageDialog(null, "The value should be Hexadecimal with format 0x...");
}

	//check format of Region size value
protected boolean isHexadecimal(Object aValue)  {
	// String.valueOf turns a null value into "null", which fails the pattern instead of throwing.
	final Matcher matcher = HEXADECIMAL_PATTERN.matcher(String.valueOf(aValue));
	return matcher.matches();
}

//check if the cell region size value is less or equal than max value	
public synchronized boolean verifyRegionSizeInput(Object aValue, int row, int column) {
	// Strips the "0x" prefix and reads the rest as base 16. For example, "0x1000" gives 4096.
	// Digits past the range of a long are read too, and exceed the limit below.
	double decimal = new BigInteger(String.valueOf(aValue).substring(2), 16).doubleValue();
	// The limit is the default value of this region's size parameter, read the same way. The
	// default must itself start with a two-character prefix such as "0x", or the parse fails.
	double maxSize = Double.valueOf(Long.parseLong(String.valueOf(RIF_IP.getParameter(name.concat("_" + regionname).concat(RisabConstants.regionSizeSuffix)).getDefaultValue()).substring(2), 16));
	if (decimal<=maxSize) return true; else return false;
}
	
//Get the sum of all the region size values and compare it to the max memory size
public synchronized boolean verifyTotalSize(int nbRow) {

	// The limit is the default value of the memory-wide size-sum parameter. Each row's size is
	// added as a double. For example, 0x1000 + 0x2000 = 12288, which must stay at or below the
	// limit.
	double maxiMumSize =  Double.valueOf(Long.parseLong(rif.getParameter(name.concat(RisabConstants.regionSizeSumSuffix)).getDefaultValue().substring(2), 16));
     
	memorySize=0;     

	// The values are read from model column 6 and rows 0 to nbRow-1, so a moved column does not
	// change which cells are added.
	for (int i = 0; i < nbRow; i++) 				
				//Sum of regions size
				memorySize =memorySize+Double.valueOf(Long.parseLong(String.valueOf(RisabTable.this.getModel().getValueAt(i,6)).substring(2), 16));

	if (memorySize <= maxiMumSize) return true; else return false;
	}


//Define the heading of columns
  @Override
    protected JTableHeader createDefaultTableHeader() {
	return new GroupableHeader(columnModel);}

  
  
	public JPanel createUIRisab() { 
	//Create the GUI
		
	risabPanel = new JPanel();
	// Building the UI makes this instance the risabTable that later edits go through.
	risabTable=this;
	risabTable.setRowHeight(30);
	 
		
	 //Preferred width for some columns
    for (int c = 3; c < risabTable.getColumnCount(); c++) {
        // Columns 3 and up are narrow checkbox columns. Start address (5) and size (6) get a width
        // of 60 in the next loop.
        if (c!=5 && c!=6) risabTable.getColumnModel().getColumn(c).setPreferredWidth(30);} 
      
    for (int c = 5; c <7; c++) { risabTable.getColumnModel().getColumn(c).setPreferredWidth(60); }
    
        //Create column groups
	      TableColumnModel cm = risabTable.getColumnModel();
	      ColumnGroup g_masterCID0;
	      g_masterCID0 = new ColumnGroup("Master CID0");
	      // Each master CID group takes three columns in read, write, priv order, matching cases 8
	      // to 28 in mouseClicked. Columns 8 to 28 must exist, so the model needs at least 29
	      // columns.
	      g_masterCID0.add(cm.getColumn(8));
	      g_masterCID0.add(cm.getColumn(9));
	      g_masterCID0.add(cm.getColumn(10));
	     
	     
	      
	      ColumnGroup g_masterCID1;
	      g_masterCID1 = new ColumnGroup("Master CID1");
	      g_masterCID1.add(cm.getColumn(11));
	      g_masterCID1.add(cm.getColumn(12));
	      g_masterCID1.add(cm.getColumn(13));
	      
	      
	      ColumnGroup g_masterCID2;
	      g_masterCID2 = new ColumnGroup("Master CID2");
	      g_masterCID2.add(cm.getColumn(14));
	      g_masterCID2.add(cm.getColumn(15));
	      g_masterCID2.add(cm.getColumn(16));
	      
	      ColumnGroup g_masterCID3;
	      g_masterCID3 = new ColumnGroup("Master CID3");
	      g_masterCID3.add(cm.getColumn(17));
	      g_masterCID3.add(cm.getColumn(18));
	      g_masterCID3.add(cm.getColumn(19));
	      
	      ColumnGroup g_masterCID4;
	      g_masterCID4 = new ColumnGroup("Master CID4");
	      g_masterCID4.add(cm.getColumn(20));
	      g_masterCID4.add(cm.getColumn(21));
	      g_masterCID4.add(cm.getColumn(22));
	      
	      
	      ColumnGroup g_masterCID5;
	      g_masterCID5 = new ColumnGroup("Master CID5");
	      g_masterCID5.add(cm.getColumn(23));
	      g_masterCID5.add(cm.getColumn(24));
	      g_masterCID5.add(cm.getColumn(25));
	      
	      ColumnGroup g_masterCID6;
	      g_masterCID6 = new ColumnGroup("Master CID6");
	      g_masterCID6.add(cm.getColumn(26));
	      g_masterCID6.add(cm.getColumn(27));
	      g_masterCID6.add(cm.getColumn(28));
	 
    
 //Add Column names for static columns'header using own table header
	
	   for (int c = 0; c < cm.getColumnCount(); c++) {
		   // columnNames and mToolTipColumn must each have at least one entry per column.
		   risabTable.getTableHeader().getColumnModel().getColumn(c).setHeaderValue(RisabConstants.columnNames[c]);}
   
	 //Add tooltips for columns using own table header

	   ColumnHeaderToolTips  tips = new ColumnHeaderToolTips();
	    // Add tooltip to each column
	    for (int c = 0; c < cm.getColumnCount(); c++) {
	      TableColumn col = risabTable.getColumnModel().getColumn(c);
	      tips.setToolTip(col,RisabConstants.mToolTipColumn[c]);}
	    risabTable.getTableHeader().addMouseMotionListener(tips);
    
    
	//Assign own table header and create column groups
	GroupableHeader groupableHeader = new GroupableHeader(cm);
	groupableHeader.setVisible(true);
    // The cast depends on createDefaultTableHeader, which always returns a GroupableHeader.
    GroupableHeader header = (GroupableHeader)risabTable.getTableHeader();
    header.addColumnGroup(g_masterCID0);
    header.addColumnGroup(g_masterCID1);
    header.addColumnGroup(g_masterCID2);
    header.addColumnGroup(g_masterCID3);
    header.addColumnGroup(g_masterCID4);
    header.addColumnGroup(g_masterCID5);
    header.addColumnGroup(g_masterCID6);
    header.setColumnMargin();  
  header.setReorderingAllowed(true);
 
    //Add JComboBox for column Owner
   
   createComboBox();
   
    //Assign a JcomboBox Underlying Cell Editor
    risabTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(Owners));  
    
    
	    
	risabPanel.setLayout(new BorderLayout());
	risabPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

	//Structure the table
	JScrollPane scrollPane = new JScrollPane(risabTable);
	risabPanel.add(scrollPane, BorderLayout.CENTER);

	return risabPanel;
	} 
	 
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	 //JCheckbox as a renderer for boolean properties
		public class BooleanRenderer extends JPanel implements TableCellRenderer {

		  private JCheckBox checkbox;
		  public BooleanRenderer() {

		    super(new BorderLayout());
		    setOpaque(true);
		    checkbox = new JCheckBox();
		    checkbox.setOpaque(true);
		    checkbox.setHorizontalAlignment(SwingConstants.CENTER);
		    add(checkbox);
		  }

		
		public Component getTableCellRendererComponent(JTable table,
				  Object value,
		          boolean isSelected,
		          boolean hasFocus,
		          int row, int column) 
		  {
			
			boolean v = (value instanceof Boolean) && ((Boolean)value).booleanValue();
			
			 // Refreshes the cell and reads its editable state at model indexes. A checkbox in a
			 // non-editable cell is shown disabled, and one in an editable cell is enabled.
			 RisabTableModel model = (RisabTableModel)table.getModel();
			 
			 checkbox.setVisible(true);
      		 
		     // The converted indexes are used only for the model calls below. The row passed in
		     // stays the view row.
		     row=table.convertRowIndexToModel(row);
		     column=table.convertColumnIndexToModel(column);
		    
			model.fireTableCellUpdated(row, column); 
			
			     if(model.isCellEditable( row, column) == false){
			    	
			    	checkbox.setSelected(v);
					checkbox.setEnabled(model.isCellEditable( row, column));
					checkbox.setVisible(true);
			    }
		       else
		       {
		    	   checkbox.setSelected(v);
		    	   checkbox.setEnabled(true);
		       }
		    	 
			if (isSelected) 
				checkbox.setBackground(table.getSelectionBackground());
			else
			checkbox.setBackground(table.getBackground());
		  	
		    return this;
		    
		  }
		}// class BooleanRenderer
	
		
	//Text format for table columns
	class TextRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
	  private  static final long  serialVersionUID =  1L;

	  RisabTableModel model;
	 
	  public TextRenderer() {
	    setOpaque(true);
	    setHorizontalAlignment(SwingConstants.CENTER);
	  }

	  @Override
	  public Component getTableCellRendererComponent(
	      JTable table,
	      Object value,
	      boolean isSelected,
	      boolean hasFocus,
	      int row,
	      int column)
	  {
		  setBackground(STGraphicChart.WhiteBG.getColor());
		  
		  // The result of this conversion is discarded, so the row used below is still the view
		  // row.
		  RisabTable.this.convertRowIndexToModel(row);
	  
	    Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    int rowSelected=row;
	    
	    model = (RisabTableModel)table.getModel();
		model.fireTableCellUpdated(row, column); 
		
		// The selected row gets a white foreground on the unselected background colour, and every
		// other row gets black on white.
		if (rowSelected ==table.getSelectedRow()){
			cell.setBackground(ColorUnselected);
			cell.setForeground(Color.WHITE);
			
		}else 
			if (rowSelected !=table.getSelectedRow()) 
			{
				
			cell.setBackground(Color.WHITE);
		     cell.setForeground(Color.BLACK);			
			}
				
	    return cell;
	  }
	}	
	
	
	//Add JComboBox for Owners
	private void createComboBox()
	{
	Owners = new JComboBox<String>(RisabConstants.ListOfOwners);}
	   
	
	/**
	 * Writes the current boolean of a checkbox cell to its RIF parameter. It must run after the
	 * model holds the new value, because the value is read back from the model and not taken from
	 * the click.
	 */
	public void mouseClicked(int row, int column) {
	
	boolean isClicked; //state of the Boolean cell type.
	int rowIndex=risabTable.convertRowIndexToModel(row);
	int colIndex=risabTable.convertColumnIndexToModel(column);
	regionname=RisabConstants.ListRegionsName[rowIndex]; //get the region name connect to the row index

	//Only the Boolean columns
	if((colIndex>2) && (colIndex<29) && (colIndex!=5 && colIndex!=6)){
	 isClicked=(Boolean) risabModel.getValueAt(rowIndex, colIndex);       //isClicked is a Boolean cell type		 
		
	        switch (colIndex){
         
	        case 3: //In case of Secured region
	        	//Get the Secured region connected to selected cell and button state
	        	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.securedSuffix),String.valueOf(isClicked));
	          	        	
	        break;
	        
	        case 4: //In case of Privilege region
	        	//Get the Privilege region connected to selected cell and button state
	         
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.privilegeSuffix),String.valueOf(isClicked));
	       
	          
	        break;
	        
	        case 7: //In case of Filtering enabled
	        	//Get the filtering region connected to selected cell and button state
	        	        		
	         		         	
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat(RisabConstants.filteringSuffix),String.valueOf(isClicked));
	         
	          
	        break;	        	
	        	
	        case 8:
	        	//Get the CID0 filter connected to selected cell and button state and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID0" + RisabConstants.read),String.valueOf(isClicked));
	        	
	        break;	        	
	        	
	        case 9:
	        	//Get the CID0 filter connected to selected cell and button state and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID0" + RisabConstants.write),String.valueOf(isClicked));
	        	
	        break;

	        case 10:
	        	//Get the CID0 filter connected to selected cell and button state and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID0" + RisabConstants.priv),String.valueOf(isClicked));
	       	        	
	        break;	        	
	        	

	        case 11:
	        	//Get the CID1 filter connected to selected cell and button state and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID1" + RisabConstants.read),String.valueOf(isClicked));
	        	
	        break;	        	
	        	
	        case 12:
	        	//Get the CID1 filter connected to selected cell and button state and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID1" + RisabConstants.write),String.valueOf(isClicked));
	 	        	
	        break;

	        case 13:
	        	//Get the CID1 filter connected to selected cell and button state and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID1" + RisabConstants.priv),String.valueOf(isClicked));
	 	        	
	        break;	        	
	        	

	        case 14:
	        	//Get the CID2 filter connected to selected cell and button state and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID2" + RisabConstants.read),String.valueOf(isClicked));
	        	
	        break;	        	
	        	
	        case 15:
	        	//Get the CID2 connected to selected cell and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID2" + RisabConstants.write),String.valueOf(isClicked));
	       	        	
	        break;

	        case 16:
	        	//Get the CID2 connected to selected cell and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID2" + RisabConstants.priv),String.valueOf(isClicked));
	       	        	
	        break;	        	
	        	

	        case 17:		      
	        	//Get the CID3 filter connected to selected cell and button state and read		        		
	        	          
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID3" + RisabConstants.read),String.valueOf(isClicked));
	 	        	
	        break;	        	
	        	
	        case 18:
	        	//Get the CID3 filter connected to selected cell and button state and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID3" + RisabConstants.write),String.valueOf(isClicked));
	         	        	
	        break;

	        case 19:
	        	//Get the CID3 filter connected to selected cell and button state and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID3" + RisabConstants.priv),String.valueOf(isClicked));
	         	        	
	        break;	        	

	        case 20:
	        	//Get the CID4 connected to selected cell and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID4" + RisabConstants.read),String.valueOf(isClicked));
	        	
	        break;	        	
	        	
	        case 21:
	        	//Get the CID4 connected to selected cell and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID4" + RisabConstants.write),String.valueOf(isClicked));
	         	        	
	        break;

	        case 22:
	        	//Get the CID4 filter connected to selected cell and button state and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID4" + RisabConstants.priv),String.valueOf(isClicked));
	       	        	
	        break;	        	
	        	

	        case 23:
	        	//Get the CID5 connected to selected cell and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID5" + RisabConstants.read),String.valueOf(isClicked));
	         	        	
	        break;	        	
	        	
	        case 24:
	        	//Get the CID5 connected to selected cell and write	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID5" + RisabConstants.write),String.valueOf(isClicked));
	         	        	
	        break;

	        case 25:
	        	//Get the CID5 connected to selected cell and priv	        		
	        		        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID5" + RisabConstants.priv),String.valueOf(isClicked));
	         
	        break;	        	
	        	
	        case 26:
	        	//Get the CID6 connected to selected cell and read	        		
	        		
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID6" + RisabConstants.read),String.valueOf(isClicked));
	        	
	        break;	        	
	        	
	        case 27:
	        	//Get the CID6 connected to selected cell and button state and write	        		
	        		        		      
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID6" + RisabConstants.write),String.valueOf(isClicked));
	       	
	        break;

	        case 28:
	        	//Get the CID6 connected to selected cell and button state and priv	        		
	        		        		
	          
	          RifView.rifSetIpParameterValue(name.concat("_" + regionname).concat("_Master_CID6" + RisabConstants.priv),String.valueOf(isClicked));
	        	        		      
	        	
	        break;	        	
	        	        
	        	        
	        	        
	        }       
		
}

}





  
}//Class RisabTable
