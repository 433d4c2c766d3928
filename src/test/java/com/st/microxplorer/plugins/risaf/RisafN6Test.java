/*
 * Checks the RISAF tabs of the STM32N6 sample, where each memory tab holds a regions table and a
 * subregions table. It checks the parameters that cell edits write, the host event that copies
 * both tables to the RIF service, and the global lock switch with its label. It also checks when
 * subregion cells can be edited and the checks on start and size input. The tab pane is shared
 * across tests. The lock test rebuilds the RIF panels, so it fetches the tabs again in finally for
 * the tests that run after it.
 */
package com.st.microxplorer.plugins.risaf;

import static com.st.microxplorer.plugins.risaf.MemoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifFixture;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** External memories (RISAF) of the STM32N6 sample, from the RIF view. */
class RisafN6Test {

	static JTabbedPane tabs;

	@BeforeAll
	static void start() throws Exception {
		tabs = open("STM32N6_SAMPLE", "External memories (RISAF)");
	}

	@Test
	void eachMemoryTabHasItsRegionsAndSubRegionsAndEditsWriteTheirParameters() throws Exception {
		// The tabs appear in the key order of the RIF service's RISAF panels.
		assertEquals(List.copyOf(RifFixture.mcu().getRIFService().getRISAFPanels().keySet()), titles(tabs));
		// Tab 1 is CPUAXI_RAM0. Its first table lists the regions and its second the subregions.
		List<JTable> tables = show(tabs, 1);
		JTable regions = tables.get(0), subRegions = tables.get(1);
		assertEquals(7, regions.getRowCount());
		assertEquals(List.of("1", "region 1", "0x0", "0x10000", false, false), row(regions, 0, 6));
		assertEquals(14, subRegions.getRowCount());
		// Columns 0, 2, 4 and 8 of the subregion are its ID, start, SRCID and Read.
		assertEquals(List.of("1", "0x0", "0", false), List.of(subRegions.getValueAt(0, 0), subRegions.getValueAt(0, 2),
				subRegions.getValueAt(0, 4), subRegions.getValueAt(0, 8)));

		RifFixture.edt(() -> {
			regions.setValueAt("frame buffer", 0, 1);
			regions.setValueAt("0x2000", 0, 2);
			regions.setValueAt("0x8000", 0, 3);
			regions.setValueAt(true, 0, 4);
			regions.setValueAt(true, 0, 5);
			// Column 6 writes the region's Read_memory parameter, here "12".
			regions.setValueAt("12", 0, 6);
			subRegions.setValueAt("display", 1, 1);
			subRegions.setValueAt("0x4000", 1, 3);
			subRegions.setValueAt("3", 1, 4);
			subRegions.setValueAt(true, 1, 8);
		});
		assertEquals(List.of("frame buffer", "0x2000", "0x8000", "true", "true", "12"),
				List.of(value("RISAF_CPUAXI_RAM0_Region1_Name"), value("RISAF_CPUAXI_RAM0_Region1_Start_Address_memory"),
						value("RISAF_CPUAXI_RAM0_Region1_Region_Size_memory"), value("RISAF_CPUAXI_RAM0_Region1_CID_Filtering_memory"),
						value("RISAF_memory_CPUAXI_RAM0_Region1_Secured"), value("RISAF_CPUAXI_RAM0_Region1_Read_memory")));
		assertEquals(List.of("display", "0x4000", "3", "true"),
				List.of(value("RISAF_CPUAXI_RAM0_SubRegion2_Name"), value("RISAF_CPUAXI_RAM0_SubRegion2_Region_Size"),
						value("RISAF_CPUAXI_RAM0_SubRegion2_SRCID_"), value("RISAF_CPUAXI_RAM0_SubRegion2_Read")));

		// the host asks for the tab's data: both tables' data go to the RIF service
		RifFixture.edt(() -> MxSystem.getMxSystem().firePropertyChange("EventGuiRifGetRisafData", "CPUAXI_RAM0", null));
		// The data is indexed as [table][row][column], with table 0 for the regions and table 1
		// for the subregions.
		Object[][][] data = RifFixture.mcu().getRIFService().getRisafData("CPUAXI_RAM0");
		assertEquals("frame buffer", data[0][0][1]);
		assertEquals(true, data[0][0][4]);
		assertEquals("display", data[1][1][1]);
		assertEquals(true, data[1][1][8]);

		// Each click toggles the lock and writes "true" or "false".
		JToggleButton lock = lockSwitch();
		RifFixture.edt(lock::doClick);
		assertEquals("true", value("Global_Lock_Risaf"));
		RifFixture.edt(lock::doClick);
		assertEquals("false", value("Global_Lock_Risaf"));
	}

