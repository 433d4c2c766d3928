/*
 * Checks the RISAF external memory tabs of the STM32MP2 sample: the BKPSRAM, OCTOSPI, DDR and PCIE
 * tables, the parameter each cell edit writes, the limits on region sizes with their messages, and
 * how the OCTOSPI rows follow RISUP. The tab pane is opened once and shared, and show reselects a
 * tab and returns its tables. Tests that change shared state put it back in finally. Semaphores
 * set for a DDR configuration are cleared, DDR totals are written back to 0x1000000, and the RISUP
 * entries get their earlier values again.
 */
package com.st.microxplorer.plugins.risaf;

import static com.st.microxplorer.plugins.risaf.MemoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.rifgui.RifFixture;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** External memories (RISAF) of the STM32MP2 sample, from the RIF view. */
class RisafMp2Test {

	static JTabbedPane tabs;

	@BeforeAll
	static void start() throws Exception {
		tabs = open("STM32MP2_SAMPLE", "External memories (RISAF)");
	}

	@Test
	void eachMemoryTabShowsItsRegionsAndEditsWriteTheirParameters() throws Exception {
		assertEquals(List.of("RISAF1 (BKPSRAM)", "RISAF2 (OCTOSPI1&2)", "RISAF4 (DDR)", "RISAF5 (PCIE)"), titles(tabs));

		JTable bkpsram = show(tabs, 0).get(0);
		assertEquals(4, bkpsram.getRowCount());
		// Row 1 is region 2. Its cells are the ID, the name, the start address, the size and
		// Secure.
		assertEquals(List.of("2", "BKPSRAM region 2", "0x400", "0x400", false), row(bkpsram, 1, 5));
		RifFixture.edt(() -> {
			bkpsram.setValueAt("TF-M data", 1, 1);
			bkpsram.setValueAt("0x200", 1, 3);
			bkpsram.setValueAt(true, 1, 4);
			// Column 13 writes the Write right of master CID 2.
			bkpsram.setValueAt(true, 1, 13);
		});
		assertEquals("TF-M data", value("RISAF_BKPSRAM_Region2_Name"));
		assertEquals("0x200", value("RISAF_BKPSRAM2_Region_Size"));
		assertEquals("true", value("RISAF_BKPSRAM_Region2_Secured"));
		assertEquals("true", value("RISAF_BKPSRAM_Region_ID_2_Master_CID2_Write"));
		// The start address in column 2 is not edited and stays at 0x400.
		assertEquals(List.of("2", "TF-M data", "0x400", "0x200", true), row(bkpsram, 1, 5));
		assertEquals(true, bkpsram.getValueAt(1, 13));

		JTable ddr = show(tabs, 2).get(0);
		// With no DDR semaphore set, the DDR has 15 regions and its parameters carry the _4GO
		// suffix. Row 8 is region 9, the Linux kernel region.
		assertEquals(15, ddr.getRowCount());
		assertEquals(List.of("9", "Linux kernel", "0x40000000", "0x8000000"), row(ddr, 8, 4));
		RifFixture.edt(() -> {
			ddr.setValueAt("Linux", 8, 1);
			ddr.setValueAt("0x4000000", 8, 3);
			// In the DDR table column 5 is Encrypted and column 26 is the Privilege right of
			// master CID 6.
			ddr.setValueAt(true, 8, 5);
			ddr.setValueAt(true, 8, 26);
		});
		assertEquals("Linux", value("RISAF_DDR_Region9_Name_4GO"));
		assertEquals("0x4000000", value("RISAF_DDR9_Region_Size_4GO"));
		assertEquals("true", value("RISAF_DDR_Region9_Encrypted"));
		assertEquals("true", value("RISAF_DDR_Region_ID_9_Master_CID6_Privilege"));

		JTable pcie = show(tabs, 3).get(0);
		assertEquals(4, pcie.getRowCount());
		RifFixture.edt(() -> {
			pcie.setValueAt("0x800000", 0, 3);
			// Row 0 is region 1, and column 6 is the Read right of master CID 0.
			pcie.setValueAt(true, 0, 6);
		});
		assertEquals("0x800000", value("RISAF_PCIE1_Region_Size"));
		assertEquals("true", value("RISAF_PCIE_Region_ID_1_Master_CID0_Read"));

		JTable octospi = show(tabs, 1).get(0);
		assertEquals(2, octospi.getRowCount());
		assertEquals(15, octospi.getColumnCount());
		RifFixture.edt(() -> {
			octospi.setValueAt("NOR flash", 1, 1);
			octospi.setValueAt(true, 1, 5);
			octospi.setValueAt(true, 1, 7);
		});
		assertEquals("NOR flash", value("RISAF_OCTOSPI_Region2_Name"));
		assertEquals("true", value("RISAF_OCTOSPI_Region2_Encrypted"));
		assertEquals("true", value("RISAF_OCTOSPI_Region_ID_2_Master_CID0_Write"));
		// the size of region 1 is chosen in a combo box of the sizes it can take
		JComboBox<?> sizes = (JComboBox<?>) ((DefaultCellEditor) octospi.getCellEditor(0, 3)).getComponent();
		// Picking one of these sizes rebuilds the table. RisafUITable.table then holds the new
		// table, and the checks below read it and find it in the tab.
		assertEquals(3, sizes.getItemCount());
		RifFixture.edt(() -> sizes.setSelectedItem("0x4000000"));
		assertEquals("0x4000000", value("RISAF_OCTOSPI_region1_Region_Size"));
		assertEquals("0x4000000", RisafUITable.table.getValueAt(0, 3));
		// the rebuilt table takes the place of the one shown
		assertEquals(List.of(RisafUITable.table), Host.findAll((Container) tabs.getComponentAt(1), JTable.class));
	}

