package com.st.microxplorer.plugins.risaf;

import javax.swing.table.DefaultTableModel;

/**
 * Operations a RISAF memory table must provide so the panel can build and query it the same way
 * for each memory.
 */
public interface RisafInterface {
	
	/**
	* gets the table structure for specific columns and rows
	* for the RISAF pannel 
	* 
	* @return a table model object with all the information table
	*/
	public DefaultTableModel createDataRisaf();
	
	/**
	 * Returns the rows as [row][column], with columns laid out the way the table's column names
	 * expect.
	 */
	public Object[][] createData();

	/**
	 * gets the value of the specific cell in table
	 * @param row specific row index
	 * @param column specific column index
	 * @return value of the cell
	 */
	public Object getValueAt(int row, int column);
	
	/**
	 * The returned name is used in building RIF parameter names.
	 */
	public String getMemoryName();
	
	/**
	 * order the cells that are allowed to be editted
	 * @param row row of the cell 
	 * @param column column of the cell
	 * @return true if cell is editable else false
	 */
	
	public boolean isCellEditable(int row, int column);
	
	
	/**
	 * Variant that builds the rows for the memory named by the argument.
	 */
	public Object[][] createData(String memName);
	
}
