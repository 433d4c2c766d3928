package com.st.microxplorer.plugins.pinoutconfig.guiV5;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.peripheralpanel.IPContextTable;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;

/**
 * Peripheral list pane that shows every IP in one IPContextTable, with optional context and
 * power-domain columns; the grid is drawn only while at least one of those column groups is shown.
 */
public class AlphabeticsPane extends PeripheralsListPane {

    
    protected IPContextTable IPContextTable;
    public AlphabeticsPane(PeripheralsSelectionPanel selectionPanel) {
        super(selectionPanel);
        this.IPContextTable = new IPContextTable(110, 55, 120);
        this.setViewportView(this.IPContextTable);
        /* Set the scroll pane in the parent class as a resizeListener to communicate the size of the table 
        to know when it is needed to show the vertical scroll bar*/
        this.IPContextTable.addResizeListener(this);
        
        /* Set the JPopupMenu over the IPContextTable */
        PeripheralsListListener IPTableListener = new PeripheralsListListener (selectionPanel);
        IPContextTable.addMouseMotionListener(IPTableListener);
        IPContextTable.addMouseListener(IPTableListener);
        IPContextTable.setName("IPContextTable");
        add(this.IPContextTable.getPopup());
        this.IPContextTable.setPopupContainer(this);
    }
    
    /**
     * construct the peripherals list : add the IPS to the table
     */
    @Override
    public void constructPeripheralsList(boolean needHideContextCols, boolean needHidePowerDomainCol) {
        // Refilling the table first means the column hiding below applies to the new rows; sizes
        // are recomputed last so they match the final column set.
        IPContextTable.clearAndFillTable(selectionPanel.getListOfIPs(), true);
        if (needHideContextCols) {
            IPContextTable.hideContextColumns();
            this.isContextsShown = false;
        } else {
            this.isContextsShown = true;
            IPContextTable.showGrid(true);
        }
        if (needHidePowerDomainCol) {
            IPContextTable.hidePowerDomainColumn();
            this.isPowerDomainShown = false;
        } else {
            this.isPowerDomainShown = true;
            IPContextTable.showGrid(true);
        }
        if (!this.isContextsShown && !this.isPowerDomainShown) {
            IPContextTable.showGrid(false);
        }
        setPreferredSize();
        setMinumumSize();
        repaint();
    }
    
    /**
     * update the Peripheral list
     */
    @Override
    public void updatePeripheralsList() {
        IPContextTable.updateAllRows();
    }
    

    @Override
    public void updatePeripheral(IP ip) {
        IPContextTable.updateRow(ip);
    }

    /**
     * Update the {@link java.awt.Color} and {@link javax.swing.Icon} of the IPs in the table
     *
     * @param listIPs list of all IP instance names, Color, Icon and diagnostic
     */
    @Override
    public void updateIPsColorsAndIcons(List[] listIPs) {
        // Expects four parallel lists in this order: instance names, colors, icons, diagnostics,
        // each at least as long as the names list, or get(j) throws.
        List<String> ipInstanceNames = listIPs[0];
        List<Color> ipColors = listIPs[1];
        List<Icon> ipIcons = listIPs[2];
        List<String> ipDiagnostics = listIPs[3];
        int nbIPs = ipInstanceNames.size();
        for (int j = 0; j < nbIPs; j++) {
            IPContextTable.setIPColor(ipInstanceNames.get(j), ipColors.get(j));
            IPContextTable.setIPIcon(ipInstanceNames.get(j), ipIcons.get(j));
            IPContextTable.setIPDiagnostic(ipInstanceNames.get(j), ipDiagnostics.get(j));
        }
        IPContextTable.repaint();
    }