	@Test
	void bkpsramSizeKeepsTheRegionsBeforeItAndARefusedSizeChangesNone() throws Exception {
		JTable bkpsram = show(tabs, 0).get(0);
		assertTrue(messages(() -> {
			// Regions 1 and 3 shrink to 0x200 and 0x300 with no message.
			bkpsram.setValueAt("0x200", 0, 3);
			bkpsram.setValueAt("0x300", 2, 3);
		}).isEmpty());
		assertEquals(List.of("0x200", "0x400", "0x300", "0x400"), sizes(bkpsram));
		// the region takes this size, the total of the regions does not
		assertEquals(List.of("Please verify the region size again"), messages(() -> bkpsram.setValueAt("0xE00", 1, 3)));
		assertEquals(List.of("0x200", "0x400", "0x300", "0x400"), sizes(bkpsram));
	}

	@Test
	void pcieSizeKeepsTheRegionsBeforeItAndARefusedSizeChangesNone() throws Exception {
		JTable pcie = show(tabs, 3).get(0);
		assertTrue(messages(() -> {
			pcie.setValueAt("0x800000", 2, 3);
			pcie.setValueAt("0x800000", 3, 3);
		}).isEmpty());
		// The sizes are captured before the refused edit so the whole list can be compared after
		// it.
		List<Object> sizes = sizes(pcie);
		assertEquals(List.of("0x800000", "0x800000"), sizes.subList(2, 4));
		assertEquals(List.of("Please verify the region size again"), messages(() -> pcie.setValueAt("0x3000000", 3, 3)));
		assertEquals(sizes, sizes(pcie));
	}

