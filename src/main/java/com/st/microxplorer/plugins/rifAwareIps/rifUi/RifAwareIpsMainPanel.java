/*
 * Builds the RIF-aware IP configuration panel as a tab strip on the left, with one tab per IP or
 * per IP group. The IPs come from a fixed list chosen by whether the MCU family contains
 * "STM32MP2". Each tab wraps a feature table in a scroll pane. On STM32MP2, the IPCC, DMA and EXTI
 * instances share inner tabbed panes, and TAMP and HSEM each get two inner tabs. Outside STM32MP2,
 * IPs in the RIF service's pseudo-RIF-aware list get no tab. A property-change event is fired once
 * per IP during construction and again whenever the selected tab changes.
 */
package com.st.microxplorer.plugins.rifAwareIps.rifUi;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class RifAwareIpsMainPanel extends JPanel implements GuiChangeEvents {
	/**
	 * The MCU and its RIF service are read from MxSystem when the panel is constructed, so the
	 * panel reflects the MCU selected at that moment.
	 */
	private Mcu mcu = MxSystem.getMxMcu();
	private RIFService rif = mcu.getRIFService();
	private List<String> rifAwareIps = new ArrayList<String>();
	/**
	 * These inner panes are created lazily by the first IP of their group and reused by the
	 * others, so each group fills a single outer tab.
	 */
	private InnerTabbedPane ipccTabbedPane;
	private InnerTabbedPane dmaTabbedPane;
	private InnerTabbedPane extiTabbedPane;
	private String mcuFamily = new String();
	
	/**
	 * Header titles for the TAMP backup-register table on STM32MP2, passed as given to TampTable
	 * along with the value 7.
	 */
	public List<String> tampTableColumns = Arrays.asList("TAMP BKP_REG Zones", "Sub-Zone Name" ,"Start Address", "Sub-Zone Size","Nb Backup Registers", "NS", "S", "NS", "S","NS", "S");

	/**
	 * Creates a Panel for the display of RIF-aware IPs options
	 */
	public RifAwareIpsMainPanel() {
		setLayout(new BorderLayout());
		setBackground(STGraphicChart.LightBlue.getColor());

		STTabbedPane rifAwareIpsTabbedPane = new STTabbedPane();
		rifAwareIpsTabbedPane
				.setBorder(BorderFactory.createMatteBorder(2, 3, 0, 0, STGraphicChart.White.getColor()));
		rifAwareIpsTabbedPane.setFont(STFonts.getFONT_LARGE_REGULAR());
		rifAwareIpsTabbedPane.setTabPlacement(JTabbedPane.LEFT);
		mcuFamily = MxSystem.getMxMcu().getFamily();
		// Arrays.asList returns a fixed-size list, and sorting it in place is allowed because
		// sorting only replaces elements.
		rifAwareIps = mcuFamily.contains("STM32MP2")
				? Arrays.asList("FMC", "PWR", "RCC", "GPIO", "RTC", "DSIHOST", "LTDC", "ETHSW", "TAMP", "IPCC1", "IPCC2",
						"HSEM", "HPDMA1", "HPDMA2", "HPDMA3", "EXTI1", "EXTI2")
				: Arrays.asList("PWR", "RTC", "RCC", "LTDC", "HPDMA1", "GPDMA1", "TAMP", "GPIO", "EXTI1");
		// Sort the list of rifAwareIps alphabetically
		Collections.sort(rifAwareIps);

		// The sorted order is the tab order. For example, the non-STM32MP2 list becomes EXTI1,
		// GPDMA1, GPIO, HPDMA1, LTDC, PWR, RCC, RTC, TAMP.
		for (String ip : rifAwareIps) {
			switch (ip) {
			case "TAMP":
				// On STM32MP2, TAMP gets an inner pane holding its feature table and a
				// backup-register zones table. Other families use a TampTableN6 instead.
				if (mcuFamily.contains("STM32MP2")) {
					InnerTabbedPane tampTabbedPane = new InnerTabbedPane();
					IpFeaturesTable ipTable = new IpFeaturesTable(ip);
					ipTable.initializeTable();
					JPanel tampPanel = new JPanel(new BorderLayout());
					tampPanel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
					JScrollPane scrollPane = new JScrollPane(ipTable);
					tampPanel.add(scrollPane);
					tampTabbedPane.add(ip, tampPanel);
					JPanel tampBkpRegPanel = new JPanel(new BorderLayout());
					TampTable tampTable = new TampTable(tampTableColumns, 7);
					JScrollPane scrollPane1 = new JScrollPane(tampTable);
					tampBkpRegPanel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
					tampBkpRegPanel.add(scrollPane1);
					tampTabbedPane.add("TAMP_BKP_REG", tampBkpRegPanel);
					rifAwareIpsTabbedPane.add(ip, tampTabbedPane);
				} else {
					TampTableN6 tampTableN6 = new TampTableN6(ip);
					// The table is built and initialized even for a pseudo-RIF-aware IP; only
					// adding its tab is skipped.
					tampTableN6.initializeTable();
					if (!rif.listPseudoRifAwareIps.contains(ip)) {
						JPanel panel = new JPanel(new BorderLayout());
						panel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
						JScrollPane scrollPane = new JScrollPane(tampTableN6);
						panel.add(scrollPane);
						rifAwareIpsTabbedPane.add(ip, panel);
					}
				}
				break;
			case "EXTI1":
			case "EXTI2":
				if (mcuFamily.contains("STM32MP2")) {
					if (extiTabbedPane == null)
						extiTabbedPane = new InnerTabbedPane();
					IpFeaturesTable ipTable = new IpFeaturesTable(ip);
					ipTable.initializeTable();
					JPanel panel = new JPanel(new BorderLayout());
					panel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
					JScrollPane scrollPane = new JScrollPane(ipTable);
					panel.add(scrollPane);
					extiTabbedPane.add(ip, panel);
					// Swing's add first removes any tab already holding the same component, so
					// adding EXTI1 and then EXTI2 leaves a single "EXTI" tab.
					rifAwareIpsTabbedPane.add("EXTI", extiTabbedPane);

				} else if (mcuFamily.contains("STM32N6")) {
					ExtiTableN6 extiTableN6 = new ExtiTableN6();
					extiTableN6.initializeTable();
					if (!rif.listPseudoRifAwareIps.contains(ip)) {
						JPanel panel = new JPanel(new BorderLayout());
						panel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
						JScrollPane scrollPane = new JScrollPane(extiTableN6);
						panel.add(scrollPane);
						rifAwareIpsTabbedPane.add(ip, panel);
					}
				}
				break;
			case "IPCC1":
			case "IPCC2":
				if (ipccTabbedPane == null)
					ipccTabbedPane = new InnerTabbedPane();
				IpFeaturesTable ipTable = new IpFeaturesTable(ip);
				ipTable.initializeTable();
				JPanel panel = new JPanel(new BorderLayout());
				panel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
				JScrollPane scrollPane = new JScrollPane(ipTable);
				panel.add(scrollPane);
				ipccTabbedPane.add(ip, panel);
				// Re-adding the shared pane for IPCC2 replaces the tab added for IPCC1, so only
				// one "IPCC" tab remains.
				rifAwareIpsTabbedPane.add("IPCC", ipccTabbedPane);
				break;
			case "HSEM":
				// HSEM gets two inner tabs: a resource CID table and the semaphore feature table.
				InnerTabbedPane hsemTabbedPane = new InnerTabbedPane();
				JPanel cpuPanel = new JPanel(new BorderLayout());
				HsemCpuTable cpuTable = new HsemCpuTable();
				JScrollPane scrollPane1 = new JScrollPane(cpuTable);
				cpuPanel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
				cpuPanel.add(scrollPane1);
				hsemTabbedPane.add("Resource CID", cpuPanel);
				IpFeaturesTable ipTable1 = new IpFeaturesTable(ip);
				ipTable1.initializeTable();
				JPanel semaphorePanel = new JPanel(new BorderLayout());
				semaphorePanel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
				JScrollPane scrollPane2 = new JScrollPane(ipTable1);
				semaphorePanel.add(scrollPane2);
				hsemTabbedPane.add("Semaphores", semaphorePanel);
				rifAwareIpsTabbedPane.add(ip, hsemTabbedPane);
				break;
			case "HPDMA1":
			case "HPDMA2":
			case "HPDMA3":
			case "LPDMA1":
				// On STM32MP2, every HPDMA instance goes into one shared "DMA" tab. Elsewhere each
				// DMA IP gets its own tab, handled like the default case.
				if (mcuFamily.contains("STM32MP2")) {
					if (dmaTabbedPane == null)
						dmaTabbedPane = new InnerTabbedPane();
					IpFeaturesTable dmaTable = new IpFeaturesTable(ip);
					dmaTable.initializeTable();
					JPanel dmaPanel = new JPanel(new BorderLayout());
					dmaPanel.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
					JScrollPane dmascrollPane = new JScrollPane(dmaTable);
					dmaPanel.add(dmascrollPane);
					dmaTabbedPane.add(ip, dmaPanel);
					rifAwareIpsTabbedPane.add("DMA", dmaTabbedPane);
				} else {
					IpFeaturesTable ipTable2 = new IpFeaturesTable(ip);
					ipTable2.initializeTable();
					if (!rif.listPseudoRifAwareIps.contains(ip)) {
						JPanel panel2 = new JPanel(new BorderLayout());
						panel2.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
						JScrollPane scrollPane3 = new JScrollPane(ipTable2);
						panel2.add(scrollPane3);
						rifAwareIpsTabbedPane.add(ip, panel2);
					}
				}
				break;
			default:
				IpFeaturesTable ipTable2 = new IpFeaturesTable(ip);
				ipTable2.initializeTable();
				if (!rif.listPseudoRifAwareIps.contains(ip)) {
					JPanel panel2 = new JPanel(new BorderLayout());
					panel2.setBorder(BorderFactory.createEmptyBorder(20, 4, 0, 0));
					JScrollPane scrollPane3 = new JScrollPane(ipTable2);
					panel2.add(scrollPane3);
					rifAwareIpsTabbedPane.add(ip, panel2);
				}
				break;
			}
			// The old value is true when the RIF service's newIoc flag is set or the IP is GPIO,
			// and false otherwise. The IP name is the new value. This event fires for every IP in
			// the list, including IPs that got no tab.
			MxSystem.MxFirePropertyChange("EventGuiRifAwareTabbedPaneClicked",
					(rif.newIoc || ip.equals("GPIO")) ? true : false, ip);
		}
		// Reports the selected tab's title with a null old value. For grouped tabs the title is
		// "EXTI", "IPCC" or "DMA", not an instance name.
		rifAwareIpsTabbedPane.addChangeListener(e -> {
			MxSystem.MxFirePropertyChange("EventGuiRifAwareTabbedPaneClicked", null,
					rifAwareIpsTabbedPane.getTitleAt(rifAwareIpsTabbedPane.getSelectedIndex()));

		});
		add(rifAwareIpsTabbedPane);
	}

	/**
	 * Inner tab strip placed on top with scrolling tabs, styled with the same border and font as
	 * the outer pane.
	 */
	private class InnerTabbedPane extends JTabbedPane {
		public InnerTabbedPane() {
			super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			setBorder(BorderFactory.createMatteBorder(2, 3, 0, 0, STGraphicChart.White.getColor()));
			setFont(STFonts.getFONT_LARGE_REGULAR());
		}
	}
}
