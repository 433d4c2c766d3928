package com.st.microxplorer.plugins.risab;

/**
 *
 * <p>
 * Interface between RisabTab and its model.
 * 
 * </p>
 */
public interface RisabInterface {

    /**
     * This method builds the data array
     * @return data
     *        Array of objects to be displayed in risab tables
     */
    Object[][] createData();
    /**
     * returns memory name
     * @return memory name
     *        
     */
    String getMemoryName();
}
