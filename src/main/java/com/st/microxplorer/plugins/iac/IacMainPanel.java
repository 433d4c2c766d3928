/*
 * Builds the panel that shows the IAC table: it creates an IacTableModel, wraps it in an IacTable
 * inside a scroll pane on a light blue inner panel, and adds that panel to itself. Column
 * reordering, cell selection and focus are switched off on the table.
 */
package com.st.microxplorer.plugins.iac;

import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IacMainPanel extends JPanel {
    public IacMainPanel() {

        JPanel iacPanel = new JPanel();
        IacTableModel iacTableModel = new IacTableModel();
        IacTable iacTable = new IacTable(iacTableModel);
        iacTable.getTableHeader().setReorderingAllowed(false);
        iacTable.setCellSelectionEnabled(false);
        iacTable.setFocusable(false);
        iacPanel.setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(iacTable) ;
        iacPanel.setBackground(STGraphicChart.LightBlue.getColor());
        iacPanel.add(scrollPane,BorderLayout.CENTER);
        // The inner panel is the only child, so once the GridLayout(0, 1) below is set it fills
        // the whole area left inside the border.
        add(iacPanel);
        // set the layout to grid layout
        setLayout(new GridLayout(0, 1));
        // set the border
        setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 650));

    }
}