	@Test
	void ddrRegionSizeIsBoundedByTheDdrSizeAndWidth() throws Exception {
		// semaphores of the DDR configuration -> suffix of its parameters, limit of its regions
		Object[][] configurations = { { new String[0], "_4GO", "0x78000000" },
				{ new String[] { "S_DDR_4Gb", "S_DDR_16b" }, "_2GO", "0x40000000" },
				{ new String[] { "S_DDR_2Gb", "S_DDR_16b" }, "_1GO", "0x20000000" },
				{ new String[] { "S_DDR_1Gb", "S_DDR_16b" }, "_512MB", "0x10000000" } };
		for (Object[] configuration : configurations) {
			String[] ddr = (String[]) configuration[0];
			String suffix = (String) configuration[1];
			// Long.decode reads the 0x prefix, so "0x78000000" becomes a hex number.
			long limit = Long.decode((String) configuration[2]);
			semaphores(true, ddr);
			try {
				JTable table = show(tabs, 2).get(0);
				// The largest DDR has 15 regions and each smaller one has 14.
				assertEquals(ddr.length == 0 ? 15 : 14, table.getRowCount());
				String size = value("RISAF_DDR2_Region_Size" + suffix);
				String fourGo = value("RISAF_DDR2_Region_Size_4GO");
				// The value is just over the limit. For _4GO that is 0x78000000 + 0x1000000 =
				// 0x79000000.
				List<String> refused = messages(() -> table.setValueAt("0x" + Long.toHexString(limit + 0x1000000), 1, 3));
				assertEquals(size, value("RISAF_DDR2_Region_Size" + suffix), suffix);
				assertEquals(size, table.getValueAt(1, 3), suffix);
				assertFalse(refused.isEmpty(), suffix);
				// The text of the message is checked only for the largest DDR.
				if (ddr.length == 0)
					assertEquals(List.of("The region size off all subregions should not exceed 0x78000000"), refused);
				// below the largest DDR's limit too, the region of the largest DDR is left as it was
				assertEquals(fourGo, value("RISAF_DDR2_Region_Size_4GO"), suffix);

				// 0x100000 fits every configuration and goes to the parameter with that
				// configuration's suffix.
				assertTrue(messages(() -> table.setValueAt("0x100000", 1, 3)).isEmpty());
				assertEquals("0x100000", value("RISAF_DDR2_Region_Size" + suffix), suffix);
				assertEquals("0x100000", table.getValueAt(1, 3));
				// in the smaller DDRs the Linux kernel region keeps its largest size, which cannot be edited
				assertEquals(ddr.length == 0, table.isCellEditable(8, 3));
			} finally {
				// The next configuration and the later tests start with none of these semaphores
				// set.
				semaphores(false, ddr);
			}
		}
	}

	@Test
	void ddrTotalSizeIsBoundedByTheDdrSizeAndWidth() throws Exception {
		semaphores(true, "S_DDR_2Gb", "S_DDR_16b");
		try {
			DDRTableModel model = new DDRTableModel();
			// 14 is the region count of the smaller DDRs.
			assertTrue(model.verifyTotalSizeDDR(14));
			for (int k = 1; k <= 4; k++)
				RifFixture.mcu().getRIF().setParameterValueNoFire("RISAF_DDR" + k + "_Region_Size_1GO", "0x20000000");
			assertFalse(model.verifyTotalSizeDDR(14));
		} finally {
			for (int k = 1; k <= 4; k++)
				RifFixture.mcu().getRIF().setParameterValueNoFire("RISAF_DDR" + k + "_Region_Size_1GO", "0x1000000");
			semaphores(false, "S_DDR_2Gb", "S_DDR_16b");
		}
	}

	@Test
	void ddrSizeRefusedForTheTotalIsNotKept() throws Exception {
		// the region takes 0x20000000 in both DDRs; the total does not, in the largest DDR nor in
		// 2Gb/16b, whose total is below the largest DDR's limit
		String[][] configurations = { {}, { "S_DDR_2Gb", "S_DDR_16b" } };
		for (String[] ddr : configurations) {
			// With no semaphore set the DDR uses _4GO, and with 2Gb/16b it uses _1GO, as in the
			// table of limits above.
			String suffix = ddr.length == 0 ? "_4GO" : "_1GO";
			semaphores(true, ddr);
			try {
				JTable table = show(tabs, 2).get(0);
				String size = value("RISAF_DDR2_Region_Size" + suffix);
				assertEquals(List.of("Please verify the region size again"), messages(() -> table.setValueAt("0x20000000", 1, 3)), suffix);
				assertEquals(size, value("RISAF_DDR2_Region_Size" + suffix), suffix);
			} finally {
				semaphores(false, ddr);
			}
		}
	}

