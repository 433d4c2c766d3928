/*
 * Builds a Swing table from the current RisafInterface model, places it in a scroll pane inside
 * RisafPanel, and returns that panel for display. The table is held in the static field table, so
 * every instance reads and replaces the same one. getRowCount and getColumnCount also report on
 * that static table, not on this JTable. setRisafModel must be called before createAndFillTable,
 * which calls createTable and then adds column widths, "Master CID" header groups, header tooltips
 * and renderers. For an OCTOSPI12TableModel, one cell is edited through a combo box. Choosing a
 * new size there writes the RIF parameter RISAF_OCTOSPI_region1_Region_Size and rebuilds the whole
 * table.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.ColumnGroup;
import com.st.microxplorer.plugins.util.ColumnHeaderToolTips;
import com.st.microxplorer.plugins.util.GroupableHeader;
import com.st.microxplorer.plugins.util.RifConstants;
import com.st.microxplorer.plugins.util.risafConstants;
import com.st.microxplorer.stobjects.STPanel;
import com.st.microxplorer.util.LogicalParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RisafUITable extends JTable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance. The last call to createAndFillTable or setTable
	 * decides which table the row and column counts, key listener and combo listener act on.
	 */
	public static JTable table;
	public void setValueAt(Object aValue, int row, int column) {
		super.setValueAt(aValue, row, column);
	}
	public final String tableName = "Risaf Table";	
	public STPanel	RisafPanel = new STPanel();
	protected Dimension defaultInterCellSpace;
	protected boolean needShowGrid = true;
	private Icon[]   		IPIcons;
	private boolean[]		hasMouseMovedIn;
	private boolean IPsSorted = true;
	public RisafMainPanel mainPanel ;	
	public int nbCols, nbRows;// number of columns, number of rows
	private Popup popup;
	public RisafTableModel model;
	/**
	 * Static like table. setRisafModel writes it through this, so each instance sees the model set
	 * by any other.
	 */
	public static RisafInterface risafModel;
	RisafTableMouseListener mouseListener;
	
	TableModelListener modelListener; // model listener	
	public RIFService rif =  MxSystem.getMxMcu().getRIFService();
	private IP rifIP = MxSystem.getMxMcu().getRIF();
	private RisafMainPanel mainRisafPanel;
	protected LogicalParser parser =MxSystem.getMxMcu().getConditionParser();
	private static RisafUITable instance ;
	private JComboBox <String> Combobox;
	private List <DefaultCellEditor> ListOfEditors = new ArrayList<DefaultCellEditor>();
	/**
	 * Read once when the object is built. updateListOfdefautRegionSize copies this list into the
	 * combo box, so later changes to the RIF service do not reach the box unless that method runs
	 * again.
	 */
	List<String> region1SizePossibleValues =rif.RisafOCTOSPI_region1SizePossibleValues(); 
	protected LogicalParser conditionParser = MxSystem.getMxMcu().getConditionParser();
	/**
	 * Chosen once when the object is built: the S_DDR_2Gb condition selects mToolTipDDRColumn,
	 * otherwise mToolTipDDRColumn4go. createTable declares its own local of the same name, so the
	 * renderer reads that local and not this field.
	 */
	String[] mToolTipDDR = conditionParser.checkCondition("S_DDR_2Gb")?  risafConstants.mToolTipDDRColumn : risafConstants.mToolTipDDRColumn4go;
	/**
	 * @return the mainRisafPanel
	 */
	public RisafMainPanel getMainRisafPanel() {
		return mainRisafPanel;
	}

	/**
	 * @param mainRisafPanel the mainRisafPanel to set
	 */
	public void setMainRisafPanel(RisafMainPanel mainRisafPanel) {
		this.mainRisafPanel = mainRisafPanel;
	}
	public int getRowCount() {
		return table.getRowCount();
	}
	private void createComboBox() {
		// The first items come from the RISAF_OCTOSPI reference values. The constructor replaces
		// them straight away with region1SizePossibleValues.
		Combobox = new JComboBox <String>(rif.Risaf_Region_Size_RefParameters("RISAF_OCTOSPI")); 
	}
	private void createCellEditor() {
		// This editor is added at index 0. getCellEditor fetches it with get(row) only when row is
		// 0, so it must stay the first entry.
		ListOfEditors.add(new DefaultCellEditor(Combobox));
	}
	/**
	 * Replaces the combo box items with region1SizePossibleValues. Editing the model fires item events, and in the
	 * constructor this runs before the listener is added, so filling the list does not write a
	 * parameter.
	 */
	private void updateListOfdefautRegionSize() {
		DefaultComboBoxModel<String> theModel = (DefaultComboBoxModel<String>) Combobox.getModel();
		theModel.removeAllElements();
		theModel.addAll(region1SizePossibleValues);
	}
	private void createListenerForCombobox() {
		Combobox.addItemListener(new ItemChangeListener());
	}

	class ItemChangeListener implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			// An ItemListener gets a DESELECTED event for the old item as well as SELECTED for the
			// new one. Filtering on SELECTED writes the parameter and rebuilds the table once per
			// change; the editor loading the current size into the combo box changes nothing.
			if (event.getStateChange() == ItemEvent.SELECTED
					&& !event.getItem().toString().equals(rif.getParameterValue(rifIP.getParameter("RISAF_OCTOSPI_region1_Region_Size")))) {
				String regionSize = event.getItem().toString();
				rifIP.setParameterValue("RISAF_OCTOSPI_region1_Region_Size", regionSize);
				// Rebuilds the whole table and panel from the model with the new size in place, so
				// the table whose editor fired this event is replaced.
				createAndFillTable();
				table.repaint();				
			}
		}
	}
	public int getColumnCount() {

		return table.getColumnCount();
	}
	/**
	 * @return the risafModel
	 */
	public RisafInterface getRisafModel() {
		return risafModel;
	}

	/**
	 * @param risafModel the risafModel to set
	 */
	public void setRisafModel(RisafInterface risafModel) {
		this.risafModel = risafModel;
	}

	/**
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(JTable table) {
		this.table = table;
	}

	/**
	 * Default constructor :
	 * the table itself is built by #createAndFillTable.
	 */
	public RisafUITable() {

		// The listener must be added after the combo box is filled, as noted on
		// updateListOfdefautRegionSize. Without that order, filling the box would write the region
		// size parameter.
		createPopup();

		mouseListener = new RisafTableMouseListener();
		addMouseMotionListener(mouseListener);
		addMouseListener(mouseListener);
		createComboBox();
		createCellEditor();
		updateListOfdefautRegionSize();
		createListenerForCombobox();
	}


	public static RisafUITable getInstance()
	{ 
		// A new instance is built on every call and stored in instance, so two calls return
		// different objects. Both still share the static table and risafModel.
		instance = new RisafUITable();
		return instance; 
	}


	public void showGrid(boolean toShow) {
		setShowGrid(toShow);
		if (toShow) {
			setIntercellSpacing(defaultInterCellSpace);
		}
		else {
			// Zero spacing makes the cells touch when the grid is hidden. needShowGrid keeps the
			// choice so callers can query it.
			setIntercellSpacing(new Dimension(0,0));
		}

		needShowGrid = toShow;
	}

	/*
	 * return true if IPs are sorted by the first column.
	 * @return
	 */
	public boolean isSortedBy1stColumn() {
		return IPsSorted;
	}

	private void createPopup() {

		popup = new Popup();
		popup.setVisible(false);

		popup.setTipText("");
	}

	public JTable createTable(RisafInterface risafModel) {
		/*The following are the tool tip*/

		String[] mToolTipDDR = conditionParser.checkCondition("S_DDR_4Gb")?  risafConstants.mToolTipDDRColumn4go : risafConstants.mToolTipDDRColumn;
		// The parameter risafModel hides the static field. The anonymous table's renderer and
		// editor logic test the instance passed in here.
		table = new JTable( risafModel.createDataRisaf() ) {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component		c = super.prepareRenderer(renderer, row, column);

				// The background follows the row selection and the text color follows editability.
				// Editable cells get RifConstants.editableColor and the rest get nonEditableColor.
				if(isRowSelected(row))
					c.setBackground(getSelectionBackground());
				else 
					c.setBackground(getBackground()); 

				if (isCellEditable(row, column)) 	{				
					c.setForeground(RifConstants.editableColor); 
				}

				else 
				{				
					c.setForeground(RifConstants.nonEditableColor); 
				}
				// Only column 1 of a DDR model gets a tooltip, taken from mToolTipDDR by row, and
				// only when one of the two DDR size conditions holds. The tooltip array needs at
				// least as many entries as the table has rows.
				if (c instanceof JComponent && (risafModel instanceof DDRTableModel) && column == 1) {
					JComponent jc = (JComponent) c;
					if (conditionParser.checkCondition("S_DDR_4Gb") || conditionParser.checkCondition("S_DDR_2Gb"))
						jc.setToolTipText(mToolTipDDR[row].toString());

				}     
				
				return c; 
			}		

			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// Converting to the model index keeps the combo box on the same data column after
				// the user drags columns around. For example, if model column 3 is shown at view
				// position 5, a call with row 0 and column 5 still returns the combo editor.
				int modelColumn = convertColumnIndexToModel( column );
				if(risafModel instanceof OCTOSPI12TableModel)
					if (modelColumn == 3 && row == 0)
						{
							return ListOfEditors.get(row);
						}
							else
						return super.getCellEditor( row, column );
				else
					return super.getCellEditor( row, column );
			}
		protected JTableHeader createDefaultTableHeader() {
			// The cast in createAndFillTable depends on this header type. Any table built here has
			// a GroupableHeader.
			return new GroupableHeader(columnModel);
		}
		};
		// Any column whose class is Boolean is drawn as a checkbox panel, not with the default
		// renderer.
		table.setDefaultRenderer(Boolean.class, new BooleanRenderer());
		return table;


	}
	public	Component createAndFillTable(){


		// The model data must be ready before createTable reads it through createDataRisaf.
		getRisafModel().createData();
		Border Grayline = BorderFactory.createLineBorder(gridColor);
		table = createTable(getRisafModel());
		table.addMouseListener(new RisafTableMouseListener());
		table.addKeyListener(new RisafTableKeyListener());
		table.setName("Risaf Table");
		table.setBorder(Grayline);
		table.setRowHeight(30);

		// Columns from index 6 on are the narrow master-CID checkbox columns. Columns 4 and 5 are
		// widened to 60 and column 1 to 100.
		for (int i=6; i<table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(30);
		}

		table.getColumnModel().getColumn(4).setPreferredWidth(60);
		table.getColumnModel().getColumn(5).setPreferredWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);

		setTable(table);
		TableColumnModel cm = table.getColumnModel();

		// This cast holds only because createTable overrides createDefaultTableHeader to return a
		// GroupableHeader.
		GroupableHeader header = (GroupableHeader)table.getTableHeader();

		// The OCTOSPI12 model groups columns 6 to 14 into three groups, so it needs at least 15
		// columns. Other models group columns 6 to 26 into seven groups, so they need at least 27.
		// getColumn throws if a column is missing.
		if(risafModel instanceof OCTOSPI12TableModel) {

			ColumnGroup g_masterCID0= new ColumnGroup("Master CID0");
			g_masterCID0.add(cm.getColumn(6));
			g_masterCID0.add(cm.getColumn(7));
			g_masterCID0.add(cm.getColumn(8));
			ColumnGroup g_masterCID1= new ColumnGroup("Master CID1");
			g_masterCID1.add(cm.getColumn(9));
			g_masterCID1.add(cm.getColumn(10));
			g_masterCID1.add(cm.getColumn(11));
			ColumnGroup g_masterCID2= new ColumnGroup("Master CID2");
			g_masterCID2.add(cm.getColumn(12));
			g_masterCID2.add(cm.getColumn(13));
			g_masterCID2.add(cm.getColumn(14));
			header.addColumnGroup(g_masterCID0);
			header.addColumnGroup(g_masterCID1);
			header.addColumnGroup(g_masterCID2);
		}
		else
		{
			ColumnGroup g_masterCID0= new ColumnGroup("Master CID0");
			g_masterCID0.add(cm.getColumn(6));
			g_masterCID0.add(cm.getColumn(7));
			g_masterCID0.add(cm.getColumn(8));
			ColumnGroup g_masterCID1= new ColumnGroup("Master CID1");
			g_masterCID1.add(cm.getColumn(9));
			g_masterCID1.add(cm.getColumn(10));
			g_masterCID1.add(cm.getColumn(11));
			ColumnGroup g_masterCID2= new ColumnGroup("Master CID2");
			g_masterCID2.add(cm.getColumn(12));
			g_masterCID2.add(cm.getColumn(13));
			g_masterCID2.add(cm.getColumn(14));
			ColumnGroup g_masterCID3= new ColumnGroup("Master CID3");
			g_masterCID3.add(cm.getColumn(15));
			g_masterCID3.add(cm.getColumn(16));
			g_masterCID3.add(cm.getColumn(17));
			ColumnGroup g_masterCID4= new ColumnGroup("Master CID4");
			g_masterCID4.add(cm.getColumn(18));
			g_masterCID4.add(cm.getColumn(19));
			g_masterCID4.add(cm.getColumn(20));
			ColumnGroup g_masterCID5= new ColumnGroup("Master CID5");
			g_masterCID5.add(cm.getColumn(21));
			g_masterCID5.add(cm.getColumn(22));
			g_masterCID5.add(cm.getColumn(23));
			ColumnGroup g_masterCID6= new ColumnGroup("Master CID6");
			g_masterCID6.add(cm.getColumn(24));
			g_masterCID6.add(cm.getColumn(25));
			g_masterCID6.add(cm.getColumn(26));


			header.addColumnGroup(g_masterCID0);
			header.addColumnGroup(g_masterCID1);
			header.addColumnGroup(g_masterCID2);
			header.addColumnGroup(g_masterCID3);
			header.addColumnGroup(g_masterCID4);
			header.addColumnGroup(g_masterCID5);
			header.addColumnGroup(g_masterCID6);			
		}
		

		// This creates the tool tips for each JTable header

		ColumnHeaderToolTips tips = new ColumnHeaderToolTips();

		// Place the tool tips at the appropriate table column
		for (int c =6; c < cm.getColumnCount(); c++)  {

			// Each tooltip array is indexed by the absolute column number c. It must therefore
			// hold at least getColumnCount entries, with entries 0 to 5 unused.
			if(risafModel instanceof OCTOSPI12TableModel) {

				TableColumn col = table.getColumnModel().getColumn(c);
				tips.setToolTip(col, risafConstants.mToolTipColumnOCTOSPI[c]);
			}else{
				TableColumn col = table.getColumnModel().getColumn(c);
				tips.setToolTip(col, risafConstants.mToolTipColumn[c]);
			}
		}
		for (int c = 0; c< cm.getColumnCount(); c++)  {
			TableColumn col = table.getColumnModel().getColumn(c);	  

		}      
		table.getTableHeader().addMouseMotionListener(tips);
		GroupableHeader groupableHeader = new GroupableHeader(cm);
		groupableHeader.setVisible(true);
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		table.setFillsViewportHeight(true);
		// Reordering is allowed. Code that looks up columns must go through
		// convertColumnIndexToModel, as getCellEditor does.
		header.setReorderingAllowed(true);

		RisafPanel.setLayout(new BorderLayout());
		RisafPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
		RisafPanel.setBorder(BorderFactory.createEmptyBorder(10, 10,  0, 10));
		header.setBorder(table.getBorder());

		// The first four columns get the centered TextRenderer. This replaces the class-based
		// default set in createTable for those columns.
		table.getColumnModel().getColumn(0).setCellRenderer( new TextRenderer() ); 
		table.getColumnModel().getColumn(1).setCellRenderer( new TextRenderer() ); 
		table.getColumnModel().getColumn(2).setCellRenderer( new TextRenderer() ); 
		table.getColumnModel().getColumn(3).setCellRenderer( new TextRenderer() ); 

		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		JScrollPane pane = new JScrollPane(table);
		// RisafPanel is reused across calls. Clearing it first means a rebuild, for example from
		// the combo listener, swaps in the new scroll pane instead of adding a second one.
		RisafPanel.removeAll();
		RisafPanel.add(pane);
		RisafPanel.revalidate();
		return RisafPanel;

	}



	public Icon getIPIcon(int row) {
		// A row outside 0 to nbRows minus 1 returns null, not an exception.
		if (row >= 0 && row < nbRows) {
			return IPIcons[row];
		}
		else {
			return null;
		}
	} 


	protected TableColumnModel createDefaultColumnModel() {

		return new DefaultTableColumnModel();
	}
	public boolean isMouseCurrentlyIn(int row) {
		// No bounds check is done here, so callers must pass a row within the array.
		return hasMouseMovedIn[row];
	}
	public class RisafTableKeyListener extends KeyAdapter {
		public void keyTyped(KeyEvent e) {
			super.keyTyped(e);
		}
		public void keyPressed(KeyEvent e) {
			super.keyPressed(e);
		}
		public void keyReleased(KeyEvent e) {
			// Every key release creates a fresh RisafMainPanel, stores it and calls getSel on it.
			// It then refreshes the static table with revalidate, updateUI and repaint.
			setMainRisafPanel(new RisafMainPanel());
			RisafUITable.this.getMainRisafPanel().getSel();
			super.keyReleased(e);
			table.revalidate();
			table.updateUI();

			table.repaint();

		}	
	}



	/**
	 * One panel and checkbox are reused for every Boolean cell. Each call resets the background,
	 * the selected state and the enabled state.
	 */
	public class BooleanRenderer extends JPanel implements TableCellRenderer {

		private static final long serialVersionUID = 1L;
		private JCheckBox checkbox;
		public ActionListener applyglListener; 

		RisafInterface model;
		public BooleanRenderer() {
			setOpaque(true);
			checkbox = new JCheckBox();
			checkbox.setOpaque(true);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			add( checkbox );
		} 

		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The value is unboxed, so the cell must hold a non-null Boolean. The table model must
			// implement RisafInterface for the cast on the next line.
			boolean v = (Boolean) value;
			model = (RisafInterface)table.getModel(); 

			checkbox.setVisible(true);

			if (isSelected) { 		 
				checkbox.setBackground(table.getSelectionBackground());
			} else { 
				checkbox.setBackground(table.getBackground());
			}

			// Editability is asked of the model with the row and column passed to the renderer. A
			// cell the model marks read-only shows a disabled checkbox that still reflects its
			// value.
			if(!model.isCellEditable(row, column)) {
				checkbox.setSelected(v);
				checkbox.setEnabled(false);

			} else {

				checkbox.setSelected(v);
				checkbox.setEnabled(true);
			}  
			return this;	
		}
	}

	/**
	 * Every column model callback is a no-op, so registering this listener has no effect.
	 */
	public class TableCelEditor implements TableColumnModelListener{

		@Override
		public void columnAdded(TableColumnModelEvent e) {

		}


		@Override
		public void columnRemoved(TableColumnModelEvent e) {

		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {

		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {

		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {

		}

	}

	protected class Popup extends JToolTip {

		/**
		 * Every bound and location getter reads this field. setContainer must be called before any
		 * of them.
		 */
		private JComponent  container;  

		public int getContainerBoundLeft() {
			return container.getBounds().x;
		}

		public int getContainerBoundRight() {
			return container.getBounds().x + container.getBounds().width;
		}

		public int getContainerBoundTop() {
			return container.getBounds().y;
		}

		public int getContainerBoundBottom() {
			return container.getBounds().y + container.getBounds().height;
		}

		public void setContainer(JComponent container) {
			this.container = container;
		}

		public Point getContainerLocationOnScreen() {
			return container.getLocationOnScreen();
		}
	}

	class TextRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

		private static final long serialVersionUID = 1L;

		RisafInterface model;
		public TextRenderer(){

			setOpaque(true);
			setHorizontalAlignment(SwingConstants.CENTER); 
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row,
				int column) {

			// The white background is set before the superclass call. The cell background is then
			// set again from the selection state, so selected rows use the selection color.
			setBackground( STGraphicChart.WhiteBG.getColor( ) );
			@SuppressWarnings("unused")
			int rowIndexToConvert = RisafUITable.this.convertRowIndexToModel(row);

			Component	cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			model = (RisafInterface) table.getModel();

			if(isSelected)

				cell.setBackground(table.getSelectionBackground() );              

			else
				cell.setBackground(table.getBackground())    ;


			return cell;
	}

}

	/**
	 * Every handler is empty. The constructor registers it on this component and
	 * createAndFillTable registers another on the built table, and neither reacts to mouse events.
	 */
	public class RisafTableMouseListener extends MouseAdapter{
		public void mouseEntered (MouseEvent e){   	
		}

		public void mouseMoved(MouseEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}
	}


}

/***************************************** end of class RisafUITable *****************************************/
