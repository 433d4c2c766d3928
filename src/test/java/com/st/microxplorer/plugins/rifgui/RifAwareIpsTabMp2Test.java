/*
 * Starts the program once per class and works in the RIF view's tables, found through RifFixture
 * by tab name and optional sub-table name. The tests check which default contexts are applied at
 * load, which columns can be edited, and how CID and Secure follow the per-core contexts. They
 * also cover the mirroring into RISUP, the TAMP backup-register zone sizes and the HSEM CPU table.
 * Edits persist between the tests of the class.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.click;
import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mouse;
import static com.st.microxplorer.plugins.rifgui.RifFixture.rifTabs;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.set;
import static com.st.microxplorer.plugins.rifgui.RifFixture.table;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.plugins.rifAwareIps.parseAndManageFeatures.IpFeaturesManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The RIF-Aware IPs tab of the RIF view on the STM32MP2 sample. */
class RifAwareIpsTabMp2Test {

	@BeforeAll
	static void start() throws Exception {
		RifFixture.start("STM32MP2_SAMPLE");
	}

	@Test
	void featureTablesWithDefaultAndForcedContextsApplied() {
		// The first name picks the tab and the last names the feature list. For example, {"DMA",
		// "HPDMA1"} is compared with the feature count of HPDMA1.
		for (String[] ip : new String[][] { { "PWR" }, { "RCC" }, { "TAMP", "TAMP" }, { "DMA", "HPDMA1" }, { "EXTI", "EXTI2" } })
			assertEquals(IpFeaturesManager.getListFeaturesOfSpecificIp(ip[ip.length - 1]).size(), table(ip).getRowCount());
		assertEquals(26, table("GPIO").getRowCount());
		JTable pwr = table("PWR");
		int cr = row(pwr, "PWR_CR");
		assertEquals("true", RIFService.rifAwareDefaultParamMap.get("PWR Feature PWR_CR CortexA35SSecureOS"));
		assertEquals("1", pwr.getValueAt(cr, 2));
		assertEquals(true, pwr.getValueAt(cr, 3));
		assertEquals("1", value("PWR Feature PWR_CR Cid"));
		assertEquals("true", value("TAMP Feature TAMP_BKPREG CortexA35SSecureOS"));
		// PWR_CR has a default of A35S, which gives CID "1" and secure true. PWR_WKUP has no
		// default context and shows "-".
		assertEquals("-", pwr.getValueAt(row(pwr, "PWR_WKUP"), 2));
	}

	@Test
	void privilegeAndLockAreEditedCidAndSecureAreNot() throws Exception {
		JTable rcc = table("RCC");
		int r = row(rcc, "MCO1_CFGR");
		// Columns 2 (CID) and 3 (Secure) are derived, so they cannot be edited. Column 4
		// (Privilege) and column 5 (Lock) toggle on each click, which is why the second click on 4
		// writes "false".
		assertFalse(rcc.isCellEditable(r, 2));
		assertFalse(rcc.isCellEditable(r, 3));
		click(rcc, r, 4);
		assertEquals("true", value("RCC Feature MCO1_CFGR Privilege"));
		click(rcc, r, 5);
		assertEquals("true", value("RCC Feature MCO1_CFGR Lock"));
		click(rcc, r, 4);
		assertEquals("false", value("RCC Feature MCO1_CFGR Privilege"));
	}

	@Test
	void cidComboOfAFeatureConfiguredFromTheRifUi() throws Exception {
		JTable exti = table("EXTI", "EXTI1");
		int r = row(exti, "EXTI1 event");
		assertTrue(exti.isCellEditable(r, 2));
		// Only a feature configured from the RIF UI gets an editable CID combo; EXTI1[0] does not.
		assertFalse(exti.isCellEditable(row(exti, "EXTI1[0]"), 2));
		edt(() -> {
			JComboBox<?> combo = (JComboBox<?>) ((DefaultCellEditor) exti.getCellEditor(r, 2)).getComponent();
			// This assertion runs on the event thread inside the task. Index 3 is expected to be
			// "1&2".
			assertEquals("1&2", combo.getItemAt(3));
			combo.setSelectedIndex(3);
		});
		assertEquals("1&2", value("EXTI1 Feature EXTI1 event Cid"));
		set("EXTI1 Feature EXTI1 event Secure", "true");
		// Setting Secure through the parameter keeps the CID that was chosen in the combo.
		assertEquals("1&2", exti.getValueAt(r, 2));
		assertEquals(true, exti.getValueAt(r, 3));
	}

	@Test
	void cidAndSecureDerivedFromTheContextsPerCore() throws Exception {
		JTable exti = table("EXTI", "EXTI2");
		int r = row(exti, "EXTI2[0]");
		set("EXTI2 Feature EXTI2[0] CortexM33NS", "true");
		// M33NS alone gives CID "2" and not secure. Adding A35S gives "1&2". Dropping M33NS then
		// leaves "1" with Secure "true".
		assertEquals("2", exti.getValueAt(r, 2));
		assertEquals(false, exti.getValueAt(r, 3));
		set("EXTI2 Feature EXTI2[0] CortexA35SSecureOS", "true");
		assertEquals("1&2", value("EXTI2 Feature EXTI2[0] Cid"));
		set("EXTI2 Feature EXTI2[0] CortexM33NS", "false");
		assertEquals("1", exti.getValueAt(r, 2));
		assertEquals("true", value("EXTI2 Feature EXTI2[0] Secure"));
	}