	@Test
	void octospiPrivilegeAndSecurityFollowRisup() throws Exception {
		Map<String, String> octospi1 = RIFService.getRisupMap().get("OCTOSPI1");
		Map<String, String> octospi2 = RIFService.getRisupMap().get("OCTOSPI2");
		// Copies are taken first so finally can put the earlier values back with putAll.
		Map<String, String> before1 = new HashMap<>(octospi1), before2 = new HashMap<>(octospi2);
		// OCTOSPI1 gets CID "1&2", privileged and secure. OCTOSPI2 gets CID "-", privileged but
		// not secure.
		octospi1.putAll(Map.of("CID", "1&2", "Privilege", "true", "Secure", "true"));
		octospi2.putAll(Map.of("CID", "-", "Privilege", "true", "Secure", "false"));
		try {
			octospiFollowsRisup(show(tabs, 1).get(0));
		} finally {
			octospi1.putAll(before1);
			octospi2.putAll(before2);
		}
	}

	private void octospiFollowsRisup(JTable table) throws Exception {
		// Secure, then the privilege of master CID 0, 1 and 2
		int[] columns = { 4, 8, 11, 14 };
		// Row 0 follows OCTOSPI1, which is secure with privilege for CIDs 1 and 2. Row 1 follows
		// OCTOSPI2, which is not secure and, with CID "-", gives the privilege to CID 0 only.
		boolean[][] shown = { { true, false, true, true }, { false, true, false, false } };
		for (int r = 0; r < 2; r++)
			for (int c = 0; c < columns.length; c++)
				assertEquals(shown[r][c], table.getValueAt(r, columns[c]), "row " + r + " column " + columns[c]);
		assertEquals("true", value("OCTOSPI1_Secured"));
		assertEquals("false", value("OCTOSPI2_Secured"));
		assertEquals(List.of("false", "true", "true", "true", "false", "false"),
				List.of(value("RISAF_OCTOSPI_Region_ID_1_Master_CID0_Privilege"), value("RISAF_OCTOSPI_Region_ID_1_Master_CID1_Privilege"),
						value("RISAF_OCTOSPI_Region_ID_1_Master_CID2_Privilege"), value("RISAF_OCTOSPI_Region_ID_2_Master_CID0_Privilege"),
						value("RISAF_OCTOSPI_Region_ID_2_Master_CID1_Privilege"), value("RISAF_OCTOSPI_Region_ID_2_Master_CID2_Privilege")));
		// read and write only for the master CIDs the memory is assigned to; Secure and privilege never
		assertFalse(table.isCellEditable(0, 6));
		// Each CID has three columns starting at 6 (Read, Write, Privilege). So 9 is CID 1 Read,
		// which row 0 may edit, and 12 is CID 2 Read, which row 1 may not.
		assertTrue(table.isCellEditable(0, 9));
		assertTrue(table.isCellEditable(1, 6));
		assertFalse(table.isCellEditable(1, 12));
		for (int c : columns)
			assertFalse(table.isCellEditable(0, c));
	}

	@Test
	void octospiHeaderToolTipsDescribeTheirColumns() throws Exception {
		JTable table = show(tabs, 1).get(0);
		// Columns 6, 10 and 14 are the Read of CID 0, the Write of CID 1 and the Privilege of CID
		// 2.
		assertEquals("Assign memory region to Master CID 0 and set the access right Read", headerTip(table, 6));
		assertEquals("Assign memory region to Master CID 1 and set the access right Write", headerTip(table, 10));
		assertEquals("Assign memory region to Master CID 2 and set the access right Privilege", headerTip(table, 14));
	}

	/** The region sizes the table shows. */
	private static List<Object> sizes(JTable table) {
		// Column 3 holds the size in every RISAF table checked here.
		List<Object> sizes = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
			sizes.add(table.getValueAt(r, 3));
		return sizes;
	}
}
