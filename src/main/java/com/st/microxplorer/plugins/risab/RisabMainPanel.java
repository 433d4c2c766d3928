/*
 * Builds the RISAB screen: a padded main panel holding a scrollable tabbed pane with six tabs, one
 * per memory. Tabs are added with no content, and a change listener fills the selected tab on
 * demand by wrapping the RisabTableModel instance for the memory at the same index of
 * RisabConstants.ListOfMemories in a new RisabTable and installing its UI. The listener also
 * stores the pane that fired the change in the public pane field. Callers obtain the component
 * from createRisabPanel, and each call creates a new mainPanel.
 */
package com.st.microxplorer.plugins.risab;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.st.microxplorer.plugins.util.RisabConstants;

/**
 * 
 *
 * <p>
 * Pane for displaying the six RISAB tabs
 * 
 * </p>
 */
public class RisabMainPanel extends JPanel {
    /**
     * serial id
     */
    private static final long serialVersionUID =  1;
    /**
     * RISAB tabbed panel
     */
    JTabbedPane risabPanel = new JTabbedPane(SwingConstants.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
    
    public RisabTable risabTable;
    /**
     * Set as the tabbed pane's component name, so other code can locate the pane by name.
     */
    public static final String risabMainPanel = "risab mainpanel" ;
    
    /**
     * tabbed pane that fired the last tab change
     */
    public JTabbedPane pane ;
    /**
     * pane index
     */
    public int sel;
    /**
     * getter for pane index
     * @return sel
     *   active pane index
     */
    
    public int getSel() {
        return sel;
    }
    /**
     * setter for pane index
     *   * @param sel
     */

    public void setSel(int sel) {
        this.sel = sel;
    }  

    RisabTableModel risabTabMdl;
    /**
     * main panel for RISAB
     */
    public JPanel mainPanel;
    
    /**
     * Method creating the main Panel 
     */
    public Component createRisabPanel() {
        mainPanel = new JPanel();
        risabPanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(risabTable);
        risabPanel.setBackground(STGraphicChart.LightBlue.getColor());
        risabPanel.add(scrollPane,BorderLayout.CENTER);
        // From here on risabPanel refers to a new tabbed pane, and this is the instance that
        // receives the listener, the tabs and its place in mainPanel.
        risabPanel = new JTabbedPane(SwingConstants.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
        risabPanel.setName(risabMainPanel);
        //Listen for any changes in the risab selected tab
        risabPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {  
                pane = (JTabbedPane)evt.getSource();
                // Case k loads the model for ListOfMemories[k]; for example, selecting the fifth
                // tab gives index 4 and builds the table for the memory listed at index 4. Any
                // other index, such as -1 when no tab is selected, does nothing. A fresh table
                // replaces the tab content on every selection.
                int sel = pane.getSelectedIndex();
                switch(sel) {
                    case 0: 
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[0])).createUIRisab());
                        break;
                    case 1: 
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[1])).createUIRisab());
                        break;
                    case 2:
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[2])).createUIRisab());
                        break;
                    case 3:
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[3])).createUIRisab());
                        break;
                    case 4:
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[4])).createUIRisab());
                        break;
                    case 5:
                        risabPanel.setComponentAt(sel, new RisabTable((RisabTableModel) RisabTableModel.getInstance(RisabConstants.ListOfMemories[5])).createUIRisab());
                        break;
                    default:
                }
            }
        });
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBackground(STGraphicChart.White.getColor());
        mainPanel.setBorder(BorderFactory.createMatteBorder(5, 0, 0, 0, STGraphicChart.White.getColor()));
        // Leaves 10 pixels of space above the tabs and 5 pixels on each other side.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
        // TABS
        risabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
        risabPanel.setTabPlacement(SwingConstants.TOP);
        
        // Tab positions must follow the ListOfMemories order because the listener picks the memory
        // by index; each mnemonic is set right after its tab exists, giving keys 1 to 6.
        risabPanel.addTab("RISAB1 ( SYSRAM1 ) ", null, null, "define the accesses to internal SRAM : SYSRAM1");
        risabPanel.setMnemonicAt(0, KeyEvent.VK_1);
        risabPanel.addTab("RISAB2 ( SYSRAM2 ) ", null, null, "define the accesses to internal SRAM : SYSRAM2");
        risabPanel.setMnemonicAt(1, KeyEvent.VK_2);
        risabPanel.addTab("RISAB3 ( SRAM1 ) ", null, null, "define the accesses to internal SRAM : SRAM1");
        risabPanel.setMnemonicAt(2, KeyEvent.VK_3);
        risabPanel.addTab("RISAB4 ( SRAM2 ) ", null, null, "define the accesses to internal SRAM : SRAM2");
        risabPanel.setMnemonicAt(3, KeyEvent.VK_4);
        risabPanel.addTab("RISAB5 ( RETRAM ) ", null, null, "define the accesses to internal SRAM : RETRAM");
        risabPanel.setMnemonicAt(4, KeyEvent.VK_5);
        risabPanel.addTab("RISAB6 ( VDERAM ) ", null, null, "define the accesses to internal SRAM : VDERAM");
        risabPanel.setMnemonicAt(5, KeyEvent.VK_6);

        mainPanel.add(risabPanel, BorderLayout.CENTER);
     return mainPanel;
    }  

}