	@Test
	void pseudoRifAwareIpIsMirroredIntoRisup() throws Exception {
		// LTDC has no table in the RIF-aware tab, so the lookup throws. Its settings live in the
		// RISUP map instead.
		assertThrows(AssertionError.class, () -> table("LTDC"));
		assertEquals("1", RIFService.getRisupMap().get("LTDC_L0L1").get("CID"));
		int risupTab = rifTabs().indexOfTab("Peripherals (RISUP)");
		Component risup = rifTabs().getComponentAt(risupTab);
		set("LTDC Feature LTDC_L0L1 CortexA35NSOS", "false");
		set("LTDC Feature LTDC_L0L1 CortexM33NS", "true");
		assertEquals("2", RIFService.getRisupMap().get("LTDC_L0L1").get("CID"));
		assertEquals("false", RIFService.getRisupMap().get("LTDC_L0L1").get("Secure"));
		// Changing a context rebuilds the RISUP tab, so the component held before the change is no
		// longer the one in the tab.
		assertNotSame(risup, rifTabs().getComponentAt(risupTab));
	}

	@Test
	void tampBackupRegisterZones() throws Exception {
		JTable zones = table("TAMP", "TAMP_BKP_REG");
		// 0x40 is 64. Zone1-RIF1 gets size 64, and Zone1-RIF2 starts at 64 with size 64. The next
		// row then shows start 0x40 in column 2.
		edit(zones, 0, "0x40");
		assertEquals("64", value("Zone1-RIF1 Size"));
		assertEquals("64", value("Zone1-RIF2 Start Address"));
		assertEquals("64", value("Zone1-RIF2 Size"));
		assertEquals("0x40", zones.getValueAt(1, 2));
		assertEquals("16", zones.getValueAt(1, 4));
		edit(zones, 0, "0x42");
		assertEquals("64", value("Zone1-RIF1 Size"));
		// 0x42 is not taken: the size stays 64 and the cell shows 0x40.
		assertEquals("0x40", zones.getValueAt(0, 3));
	}

	@Test
	void tampZoneSetToZeroGoesToTheNextZoneOnly() throws Exception {
		JTable zones = table("TAMP", "TAMP_BKP_REG");
		edit(zones, 0, "0x40");
		edit(zones, 1, "0x20");
		edit(zones, 0, "0x0");
		// After row 1 is set to 0x20 and row 0 is zeroed, Zone1-RIF2 has size 96 and Zone2-RIF1
		// runs from 96 to 128 with size 32. The change reaches no zone past the next one.
		assertEquals("96", value("Zone1-RIF2 Size"));
		assertEquals("96", value("Zone2-RIF1 Start Address"));
		assertEquals("32", value("Zone2-RIF1 Size"));
		assertEquals("128", value("Zone2-RIF1 End Address"));
	}

	@Test
	void releaseBelowTheRowsChangesNothing() throws Exception {
		JTable tamp = table("TAMP", "TAMP");
		String privilege = value("TAMP Feature TAMP_BKPREG Privilege");
		// Column 4 holds Privilege. A release outside the rows must leave its value as it was.
		releaseBelowTheRows(tamp, 4);
		assertEquals(privilege, value("TAMP Feature TAMP_BKPREG Privilege"));
	}

	@Test
	void hsemCpuResourceCids() {
		JTable cpus = table("HSEM", "Resource CID");
		assertEquals("CPU2", cpus.getValueAt(1, 0));
		assertEquals("CM33", cpus.getValueAt(1, 2));
		assertFalse(cpus.isCellEditable(0, 2));
	}

	/** A mouse release in the column, below the last row of the shown table, as after a press dragged out of the rows. */
	static void releaseBelowTheRows(JTable table, int column) throws Exception {
		edt(() -> {
			// Selects every tab that encloses the table, so the table is showing and its cell
			// rectangles match the screen.
			for (Component c = table; c.getParent() != null; c = c.getParent())
				if (c.getParent() instanceof JTabbedPane)
					((JTabbedPane) c.getParent()).setSelectedComponent(c);
		});
		Rectangle cell = table.getCellRect(table.getRowCount() - 1, column, false);
		// The release lands two row heights below the last row's top, which is a full row past its
		// bottom. For example, a last row at y 80 with height 20 gives a release at y 120.
		mouse(table, MouseEvent.MOUSE_RELEASED, (int) cell.getCenterX(), cell.y + 2 * cell.height, 0, MouseEvent.BUTTON1);
	}

	private static void edit(JTable table, int row, String text) throws Exception {
		edt(() -> {
			// Column 3 holds the zone value. Stopping the edit commits the text the same way Enter
			// would.
			table.editCellAt(row, 3);
			((JTextField) table.getEditorComponent()).setText(text);
			table.getCellEditor().stopCellEditing();
		});
	}
}
