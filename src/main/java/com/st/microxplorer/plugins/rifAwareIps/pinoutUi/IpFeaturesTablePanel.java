/*
 * Builds the features panel for one IP: a caption, that IP's features table in a scroll pane, and
 * for a fixed set of IP names a help line underneath. The table and its model are wired together
 * here. The table is then filled through initializeTable, and the project's modified flag is kept
 * as it was. The scroll pane is stored in RIFService.oldPanelMap under the IP name, and a later
 * panel for the same name reuses that stored pane instead of wrapping a new one. The vertical
 * position accessors let callers read and restore the scroll offset.
 */
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.rif.RIFService;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class IpFeaturesTablePanel extends JPanel{
	private String ipName;
	/**
	 * Shared by every instance: it is raised at the start of each constructor and lowered at its
	 * end, so code that reads it can tell that a panel is still being built.
	 */
	public static boolean skipSet = true;
	private JScrollPane scrollPane;
	
	
	public IpFeaturesTablePanel(String ipName) {
		skipSet = true;
		this.ipName = ipName;
		// *********** Block IP table Pannel attributes ************
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		
		// *********** Block IP features pannel attributes ***********
		JLabel featureLabel = new JLabel();
		featureLabel.setText(ipName + " features");
		
		JPanel labelPanel = new JPanel();
		labelPanel.setSize(100, 30);
		labelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		labelPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		labelPanel.add(featureLabel);
		labelPanel.add(featureLabel, BorderLayout.BEFORE_FIRST_LINE);
		tablePanel.add(labelPanel, BorderLayout.BEFORE_FIRST_LINE);	
		
		// ****** IP Features Table ************
		IpFeaturesTable ipFeaturesTable = new IpFeaturesTable(ipName);
		IpFeaturesTableModel ipFeaturesTableModel = new IpFeaturesTableModel(ipName,ipFeaturesTable, this);
		ipFeaturesTable.setModel(ipFeaturesTableModel);
		
		// Only RCC gets the multi-line renderer on the feature-name column.
		if(ipName.equals("RCC"))
			ipFeaturesTable.getColumnModel().getColumn(0).setCellRenderer(new IpFeaturesTable.MultilineCellRenderer(ipName));
		
		// The flag is read before initializeTable so that, when the project was unchanged, filling
		// the table does not leave it marked modified; a project that was already modified stays
		// modified.
		boolean modifiedState = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		
		// Initialize Table content
		ipFeaturesTable.initializeTable();
		
		if (!modifiedState)
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();

		// Add the IP features table inside the JScrollPane
		if (RIFService.oldPanelMap.get(ipName) != null) {
			scrollPane = (JScrollPane) RIFService.oldPanelMap.get(ipName);
		} else {
			scrollPane = new JScrollPane(ipFeaturesTable,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}
		tablePanel.add(scrollPane, BorderLayout.CENTER);

		//add help label for these IPs
		if (ipName.equals("FMC") || ipName.equals("PWR") || ipName.equals("RTC")
				|| ipName.equals("TAMP") || ipName.equals("DSIHOST") 
				|| ipName.equals("ETHSW") || ipName.equals("LTDC"))
		{
			String message =  "Assign the features to the desired contexts to provide access rights to the corresponding firemware and to allow features’ initialization";
			JLabel messageLabel = new JLabel(message);
			Icon helpIcon = IconsList.Help.getIcon();
			messageLabel.setIcon(helpIcon);

			JPanel messagePanel = new JPanel();
			messagePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			messagePanel.add(messageLabel);

			tablePanel.add(messagePanel, BorderLayout.AFTER_LAST_LINE);
		}
		add(tablePanel);
		// A grid of 0 rows and 1 column makes the single child fill the whole panel, and the empty
		// border adds 15 pixels on top and 10 on each side.
		setLayout( new GridLayout(0,1));
		setBorder(BorderFactory.createEmptyBorder(15,10,0,10));
		//à la fin du constructeur
		skipSet = false;
		// Cached once construction ends, so the next panel built for this IP name finds it at the
		// lookup above.
		RIFService.oldPanelMap.put(ipName,scrollPane);
		
	}
	
	public int getVerticalPosition() {
	    // Returns 0 when there is no scroll pane or no scroll bar, so a result of 0 also stands
	    // for the top.
	    if (scrollPane == null) return 0;

	    // Récupère la vraie barre utilisée par le JScrollPane
	    JScrollBar v = scrollPane.getVerticalScrollBar();
	    if (v != null) return v.getValue();

	    return 0;
	}

	public void setVerticalPosition(int position) {
		if (scrollPane != null) {
			JScrollBar v = scrollPane.getVerticalScrollBar();
			if (v != null) {
				v.setValue(position);
			}
		}
	}





}