    /**
     * Show or hide context ON columns for all IPs
     */
    @Override
    public void setContextsVisible(boolean needToShow) {
        // Only a change of state acts, so repeated calls with the same value leave columns, grid
        // and sizes untouched.
        boolean toShow = !this.isContextsShown && needToShow;
        boolean toHide = this.isContextsShown && !needToShow;
        if (!(toShow || toHide)) {
            return;
        }
        if (toShow) {
            IPContextTable.showContextColumns();
            this.isContextsShown = true;
        } else {
            IPContextTable.hideContextColumns();
            this.isContextsShown = false;
        }
        // Grid is turned on first and switched off again only when both column groups are hidden,
        // mirroring the rule in constructPeripheralsList.
        IPContextTable.showGrid(true);
        if (!this.isContextColumnsShown() && !this.isPowerDomainShown()) {
            IPContextTable.showGrid(false);
        }
        setPreferredSize();
        setMinumumSize();
    }

    @Override
    public void setPowerDomainVisible(boolean needToShow) {
        boolean toShow = !this.isPowerDomainShown && needToShow;
        boolean toHide = this.isPowerDomainShown && !needToShow;
        if (!(toShow || toHide)) {
            return;
        }
        if (toShow) {
            IPContextTable.showPowerDomainColumn();
            this.isPowerDomainShown = true;
        } else {
            IPContextTable.hidePowerDomainColumn();
            this.isPowerDomainShown = false;
        }
        // Same grid rule as for context columns: off only when neither context nor power-domain
        // columns are shown.
        IPContextTable.showGrid(true);
        if (!this.isContextColumnsShown() && !this.isPowerDomainShown()) {
            IPContextTable.showGrid(false);
        }
        setPreferredSize();
        setMinumumSize();
    }

    @Override
    public void highlightIP(String ipInstanceName) {
        /* Deselect all previous selected IPs in the table */
        IPContextTable.deselectAllIPs();
        // Returned row is a model index; it must go through convertRowIndexToView before
        // getCellRect, or a sorted table scrolls to the wrong row.
        int row = IPContextTable.IPIsSelected(ipInstanceName);
        IPContextTable.repaint();
        revalidate();
        /* 
         * Hop to the last selected IP
         * First convert the model coordinates into the view coordinates
         */
        row = IPContextTable.convertRowIndexToView(row);
        /*
         * Then compute the y position of the row in the view coordinates
         */
        int lastSelectedRowYPos = IPContextTable.getBounds().y + IPContextTable.getTableHeader().getPreferredSize().height + IPContextTable.getCellRect(row, 0, false).y;

        /*
         * Set the vertical scroll bar pos to the last selected IP
         */
        JScrollBar vertical = getVerticalScrollBar();
        int pos = calculateScrollBarPosForHighLight(vertical.getValue(), lastSelectedRowYPos);
        // Raising the maximum first keeps setValue from clamping pos back to the old range.
        if (pos > vertical.getMaximum()) {
            vertical.setMaximum(pos);
        }
        vertical.setValue(pos);
        revalidate();
    }

    @Override
    public List<JMenuItem> getMenuItems() {
        // Return an empty list
        return new ArrayList<JMenuItem>();
    }

    @Override
    public void setEnableAllMenuItems(boolean v) {

    }

    @Override
    public void setVisibleAllMenuItems(boolean v) {

    }

    @Override
    public boolean isContextColumnsShown() {
        return !IPContextTable.isContextColumnsHidden();
    }

    @Override
    public boolean isPowerDomainShown() {
        return IPContextTable.isPowerDomainShown();
    }

    @Override
    public void setDynaInitializerCol(boolean value) {
        IPContextTable.setDynaInitializerCol(value);
        setPreferredSize();
        setMinumumSize();
    }

    private void setPreferredSize() {
        // Only the width follows the table; the pane's current preferred height is kept.
        this.setPreferredSize(new Dimension(IPContextTable.getPreferredSize().width, this.getPreferredSize().height));
    }

    private void setMinumumSize() {
        // Width includes the vertical scroll bar so the table's minimum width still fits when the
        // bar is showing.
        this.setMinimumSize(new Dimension(IPContextTable.getMinimumWidth()+ this.getVerticalScrollBar().getWidth(), this.getMinimumSize().height));
    }

    @Override
    public boolean isIPShown(String ipName) {
        // A name missing from the model gives row -1, meaning the IP is not listed.
        return (((IPContextTable.IPContextTableModel) IPContextTable.getModel()).getRowNumber(ipName) != -1);
    }

}