	@Test
	void globalLockSwitchShowsTheLockAlreadySet() throws Exception {
		RifFixture.mcu().getRIF().setParameterValueNoFire("Global_Lock_Risaf", "true");
		try {
			// the RIF view builds its panels again, as when a project is loaded
			RifFixture.leavePinout();
			JToggleButton lock = lockSwitch();
			assertTrue(lock.isSelected());
			Container risaf = (Container) RifFixture.rifTabs().getComponentAt(RifFixture.rifTabs().indexOfTab("External memories (RISAF)"));
			assertTrue(RifFixture.findAll(risaf, JLabel.class).stream().anyMatch(l -> "Global lock : ON".equals(l.getText())));
			RifFixture.edt(lock::doClick);
			assertEquals("false", value("Global_Lock_Risaf"));
		} finally {
			// The rebuilt panels hold a new tab pane, so the shared field is fetched again even
			// when an assertion fails.
			tabs = memoryTabs("External memories (RISAF)");
		}
	}

	private static JToggleButton lockSwitch() {
		// The switch is found by its tool tip, and get throws if no button has that tool tip.
		return RifFixture.findAll(RifFixture.rifTabs(), JToggleButton.class).stream()
				.filter(b -> "lock all RISAF registers until next system reset".equals(b.getToolTipText())).findFirst().get();
	}

	@Test
	void subRegionsAreEditableOnlyWhileTheirRegionFiltersCids() throws Exception {
		List<JTable> tables = show(tabs, 0);
		JTable regions = tables.get(0), subRegions = tables.get(1);
		// Column 4 is CID filtering. Subregion rows 4 and 5 belong to region 3, since each of the
		// 7 regions has 2 of the 14 subregions.
		RifFixture.edt(() -> regions.setValueAt(false, 2, 4));
		for (int c = 0; c < 13; c++)
			assertFalse(subRegions.isCellEditable(4, c) || subRegions.isCellEditable(5, c), "column " + c);
		RifFixture.edt(() -> regions.setValueAt(true, 2, 4));
		// Column 0, the ID, never becomes editable.
		assertFalse(subRegions.isCellEditable(4, 0));
		for (int c = 1; c < 13; c++)
			assertTrue(subRegions.isCellEditable(4, c) && subRegions.isCellEditable(5, c), "column " + c);
		// Row 6 belongs to region 4, which the edit does not touch.
		assertFalse(subRegions.isCellEditable(6, 1));
	}

	@Test
	void startAddressAndSizeAreChecked() throws Exception {
		List<JTable> tables = show(tabs, 0);
		for (JTable table : tables) {
			// Both tables get the same checks, and only the word region or subregion in one
			// message differs.
			String what = table instanceof MemoryRegionsTable ? "region" : "subregion";
			Object start = table.getValueAt(2, 2), size = table.getValueAt(2, 3);
			// "4000" lacks 0x, 0x1D000 is above the 0x1C000 bound, and 0x1800 is not a multiple of
			// 0x1000. Each is refused with one message.
			assertEquals(List.of("The value should be Hexadecimal with format 0x..."), messages(() -> table.setValueAt("4000", 2, 2)));
			assertEquals(List.of("The start address offset should be between 0x0 and 0x1C000"),
					messages(() -> table.setValueAt("0x1D000", 2, 2)));
			assertEquals(List.of("the " + what + " size should be multiple of 0x1000 and should not exceed 0x1C000"),
					messages(() -> table.setValueAt("0x1800", 2, 3)));
			assertEquals(1, messages(() -> table.setValueAt("0x1D000", 2, 3)).size());
			// The refused edits leave both the start and the size as they were.
			assertEquals(Arrays.asList(start, size), Arrays.asList(table.getValueAt(2, 2), table.getValueAt(2, 3)), what);

			assertTrue(messages(() -> {
				// 0x1C000, the upper bound, is accepted as both start and size.
				table.setValueAt("0x1C000", 2, 2);
				table.setValueAt("0x1C000", 2, 3);
			}).isEmpty());
			assertEquals(List.of("0x1C000", "0x1C000"), List.of(table.getValueAt(2, 2), table.getValueAt(2, 3)), what);
		}
		// Tab 0 is TCM, and row 2 is its region 3 and its subregion 3.
		assertEquals("0x1C000", value("RISAF_TCM_Region3_Start_Address_memory"));
		assertEquals("0x1C000", value("RISAF_TCM_SubRegion3_Region_Size"));
	}
}
