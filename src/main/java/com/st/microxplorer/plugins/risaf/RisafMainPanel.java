/*
 * Builds the RISAF configuration view: a tabbed pane whose tabs depend on the MCU family, plus a
 * global lock switch tied to the RIF parameter Global_Lock_Risaf. Tabs are added with no content,
 * and a change listener registered before them fills the selected tab each time it is chosen, so a
 * tab's view is rebuilt on every selection. For STM32MP2, four fixed tabs each install a table
 * model into the shared static RisafUITable and show the table it builds. For STM32N6, the tabs
 * come from the RIF service and each selection shows a new RisafPanel for one memory. The
 * constructor must run before createRisafPanel, because the branch taken depends on the family it
 * reads.
 */
package com.st.microxplorer.plugins.risaf;

import com.st.components.swing.DynamicCellTableModel;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.util.risafConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RisafMainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	JTabbedPane tabbedpane = new JTabbedPane();
	private RIFService rifService = MxSystem.getMxMcu().getRIFService();
	public JTabbedPane risafPanel = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	/**
	 * Static, so every RisafMainPanel shares one table holder: each constructor call replaces it,
	 * and the MP2 listener hands it the model of the selected tab.
	 */
	public static RisafUITable RisafUITable;
	public JTabbedPane pane;
	/**
	 * Index of the last selected tab; it is static, so writing it through one panel changes what
	 * getSel returns on every other.
	 */
	public static int sel;
	private static RisafMainPanel instance;
	public static final String RisaftabbedPaneNAME = "Risaf Table";

	static final Logger log = LogManager.getLogger(MicroXplorer.class.getName());

	private String mcuFamily = "";

	public DynamicCellTableModel model;

	public DynamicCellTableModel getModel() {
		return model;
	}

	public void setModel(DynamicCellTableModel model) {
		this.model = model;
	}

	public int getSel() {
		return sel;
	}

	public void setSel(int sel) {
		RisafMainPanel.sel = sel;
	}

	protected JToggleButton switchButton;
	/**
	 * Both icons are requested with the same width and height, 34 and 19 passed through
	 * STGuiConst.resizeIntMax, so the off and on states match.
	 */
	protected Icon SWITCHOFF = IconsList.SwitchOff.getIcon(STGuiConst.resizeIntMax(34),
			STGuiConst.resizeIntMax(19));
	protected Icon SWITCHON = IconsList.SwitchOn.getIcon(STGuiConst.resizeIntMax(34),
			STGuiConst.resizeIntMax(19));

	public JLabel switchLabel;
	protected ItemListener switchListener;


	/**
	 * Resolved once when the panel is built, as are rifService and the family, so they reflect the
	 * MCU loaded in MxSystem at that moment; the lock listener reads and writes this RIF's
	 * parameters.
	 */
	private IP rif = MxSystem.getMxMcu().getRIF();

	public JPanel mainPanel = new JPanel();

	public RisafMainPanel() {
		// createRisafPanel matches this string with contains: a family containing STM32MP2 gets
		// the four fixed tabs, one containing STM32N6 gets the service-provided tabs and the lock
		// switch, and any other gets an empty tab pane.
		mcuFamily = MxSystem.getMxMcu().getFamily();
		
			RisafUITable = new RisafUITable();
		}

	
	public void init() {
		
	}

	/**
	 * Each call builds a new panel, and through the constructor a new shared RisafUITable, and
	 * then stores it in instance.
	 */
	public static RisafMainPanel getInstance() {
		instance = new RisafMainPanel();
		return instance;
	}
/**
 * Name of the memory chosen by the last STM32N6 tab selection; the listener sets it before
 * building that memory's panel.
 */
public String memoryName = "";
/**
 * Returns mainPanel with the tab pane in the center and, for STM32N6 only, the lock switch on top.
 * A second call adds another listener and more tabs to the same risafPanel.
 */
