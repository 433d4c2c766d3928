/*
 * Shows one memory's RISAF settings as two tabs: a table of memory regions inside a bordered
 * panel, and a table of sub-regions whose row count comes from the caller. Both tables and their
 * models are built once in the constructor from the memory name, so showing another memory takes a
 * new instance.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.plugins.util.risafConstants;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class RisafPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public STTabbedPane risafTabbedPane = new STTabbedPane();

	public JPanel extraInformations = new JPanel();

	final JLabel label = new JLabel("Label");
	private static final Color gridColor = STGraphicChart.VeryLightGray90percent.getColor();

	public JPanel jpanel = new JPanel();
	


	public RisafPanel(String memoryName, int rowNumber) {

					
					setLayout(new BorderLayout());
					
					setBackground(STGraphicChart.White.getColor());

					extraInformations.setLayout(new BorderLayout());
					extraInformations.setBorder(BorderFactory.createLineBorder(gridColor));

					setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));

					risafTabbedPane.setTabPlacement(SwingConstants.TOP);
					/* Fix width of tabs */
				
					risafTabbedPane.setUI( new BasicTabbedPaneUI() {
						// Every tab is drawn 300 pixels wide whatever its title, since setUI swaps
						// in a basic UI that overrides the width calculation.
						@Override protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
							return 300;
				}
			});

					RisafTableModel modelMemory = new MemoryRegionsTableModel(memoryName);
					JTable memoriesTable = new MemoryRegionsTable(modelMemory, memoryName);
					// rowNumber sizes both the sub-region model and its table, and the same
					// column-name list feeds both.
					RisafTableModel model = new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), rowNumber, memoryName);
					JTable table = new MemorySubregionsTable(Arrays.asList(risafConstants.risafColumnNamesN6), rowNumber, model, memoryName);
					JScrollPane scrollTable = new JScrollPane(memoriesTable);
					extraInformations.add(scrollTable);
					risafTabbedPane.addTab("Memory regions configuration", extraInformations);
					risafTabbedPane.addTab("Memory sub-regions configuration", new JScrollPane(table));
					add(risafTabbedPane);

					}
}
