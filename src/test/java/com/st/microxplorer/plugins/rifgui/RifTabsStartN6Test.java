package com.st.microxplorer.plugins.rifgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;

/** RifView.main on the STM32N6 sample: leaving Pinout &amp; Configuration fills the RIF tabs. */
class RifTabsStartN6Test {

	@Test
	void leavingPinoutAndConfigurationFillsEveryRifTab() throws Exception {
		MxSystem.setMxMcu(McuFileLoader.load("STM32N6_SAMPLE"));
		STTabbedPane tabs = RifStart.start("STM32N6_SAMPLE");

		List<String> titles = List.of("Peripherals (RISUP)", "Domains (RIMU)", "Interrupts (IAC)", "External memories (RISAF)",
				"RIF-Aware IPs");
		assertEquals(titles.size(), tabs.getTabCount());
		for (String title : titles) {
			Component tab = RifStart.tab(tabs, title);
			if (title.equals("RIF-Aware IPs"))
				tab = RifStart.tab(RifStart.find(tab, STTabbedPane.class), "GPIO");
			JTable table = RifStart.find(tab, JTable.class);
			assertTrue(table != null && table.getRowCount() > 0, title + " shows no table rows");
		}
	}
}