public Component createRisafPanel() {
			
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBackground(STGraphicChart.White.getColor());
			mainPanel.setBorder(BorderFactory.createMatteBorder(5, 0, 0, 0, STGraphicChart.White.getColor()));
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
			
			risafPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
			risafPanel.setTabPlacement(SwingConstants.TOP);
			risafPanel.setName(RisaftabbedPaneNAME);
			if (mcuFamily.contains("STM32MP2")) {
			// Registered before any tab is added: adding the first tab to the empty pane selects
			// index 0 and fires this listener, so the first tab is built at once, while the others
			// stay empty until chosen.
			risafPanel.addChangeListener((ChangeEvent evt) -> {
				
							/* BEGIN Add Cursor Management into header*/
							Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
							// The glass pane covers the whole frame, so making it visible with a
							// wait cursor shows that cursor everywhere while the table is built.
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
							MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
							/* END Add Cursor Management */
							
							{
								/* BEGIN  Create JTable */
								/* BEGIN get corresping panel index */
								pane = (JTabbedPane) evt.getSource();
								sel = pane.getSelectedIndex();
								setSel(sel);
								/* END get corresping panel index */
								RisafInterface tableModel;
								// An index outside 0 to 3, such as -1 when no tab is selected,
								// matches no case and leaves every tab as it is.
								switch(sel) {
	                			// Each case sets the model on the shared RisafUITable first and
	                			// then builds the table, so tab n receives the table made right
	                			// after its own model was set.
	                			case 0: tableModel = new BKPSRAMTableModel();
	                			RisafUITable.setRisafModel(tableModel);
	                			risafPanel.setComponentAt(sel, RisafUITable.getInstance().createAndFillTable());
	                			break;
	                			case 1: tableModel = new OCTOSPI12TableModel();
	                			RisafUITable.setRisafModel(tableModel);
	                			risafPanel.setComponentAt(sel, RisafUITable.getInstance().createAndFillTable());
	               	               	    break;
	                			case 2: tableModel = new DDRTableModel();
	                			RisafUITable.setRisafModel(tableModel);
	                			risafPanel.setComponentAt(sel, RisafUITable.getInstance().createAndFillTable());
	               	               	 break;
	                			case 3: tableModel = new PCIETableModel();
	                			RisafUITable.setRisafModel(tableModel);
	                			risafPanel.setComponentAt(sel, RisafUITable.getInstance().createAndFillTable());
	               	              
	               				break;
	               				}
			
								/* END fill the corresping jtable depending on domain type */
							}
			
				/* BEGIN Restore Cursor Management */
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
						MicroXplorer.getIMainFrame()
								.getMainPanel()
								.getRootPane()
								.getGlassPane()
								.setCursor(dCursor);
						MicroXplorer.getIMainFrame()
								.getMainPanel()
								.getRootPane()
								.getGlassPane()
								.setVisible(false);
					}
				});
				/* END Restore Cursor Management */
			});
			
			makeTextPanel("Panel #1");
			risafPanel.addTab("RISAF1 (BKPSRAM)",null , null,
					"Assign BKPSRAM variable sized address space regions and subregions to security domains");
			// Alt+1 to Alt+4 select the four tabs.
			risafPanel.setMnemonicAt(0, KeyEvent.VK_1);
			
			makeTextPanel("Panel #2");
			risafPanel.addTab("RISAF2 (OCTOSPI1&2)", null,
					null,
					"Assign OCTOSPI1 & OCTOSPI2 variable sized address space regions and subregions to security domains");
			risafPanel.setMnemonicAt(1, KeyEvent.VK_2);
			
			makeTextPanel("Panel #4");
			risafPanel.addTab("RISAF4 (DDR)", null,
					null,
					"Assign DDR variable sized address space regions and subregions to security domains");
			risafPanel.setMnemonicAt(2, KeyEvent.VK_3);
			
			makeTextPanel("Panel #5");
			risafPanel.addTab("RISAF5 (PCIE)", null,
					null,
					"Assign PCIE variable sized address space regions and subregions to security domains");
			risafPanel.setMnemonicAt(3, KeyEvent.VK_4);
			
			}
			
		else if (mcuFamily.contains("STM32N6")) {

			// Same wait-cursor pattern as the STM32MP2 listener, but here each index selects a
			// memory name and a row count, and the tab gets a new RisafPanel built from them.
			risafPanel.addChangeListener((ChangeEvent evt) -> {
				
					/* BEGIN Add Cursor Management into header*/
					Cursor wCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR); 
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setCursor(wCursor);
					MicroXplorer.getIMainFrame().getMainPanel().getRootPane().getGlassPane().setVisible(true);
					/* END Add Cursor Management into header*/
					
					
						/* BEGIN  Create JTable */
						/* BEGIN get corresping panel index */
						pane = (JTabbedPane) evt.getSource();
						sel = pane.getSelectedIndex();
						setSel(sel);
						/* END get corresping panel index */
						switch(sel) {
	                			// Index i maps to the name in case i, so it only matches the tab
	                			// title when the map from getRISAFPanels iterates in this same
	                			// order. For example, index 3 gives NPU_master0 with 22 rows, and
	                			// an index above 16 matches no case.
	                			case 0: 
	                				memoryName = "TCM";
	            					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	                				risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	                			break;
	                			case 1:
	                				memoryName = "CPUAXI_RAM0";
	                				new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	                				risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               	               break;
	                				
	                			case 2: 
	                				memoryName = "CPUAXI_RAM1";
	                				new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	                				risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               	               break;
	                			
	                			case 3: 
	                				memoryName = "NPU_master0";
	                				new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 22, memoryName);
	                				risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 22));
	                				break;
	               				
	               				case 4: 
	               					memoryName = "NPU_master1";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 22, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 22));
	               				 break;
	               				
	               				case 5:
	               					memoryName = "CPU_master";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 22, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 22));
	               					break;
	               				
	               				case 6: 
	               					memoryName = "FLEXRAM";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                
	               				
	               				case 7:
	               					memoryName = "CACHEAXI_RAM";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                                  
	                                
	               				case 8: 
	               					memoryName = "VENCRAM";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                                  
	                                
	               				case 9: 
	               					memoryName = "XSPI1";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                        
	               				
	               				case 10: 
	               					memoryName = "XSPI2";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                                 
	                                
	               				case 11: 
	               					memoryName = "XSPI3";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;                       
	                                
	               				case 12: 
	               					memoryName = "FMC";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;  
	               				 
	               				// The row count given to the model and to RisafPanel varies by
	               				// memory: 14 for most, 22 for the three master entries, 4 here and
	               				// 6 for Backup_RAM.
	               				case 13: 
	               					memoryName = "CACHEAXI_configuration_port";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 4, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 4));
	               				 break;     
	               				 
	               				case 14:
	               					memoryName = "AHB_RAM1";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;   
	               				 
	               				case 15:
	               					memoryName = "AHB_RAM2";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 14, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 14));
	               				 break;   
	               				 
	               				case 16:
	               					memoryName = "Backup_RAM";
	               					new MemoriesSubRegionsTableModel(Arrays.asList(risafConstants.risafColumnNamesN6), 6, memoryName);
	               					risafPanel.setComponentAt(sel, new RisafPanel(memoryName, 6));
	               				 break;                                 
						}
					/* END fill the corresping jtable depending on domain type */
					

					/* BEGIN Restore Cursor Management */
		/*Restore DefaultCursor*/

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				Cursor dCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane()
						.getGlassPane().setCursor(dCursor);
				MicroXplorer.getIMainFrame().getMainPanel().getRootPane()
						.getGlassPane().setVisible(false);
			}
		});
		/* END Restore Cursor Management */
				});
			
			// Each entry becomes one tab, with its key as the title and its value as the tooltip;
			// the first addTab fires the listener above for index 0.
			for(Map.Entry<String, String> entry : rifService.getRISAFPanels().entrySet())
				risafPanel.addTab(entry.getKey(), null,
						null,
						entry.getValue());
		}
			
			 switchButton = new JToggleButton();
			switchToggleButton(switchButton, SWITCHOFF);
			switchButton.setSelected(false);
			
			switchButton = new JToggleButton();
			switchButton.setToolTipText("lock all RISAF registers until next system reset");
			switchToggleButton(switchButton, SWITCHOFF);
			switchButton.setSelected(false);
			

			switchLabel = new JLabel("Global lock : OFF");
			// On SELECTED the icon, label and value switch to on, and on DESELECTED to off; the
			// resulting value string then drives the parameter write below.
			switchListener = (ItemEvent itemEvent) -> {
					int state = itemEvent.getStateChange();
					String value = "false";
					if (state == ItemEvent.SELECTED) {

						switchToggleButton(switchButton, SWITCHON);
						value = "true";
						switchLabel.setText("Global lock : ON");

					} else if (state == ItemEvent.DESELECTED) {

						switchToggleButton(switchButton, SWITCHOFF);
						value = "false";
						switchLabel.setText("Global lock : OFF");
					}

					// Writes only when the project value differs, so syncing the button from the
					// stored value does not write the same value back. For example, a stored true
					// makes the setSelected call below fire SELECTED, which computes true and
					// skips the write.
					if (!rif.getParameterDisplayValue(rif.getParameter("Global_Lock_Risaf")).equals(value))
						rif.setParameterValue("Global_Lock_Risaf", value);
				
			};

			// The listener is attached before the initial setSelected, so that call updates the
			// icon and label when the stored lock is on; a stored false leaves the button
			// deselected and fires nothing.
			switchButton.addItemListener(switchListener);
			// The switch, its icon and its label start from the lock the project holds.
			switchButton.setSelected("true".equals(rif.getParameterDisplayValue(rif.getParameter("Global_Lock_Risaf"))));
			JPanel buttonPanel = new JPanel();

			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			buttonPanel.add(switchButton);
			buttonPanel.add(switchLabel);
			// Only STM32N6 shows the switch; for other families it is still built and wired to the
			// parameter but never placed in the layout.
			if (mcuFamily.contains("STM32N6")) {
				mainPanel.add(buttonPanel, BorderLayout.PAGE_START);
			}
			mainPanel.add(risafPanel, BorderLayout.CENTER);
			
		
		
				
		return mainPanel;

	}
	
	/**
	 * Puts a single centered label into a one-cell grid panel and returns it; the caller decides
	 * where the panel goes.
	 */
	protected JComponent makeTextPanel(String text) {
		JPanel panel = new JPanel(false);
		JLabel filler = new JLabel(text);
		filler.setHorizontalAlignment(JLabel.CENTER);
		panel.setLayout(new GridLayout(1, 1));
		panel.add(filler);
		return panel;
	}
	
	/**
	 * Strips border, background fill and focus painting so only the given icon is drawn, and makes
	 * the button unfocusable, so it cannot be reached by keyboard. The listener calls it again
	 * with the other icon on each state change.
	 */
	private void switchToggleButton(JToggleButton toggleBtn, Icon icon) {
		toggleBtn.setOpaque(false);
		toggleBtn.setBorderPainted(false);
		toggleBtn.setBorder(null);
		toggleBtn.setContentAreaFilled(false);
		toggleBtn.setFocusPainted(false);
		toggleBtn.setFocusable(false);
		toggleBtn.setIcon(icon);
	}

}
