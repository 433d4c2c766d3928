package com.st.microxplorer.plugins.rimu;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.Risup.RisupMainPanel;
import com.st.microxplorer.plugins.util.RifConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.collections4.map.HashedMap;

public class RimuTable extends JTable implements PropertyChangeListener, MxSystemChangeEvents{
	private final Mcu mcu=MxSystem.getMxMcu() ;
    private final RIFService rif = mcu.getRIFService();
	private  final List<JComboBox<String>> ArrayOfCombobox=new ArrayList<>();
	private  final List<DefaultCellEditor> ListOfEditors=new ArrayList<>();
	private  final Map<String, String> mapOfparam=new HashedMap<>();
	private final Map<String, List<String>> mapIndexComboWithValue=new HashedMap<>();
    private static final Color ColorColumnSelected=STGraphicChart.LightBlue.getColor();
    private	int rollOverRowIndex = -1;
    private String mcuFamily="";

    /**
     * Constructs a RimuTable with the given table model
     * Sets up table styling, renderers, sorting, listeners and initial configuration
     *
     * @param dm TableModel to use for the RimuTable
     */
   public RimuTable (TableModel dm) {
        super(dm);
    	setBorder(BorderFactory.createLineBorder(getGridColor()));
    	DefaultTableCellRenderer centerRenderer = new IdColumnRenderer();
        centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
        getColumnModel().getColumn(1).setCellRenderer( centerRenderer );
        setDefaultRenderer(Boolean.class, new BooleanRenderer());
        setDefaultRenderer(String.class, new ColumnColorRenderer(Color.WHITE, new Color(135, 135, 135)));
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(getModel());
        sorter.setSortable(2, false);  // Disable sorting for column 2
        sorter.setSortable(3, false);  // Disable sorting for column 3
        sorter.setSortable(4, false);
        sorter.setSortable(5, false);
        setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<>(25);
        // Default order is by IP name, then by ID; columns 2 to 5 are checkboxes and combos and
        // cannot be sorted.
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);
        sorter.addRowSorterListener(e -> updateListCID());
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        RimuTableMouseListener mouseListener=new RimuTableMouseListener();
        addMouseMotionListener(mouseListener);
    	addMouseListener(mouseListener);
    	// Order matters: editors wrap the combos, so combos must exist first, and the listeners
    	// read row names from the model, which is already set by super(dm).
    	createComboBox();
    	createCellEditor();
    	createListenerForCombobox();
    	getModel().addTableModelListener(new RimuTableListener());
    	setName("Rimu Table");
    	mcuFamily=MxSystem.getMxMcu().getFamily();
    	setRowHeight(22);
    	// On STM32N6 the CID SELECTION column is only removed from the view; the model keeps it,
    	// so code working with model column indices is unaffected.
    	if(mcuFamily.contains("STM32N6"))  {
    		removeColumn(getColumn("CID SELECTION"));
    	}
    }
    /* (non-Javadoc)
     * @see javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer, int, int)
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        // Apply underline to the first column when hovering over the row
        if (column == 0 && row == rollOverRowIndex) {
            Font original = c.getFont();
            Map attributes = original.getAttributes();
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_ULTRABOLD);
            c.setFont(original.deriveFont(attributes));
        }
        if (isRowSelected(row)) {
            c.setBackground(getSelectionBackground());
        } else {
            c.setBackground(getBackground());
        }
        // Text colour follows the view-level editability of the cell, so it keeps matching whether
        // the cell can really be edited after the view is sorted.
        if (isCellEditable(row, column)) {
            c.setForeground(RifConstants.editableColor);
        } else {
            c.setForeground(RifConstants.nonEditableColor);
        }
        return c;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JTable#getCellEditor(int, int)
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The editor list is indexed by view row, not model row, so editor i belongs to whichever
        // IP is shown at view row i after sorting; updateListCID refills combo i from view row i
        // to keep that pairing.
        int modelColumn = convertColumnIndexToModel(column);
        if (modelColumn == 3) {
            return ListOfEditors.get(row);
        }
        else {
        	return super.getCellEditor(row, column);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int col = columnAtPoint(e.getPoint());
        int modelRow = convertRowIndexToModel(row);
        int modelCol = convertColumnIndexToModel(col);
        // With CID selection unchecked, columns 4 and 5 get the hint to activate it; otherwise the
        // "false in RISUP" tooltips.
        getValueAt(row, 2);
        RimuTableModel model = (RimuTableModel) getModel();
        boolean booleanCidSelectionValue=Boolean.TRUE.equals(model.getValueAt(modelRow, 2));
        Object ipName= getValueAt(row, 0);
        String tooltipLtdcCidSelection="<html>The value of CID SELECTION can not be modified <br>"
        		+"it is by default true for "+ipName+" </html>.";
        String tooltipForCidModification="<html>To modify the Master CID value of "+ipName +"," +
        		"<br>activate the related CID SELECTION checkbox </html>. ";
        String tooltipForSecureValueLimitaion="<html>Because it is false in RISUP,<br>the Secure value of "+ipName +" can not be modified in RIMU.</html>. ";
        String tooltipForSecureValueModification="<html>To modify the Secure value of "+ipName +"," +
        		"<br>activate the related CID SELECTION checkbox </html>. ";
        String tooltipForPrivilegeValueLimitation="<html>Because it is false in RISUP,<br>the Privilege value of "+ipName +" can not be modified in RIMU.</html>. ";
        String tooltipForPrivilegeValueModification="<html>To modify the Privilege value of "+ipName +"," +
        		"<br>activate the related CID SELECTION checkbox </html>. ";
        switch (modelCol) {
	        case 2:
		         // Tooltip for LTDC_CID_SELECTION
		         if (ipName!=null && ipName.toString().contains("LTDC") && mcuFamily.contains("STM32MP2")) {
		        	 return tooltipLtdcCidSelection ;
		         }
                 break;
        	case 3:
        		if( model.isCellEditable(modelRow, 3)==false  ){
        		 return  tooltipForCidModification ;
        		}
	            break;
        	case 4:
        		if( model.isCellEditable(modelRow, 4)==false  && booleanCidSelectionValue){
        		 return  tooltipForSecureValueLimitaion ;
        		}
        		else if( model.isCellEditable(modelRow, 4)==false  && booleanCidSelectionValue==false){
        			return  tooltipForSecureValueModification ;
        		}
	            break;
	        case 5:
	        	if( model.isCellEditable(modelRow, 5)==false  && booleanCidSelectionValue){
	        		 return  tooltipForPrivilegeValueLimitation ;
	        	}
	        	else if( model.isCellEditable(modelRow, 5)==false && booleanCidSelectionValue==false){
	        		return  tooltipForPrivilegeValueModification ;
	        	}
	            break;
	        default:
	            break;
	         }
               return super.getToolTipText(e);
            
    }
    
    
    /**
     * Custom cell renderer for Boolean values in the table.
     * Renders a checkbox with appropriate enabled/disabled state
     * based on cell editability and table-specific conditions
     */
    public class BooleanRenderer extends JPanel implements TableCellRenderer {
		private final JCheckBox checkbox;

    	public BooleanRenderer() {
    	      super(new BorderLayout());
    	      setOpaque(true);
    	      checkbox = new JCheckBox();
    	      checkbox.setOpaque(false);
    	      checkbox.setHorizontalAlignment(SwingConstants.CENTER);
    	      add(checkbox);
      }
    	
    	/* (non-Javadoc)
    	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    	 */
    	@Override
        public Component getTableCellRendererComponent(JTable table, 
        										    Object value, 
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, int column) {
    		int rowSelected=0;
          rowSelected=row;
          boolean v = ((value instanceof Boolean) && ((Boolean)value).booleanValue()) ? true : false;
          RimuTableModel model = (RimuTableModel) table.getModel();
          checkbox.setVisible(true);
          row = convertRowIndexToModel(row);
          column=convertColumnIndexToModel(column);
          // ETR rows always show a disabled checkbox in model column 2, and also in column 4 on
          // STM32MP2, whatever the model says about editability. Without the parentheses, && binds
          // tighter than ||, so the grouping here matters.
          if((column==4 && mcuFamily.contains("STM32MP2") || column ==2) && model.getValueAt(row, 0).toString().contains("ETR")){
        	  checkbox.setSelected((v));
          	  checkbox.setEnabled((false));
          }
          else if(column > 2) {
              checkbox.setSelected((v));
              checkbox.setEnabled((model.isCellEditable(row, column)));
          }
          else if( column==2 && model.getValueAt(row, 0).toString().contains("LTDC") && mcuFamily.contains("STM32MP2")) {
        	  checkbox.setSelected((true));
        	  checkbox.setEnabled((false));
          }
          else if(column==2 && model.isCellEditable(row, column)==false) {
        	  checkbox.setSelected((v));
        	  checkbox.setEnabled((false));
          }
          else if(column==2 && model.isCellEditable(row, column)) {
        	  checkbox.setSelected((v));
        	  checkbox.setEnabled((true));
          }
          else {
        	  checkbox.setSelected((v));
        	  checkbox.setEnabled((true));	  
          }
          return this;
        }
    }
    

  /**
     * Custom cell renderer for String values in the table.
     * Renders cell content with custom background and foreground colors
     * and appropriate text alignment based on selection and cell editability
     */
    class ColumnColorRenderer  extends DefaultTableCellRenderer {
    	Color backgroundColor, foregroundColor;
    	
    	public ColumnColorRenderer(Color backgroundColor, Color foregroundColor) {
    	   this.backgroundColor = backgroundColor;
    	   this.foregroundColor=foregroundColor;
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    	 */
    	@Override
    	
        public Component getTableCellRendererComponent(JTable table, 
        										    Object value, 
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, int column) {
    	      RimuTableModel model = (RimuTableModel) table.getModel();
            int rowSelected=0;
    		rowSelected=row;
    		row = convertRowIndexToModel(row);
    		column=convertColumnIndexToModel(column);
		    // The model row and column are passed to the super renderer; this only matters for any
		    // logic that reads these indices, since the text itself comes from value.
		    Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	    // rowSelected holds the original view row, because table.getSelectedRow() returns a
    	    // view index; comparing it with the converted model row would highlight the wrong line
    	    // after sorting.
    	    if (rowSelected== table.getSelectedRow() ) {
    	        cell.setBackground(ColorColumnSelected);
    	        cell.setForeground(Color.WHITE);
    	        if(column==0) {
    		        setHorizontalAlignment(SwingConstants.LEFT);
    	        }
    	        else {
    	        	setHorizontalAlignment(SwingConstants.CENTER);
    	        }
    	      } 
    	      else if (rowSelected!= table.getSelectedRow()) {
    	    	  if(column==3 && model.isCellEditable(row, column)==false) {
    	    		  setHorizontalAlignment(SwingConstants.CENTER);
    	    		  cell.setBackground(backgroundColor);
    	    		  cell.setForeground(foregroundColor);
    	    	  }
    	    	  else if(column==3 && model.isCellEditable(row, column)){
    	    		  setHorizontalAlignment(SwingConstants.CENTER);
    	    		  cell.setBackground(Color.WHITE);
    	    		  cell.setForeground(Color.BLACK);
    	    	  }
    	    	  else {
    	    		  setHorizontalAlignment(SwingConstants.LEFT);
    		    	  cell.setBackground(Color.WHITE);
    		     	  cell.setForeground(Color.BLACK);	  
    	    	  }
    	      }
    	      return cell;
        }
    }

    /**
     * Custom cell renderer for ID column in the table.
     * Renders cell content with center alignment and 
     * custom background colors based on selection state
     */
    class IdColumnRenderer extends DefaultTableCellRenderer {

    	public IdColumnRenderer() {
    	      setHorizontalAlignment( SwingConstants.CENTER );
    	}

    	/* (non-Javadoc)
    	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    	 */
    	@Override
        public Component getTableCellRendererComponent(JTable table, 
        										    Object value, 
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, int column) {
            int rowSelected=0;
    		rowSelected=row;
		    Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    	    if (rowSelected== table.getSelectedRow() ) {
    	        cell.setBackground(ColorColumnSelected);
    	        cell.setForeground(Color.WHITE);
    	     } 
    	      else if (rowSelected!= table.getSelectedRow()) {
		    	  cell.setBackground(Color.WHITE);
		     	  cell.setForeground(Color.BLACK);
    	      }
    	      return cell;
        }
    }
    /**
     * Creates combo boxes for each IP master in the RIMU data model.
     * Initializes an ArrayList to hold JComboBox<String> objects for each IP master.
     */
    private void createComboBox (){
        // One combo per IP master; the count must match the table row count, because editors and
        // listeners are fetched by view row index up to getRowCount().
        for (int i=0 ;i<RimuData.NumberOfIpMaster;i++) {
        	ArrayOfCombobox.add(new JComboBox<String>());
        }
    }
    /**
     * Creates cell editors for each IP master in the RIMU data model.
     * Initializes an ArrayList to hold DefaultCellEditor objects for each IP master,
     * associating each editor with its corresponding JComboBox.
     */
    private void createCellEditor(){
    	for (int i=0 ;i<RimuData.NumberOfIpMaster;i++) {
    		ListOfEditors.add(new DefaultCellEditor(ArrayOfCombobox.get(i)));
        }
    }
    
    /**
     * Creates and adds listeners to each combo box.
     * For each combo box, it adds an ItemChangeListener for item state changes and
     * a ComboboxToolTipRenderer for custom tooltip rendering.
     */
    private void createListenerForCombobox() {
    	for (int i=0 ;i<RimuData.NumberOfIpMaster;i++) {
	        ArrayOfCombobox.get(i).addItemListener(new ItemChangeListener(i));
	        // The IP name is taken from the view row; updateListCID renews it when sorting moves a
	        // different IP to that position.
	        ArrayOfCombobox.get(i).setRenderer(new ComboboxToolTipRenderer(getValueAt(i, 0).toString()));
    	}
    }
    
    /**
     * Updates the list of CIDs for each IP master in the RIMU table.
     * This method populates the combo boxes with available CID options based on the RIMU table model,
     * and updates the mapping of IP names to their corresponding CID lists.
     * 
     * The method performs the following steps:
     * 1. Retrieves the CID-IP mapping from the RIMU table model
     * 2. Iterates through each row of the table
     * 3. For each row:
     *    - Clears existing items in the corresponding master combo box
     *    - Adds new CID options for the IP in that row
     *    - Updates the mapping of IP names to their available CIDs
     * 
     * Called when the row sorting changes and on IP parameter or RISUP change events.
     */
    private void updateListCID() {
    	 // Runs on every sort change because combo boxes and editors are tied to view rows; after
    	 // a re-sort, row i may show a different IP and its combo must be refilled with that IP's
    	 // CID list.
    	 Map<String, List<String>>    CIDwithIp = RimuTableModel.MapCIDwithIp;
        for (int i=0 ;i<getRowCount();i++) {
        	 DefaultComboBoxModel<String> theModel= (DefaultComboBoxModel<String>) ArrayOfCombobox.get(i).getModel();
    	 	 // Clearing the model fires item events on combo i; ItemChangeListener reads the IP at
    	 	 // view row i, so mapOfparam may get a value for whatever IP currently sits at that
    	 	 // row.
    	 	 theModel.removeAllElements();
	         theModel.addAll(  CIDwithIp.get(getValueAt(i, 0).toString()));
	         // The tooltip renderer for each combo looks up its IP name in this map, so every IP
	         // must be entered here before its combo popup is shown, otherwise the lookup returns
	         // null.
	         mapIndexComboWithValue.put(getValueAt(i, 0).toString(), CIDwithIp.get(getValueAt(i, 0).toString()));
	         ArrayOfCombobox.get(i).setRenderer(new ComboboxToolTipRenderer(getValueAt(i, 0).toString()));
          }
    }
    
    
    /**
     * Listens for changes in combo box selections for master CIDs.
     * When a new item is selected, updates the corresponding entry in the mapOfparam
     * map with the new CID value for the related IP.
     */
	class ItemChangeListener implements ItemListener {
		int  ipindex;
        public ItemChangeListener(int  ipindex){
            this.ipindex = ipindex; 
        }
        @Override
        public void itemStateChanged( ItemEvent event ){
            if ( event.getStateChange() == ItemEvent.SELECTED  ) {
                Object item = event.getItem();
                // ipindex is a view row, so the IP name is whatever IP is shown at that row when
                // the event fires, not necessarily the IP the combo was first built for.
                String Ip= getValueAt(ipindex, 0).toString();
                  if ((item!=null) && (Ip!=null)) {
                	   mapOfparam.put(Ip, item.toString());
                	  }
                 }
        	}
	   }
    
    /**
     * Listens for changes in table data and updates the corresponding RIF parameter values.
     * When a cell is edited in the Master CID column, it updates the corresponding RIF value
     * for the related IP with the new master cid value selected in the RIMU table.
     */
class RimuTableListener implements TableModelListener {
   @Override
   public void tableChanged(TableModelEvent e) {
          int row = e.getFirstRow();
          int column = e.getColumn();
          RimuTableModel model = (RimuTableModel)e.getSource();

        // Only edits to the Master CID model column push a value to RIF; the value written comes
        // from mapOfparam, filled by the combo listener, not from the table cell.
        if (column == 3 && rif != null && model!=null) {
            String CidRisup = RisupMainPanel.getValueFromMap("CID",
            						    model.getValueAt(row, 0).toString());
            // A RISUP CID holding several values joined by "&" is reduced to "-"; CidRisup is not
            // passed on to RIF below.
            if (CidRisup != null && CidRisup.contains("&")) { 
                 CidRisup = "-";
            }
            if (mapOfparam.get(model.getValueAt(row, 0).toString())!=null)  {
            	// The "_CID_RIMU" parameter key is built from the IP name in model column 0, and
            	// the model column 1 value is passed as the third argument.
            	rif.setParameterValueNoCheckOnDefault(model.getValueAt(row, 0)+ "_CID_RIMU",  mapOfparam.get(model.getValueAt(row, 0).toString()), model.getValueAt(row, 1).toString());
              }
            }
        }
    }

class ComboboxToolTipRenderer extends DefaultListCellRenderer {

    private String ip;
    
    public ComboboxToolTipRenderer( String ip ) {
        this.ip = ip;
    }
    
    List<String> tooltips = Arrays.asList(
    		                    "The list of master cids is limited by RISUP inheritance: CID 1, CID 2 and CID 3 can not be selected.",
    		                    "The list of master cids is limited by RISUP inheritance: CID 2 and CID 3 can not be selected",
    		                    "The list of master cids is limited by RISUP inheritance: CID 1 and CID 3 can not be selected");

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {

        JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);

        if (isSelected && -1 < index && null != value && null != tooltips ) {
        	// The tooltip is chosen from which of the CIDs "1", "2" and "3" are in this IP's list:
        	// none, only 1, or only 2; any other mix leaves the earlier tooltip in place.
        	if( (mapIndexComboWithValue.get(ip).contains("1")==false && mapIndexComboWithValue.get(ip).contains("2")==false  && mapIndexComboWithValue.get(ip).contains("3")==false)  ) {
        		list.setToolTipText(tooltips.get(0) );
            }
        	else if( (mapIndexComboWithValue.get(ip).contains("1")==true && mapIndexComboWithValue.get(ip).contains("2")==false  && mapIndexComboWithValue.get(ip).contains("3")==false)  ) {
        		list.setToolTipText(tooltips.get(1) );
            }
        	else  if( (mapIndexComboWithValue.get(ip).contains("2")==true && mapIndexComboWithValue.get(ip).contains("1")==false  && mapIndexComboWithValue.get(ip).contains("3")==false)  ) {
        		list.setToolTipText(tooltips.get(2) );
            }
        }

        return comp;

    }

    public void setTooltips(List<String> tooltips) {
        this.tooltips = tooltips;
    }

}
 class  RimuTableMouseListener extends MouseAdapter {
	 Font original ;	
	 	 
	 @Override
    public void mouseClicked(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int col = columnAtPoint(e.getPoint());
        int modelRow = convertRowIndexToModel(row);
		int modelCol = convertColumnIndexToModel(col);
        RimuTableModel model = (RimuTableModel) getModel();
        Object ipName= model.getValueAt(modelRow, 0);
        Object cellValue = model.getValueAt(modelRow, modelCol);
        Object ipID = model.getValueAt(modelRow, 1);
        // col > 1 is a view index while the switch below uses the model index; columns 0 and 1
        // never trigger a RIF write.
        if (col > 1 && model!=null && ipName!=null && cellValue !=null && ipID!=null ) {
          if(model.isCellEditable(modelRow, modelCol)) {
        	switch (modelCol) {
        	case 2:
        		rif.setParameterValue(ipName+"_CID_Selection_RIMU", cellValue.toString());
        		break;
        	case 4:
        		 // Secure and Privilege are written twice, first without the default check and
        		 // with the IP ID, then through the checked setter; keep both calls together when
        		 // changing either.
        		 rif.setParameterValueNoCheckOnDefault(ipName+"_Secure_RIMU", cellValue.toString(),ipID.toString() );
                 rif.setParameterValue(ipName+"_Secure_RIMU", cellValue.toString());
        		break;
        	case 5:
        		 rif.setParameterValueNoCheckOnDefault(ipName+"_Privilege_RIMU", cellValue.toString(), ipID.toString());
                 rif.setParameterValue(ipName+"_Privilege_RIMU", cellValue.toString());
        	}
          	}
           }
       }
	 
	   @Override
       public void mouseExited(MouseEvent e) {
           int col = columnAtPoint(e.getPoint());
           // The hover underline is cleared here and the table repainted to show it.
           rollOverRowIndex = -1;
           repaint();
         
       }
       
       /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseMoved(java.awt.event.MouseEvent)
        */
       @Override
       public void mouseMoved(MouseEvent e) {
           int row = rowAtPoint(e.getPoint());
           int column = columnAtPoint(e.getPoint());
           // Update the hovered row when the mouse is over the first column
           if (column == 0) {
               // Repaint only when the hovered row changes, so the underline moves without
               // repainting on every mouse move.
               if (row != rollOverRowIndex) {
                   rollOverRowIndex = row;
                   repaint();
               }
           } else if (rollOverRowIndex != -1) {
               rollOverRowIndex = -1;
               repaint();
           }
       }
}
 /**
  * Finds the row number of a table entry with the specified IP name.
  * Iterates through the first column of the table to locate a row containing
  * the given IP name string.
  *
  * @param ipName The name of the IP to search for in the table
  * @return The 0-based row index if found, or -1 if the IP name is not present in the table
  */
 public int getIpRowNumber(String ipName) {
	 // Returns the first view row whose column 0 text equals ipName, or -1 if there is none; the
	 // index is a view row, so it can change after sorting.
	 int RowNumber=-1;
     for( int i = 0; i < getRowCount(); i++) {
    	 if(getValueAt(i, 0).toString().equals(ipName)) {
    		 RowNumber=i;
    		 return RowNumber;
    	 }
     }
     return RowNumber;
 }

 
 /* (non-Javadoc)
  * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
  */
 @Override
 public void propertyChange(PropertyChangeEvent evt) {
 	if (rif !=null) {
	 	String eventName=evt.getPropertyName(); 
		switch(eventName) {	
		case "EventMcuSetIPParameter":
		case "EventMcuUpdateIPParameters":
			updateListCID();
			rif.setRimuTable(this);
		break;
		case "EventGuiRisupChange":
			// A RISUP change whose old value is "Lock" does not trigger a refresh; any other old
			// value must not be null, or equals() throws.
			if(evt.getOldValue().equals("Lock")==false) {
				updateListCID();
				rif.setRimuTable(this);
			}
			break;
		case "EventMxSystemCloseProject":
			// The table stops listening once the project closes, so the shared MxSystem no longer
			// holds a reference to it.
			MxSystem.getMxSystem().removePropertyChangeListener(this);
			break;	
		default:
				break;
	    	}
	
	}
 	}
}
