/*
 * Checks the RISAB internal memory tabs of the STM32MP2 sample: their titles and rows, the grouped
 * header and its tool tips, the parameter each edit writes, and the message a refused size shows.
 * The tab pane is opened once and shared by all tests. show reselects a tab and returns its
 * tables, value reads a RIF parameter by name, and messages collects the text of each dialog an
 * edit opens and closes it. Each test edits a different memory or region.
 */
package com.st.microxplorer.plugins.risab;

import static com.st.microxplorer.plugins.risaf.MemoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.plugins.rifgui.RifFixture;
import com.st.microxplorer.plugins.util.GroupableHeader;
import com.st.microxplorer.plugins.util.RisabConstants;

import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Internal memories (RISAB) of the STM32MP2 sample, from the RIF view. */
class RisabMp2Test {

	static JTabbedPane tabs;

	@BeforeAll
	static void start() throws Exception {
		tabs = open("STM32MP2_SAMPLE", "Internal memories (RISAB)");
	}

	@Test
	void eachMemoryTabShowsItsRegionsAndEditsWriteTheirParameters() throws Exception {
		assertEquals(List.of("RISAB1 ( SYSRAM1 ) ", "RISAB2 ( SYSRAM2 ) ", "RISAB3 ( SRAM1 ) ", "RISAB4 ( SRAM2 ) ",
				"RISAB5 ( RETRAM ) ", "RISAB6 ( VDERAM ) "), titles(tabs));
		// Tab t stands for ListOfMemories[t], so that array's order must match the tabs. Row 1 is
		// region 2, and its start and size are read from the parameters instead of being fixed.
		for (int t = 0; t < tabs.getTabCount(); t++) {
			String memory = RisabConstants.ListOfMemories[t];
			JTable table = show(tabs, t).get(0);
			assertEquals(6, table.getRowCount(), memory);
			assertEquals(List.of("2", memory + " region 2", "CA35", false, false, value(memory + "_region2_Start_Address"),
					value(memory + "_region2_Region_Size"), false), row(table, 1, 8));
		}

		JTable sram2 = show(tabs, 3).get(0);
		RifFixture.edt(() -> {
			sram2.setValueAt("shared buffer", 1, 1);
			sram2.setValueAt("CM33", 1, 2);
			sram2.setValueAt(true, 1, 3);
			sram2.setValueAt(true, 1, 4);
			// Column 6 is the size. The start address in column 5 is not edited and afterwards
			// shows 0x4000.
			sram2.setValueAt("0x2000", 1, 6);
			sram2.setValueAt(true, 1, 7);
			// Column 18 is the Write right of master CID 3, as the parameter read below shows.
			sram2.setValueAt(true, 1, 18);
		});
		assertEquals(List.of("shared buffer", "CM33", "true", "true", "0x2000", "true", "true"),
				List.of(value("SRAM2_region2_Region_Name"), value("SRAM2_region2_Owner"), value("SRAM2_region2_secured"),
						value("SRAM2_region2_priv"), value("SRAM2_region2_Region_Size"), value("SRAM2_region2_CID_Filtering"),
						value("SRAM2_region2_Master_CID3_Write")));
		// The parameters hold the strings "true", while the table cells show Boolean true.
		assertEquals(List.of("2", "shared buffer", "CM33", true, true, "0x4000", "0x2000", true), row(sram2, 1, 8));
		assertEquals(true, sram2.getValueAt(1, 18));
	}

	@Test
	void editsAfterAColumnIsDraggedWriteTheSettingOfTheCellEdited() throws Exception {
		JTable table = show(tabs, 1).get(0);
		// the name column dragged right of the region size: the owner is at view column 1, the size at 5
		assertTrue(messages(() -> {
			// moveColumn(1, 6) puts the name at view column 6, so view columns 1 to 5 are model
			// columns 2 to 6. View 5 is then the size and view 1 the owner, and the name parameter
			// stays as it was.
			table.moveColumn(1, 6);
			table.setValueAt("0x2000", 2, 5);
			table.setValueAt("CA35", 2, 1);
		}).isEmpty());
		assertEquals(List.of("SYSRAM2 region 3", "CA35", "0x2000"), List.of(value("SYSRAM2_region3_Region_Name"),
				value("SYSRAM2_region3_Owner"), value("SYSRAM2_region3_Region_Size")));
	}

	@Test
	void headersGroupTheMasterCidColumnsAndTellWhatEachColumnIs() throws Exception {
		JTable table = show(tabs, 0).get(0);
		JTableHeader header = table.getTableHeader();
		assertTrue(header instanceof GroupableHeader);
		// the names of the columns, and the master CID groups above them: a header two rows high
		assertEquals(2 * new JTableHeader(table.getColumnModel()).getPreferredSize().height, header.getPreferredSize().height);
		for (int c = 0; c < table.getColumnCount(); c++) {
			assertEquals(RisabConstants.columnNames[c], table.getColumnModel().getColumn(c).getHeaderValue());
			assertEquals(RisabConstants.mToolTipColumn[c], headerTip(table, c));
		}
	}

	@Test
	void regionSizeIsBoundedByTheRegionAndTheMemory() throws Exception {
		JTable table = show(tabs, 0).get(0);
		// "8000" is refused because it lacks 0x. "0x9000" passes that check but fails the 0x40000
		// total. Both leave the size at 0x8000.
		assertEquals(List.of("The value should be Hexadecimal with format 0x..."), messages(() -> table.setValueAt("8000", 0, 6)));
		assertEquals(List.of("The region size off all subregions should not exceed 0x40000"),
				messages(() -> table.setValueAt("0x9000", 0, 6)));
		assertEquals("0x8000", value("SYSRAM1_region1_Region_Size"));
		assertEquals("0x8000", table.getValueAt(0, 6));
		// 0x7000 is below the 0x8000 kept, and it is accepted with no message.
		assertTrue(messages(() -> table.setValueAt("0x7000", 0, 6)).isEmpty());
		assertEquals("0x7000", value("SYSRAM1_region1_Region_Size"));
	}
}
