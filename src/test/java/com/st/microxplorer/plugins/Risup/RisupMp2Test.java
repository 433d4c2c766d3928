/*
 * Checks the RISUP tab on a sample with two cores. It covers the peripheral table with its derived
 * CID and Secure cells, edits that reach the RISUP map of RIFService and fire EventGuiRisupChange,
 * and the global lock switch written to Global_Lock_RISUP. The sample is started once for the
 * class, so every test works on the same project and sees what earlier tests changed.
 */
package com.st.microxplorer.plugins.Risup;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.rifgui.RifFixture;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RISUP on the STM32MP2 sample. */
class RisupMp2Test {

	static STTabbedPane tabs;

	@BeforeAll
	static void startOnRif() throws Exception {
		tabs = start("STM32MP2_SAMPLE");
	}

	/**
	 * Looked up anew on each call because the table in the tab is rebuilt when contexts change or
	 * the view is left.
	 */
	static Component risup() throws Exception {
		return tab(tabs, "Peripherals (RISUP)");
	}

	@Test
	void peripheralsTableAndItsEdits() throws Exception {
		JTable table = find(risup(), RisupUITable.class);
		assertEquals(List.of("Peripherals", "ID", "CID", "Secure", "Privilege", "Lock"), headers(table));
		assertEquals(10, table.getRowCount());
		// ID cells hold numbers and CID cells hold text, hence 11 here against "1" below.
		assertEquals(11, cell(table, "USART2", "ID"));
		// USART2 in the A35 non-secure OS, SPI1 in the M33 secure context, ADC1 in none
		assertEquals("1", cell(table, "USART2", "CID"));
		assertEquals(false, cell(table, "USART2", "Secure"));
		assertEquals("2", cell(table, "SPI1", "CID"));
		assertEquals(true, cell(table, "SPI1", "Secure"));
		assertEquals("-", cell(table, "ADC1", "CID"));

		// Emptied so the contains check below sees only events from these clicks.
		events.clear();
		clickCell(table, "USART2", "Privilege");
		assertEquals(true, cell(table, "USART2", "Privilege"));
		// The map keeps flags as the strings "true" and "false", unlike the Boolean cells.
		assertEquals("true", RIFService.getRisupMap().get("USART2").get("Privilege"));
		assertTrue(events.contains("EventGuiRisupChange"));
		clickCell(table, "SPI1", "Lock");
		assertEquals("true", RIFService.getRisupMap().get("SPI1").get("Lock"));

		// Each click flips the switch, and the stored parameter follows it.
		JToggleButton globalLock = find(risup(), JToggleButton.class);
		edt(globalLock::doClick);
		assertEquals("true", MxSystem.getMxMcu().getRIF().getParameterValue("Global_Lock_RISUP"));
		edt(globalLock::doClick);
		assertEquals("false", MxSystem.getMxMcu().getRIF().getParameterValue("Global_Lock_RISUP"));
	}

	@Test
	void globalLockShownAsStoredWhenTheTableIsRebuilt() throws Exception {
		// The lock is turned on before leaving, so the rebuilt switch must show the stored value
		// rather than start off.
		edt(find(risup(), JToggleButton.class)::doClick);
		// leaving the RIF view and coming back rebuilds the RISUP table
		RifFixture.leavePinout();
		JToggleButton globalLock = find(risup(), JToggleButton.class);
		assertTrue(globalLock.isSelected());
		assertEquals("Global lock : ON", Host.find((Container) risup(), JLabel.class, l -> l.getText().startsWith("Global lock")).getText());
		// Sets Global_Lock_RISUP back to false for the shared project.
		edt(globalLock::doClick);
		assertEquals("false", MxSystem.getMxMcu().getRIF().getParameterValue("Global_Lock_RISUP"));
	}

	@Test
	void forcedPrivilegeCannotBeChanged() throws Exception {
		JTable table = find(risup(), RisupUITable.class);
		// I2C1's Privilege is forced: the cell is not editable, and a click leaves both the cell
		// and the map at true.
		assertFalse(table.isCellEditable(row(table, "I2C1"), table.getColumnModel().getColumnIndex("Privilege")));
		clickCell(table, "I2C1", "Privilege");
		assertEquals(true, cell(table, "I2C1", "Privilege"));
		assertEquals("true", RIFService.getRisupMap().get("I2C1").get("Privilege"));
	}

	@Test
	void cidAndSecureDerivedFromTheContexts() throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		// I2C1 in the M33 non-secure context, then in the A35 non-secure OS too: two cores
		edt(() -> mcu.getContext("CortexA35NSOS").addIP(mcu.getIP("I2C1"), true));
		JTable table = find(risup(), RisupUITable.class);
		// Contexts on two cores join their CIDs with "&", and use from a non-secure context leaves
		// Secure false.
		assertEquals("1&2", cell(table, "I2C1", "CID"));
		assertEquals(false, cell(table, "I2C1", "Secure"));
		// OCTOSPI1 in the A35 secure and non-secure OS: one core, mixed security
		edt(() -> mcu.getContext("CortexA35SSecureOS").addIP(mcu.getIP("OCTOSPI1"), true));
		table = find(risup(), RisupUITable.class);
		// Both contexts are on one core, so the CID stays single.
		assertEquals("1", cell(table, "OCTOSPI1", "CID"));
		assertEquals(false, cell(table, "OCTOSPI1", "Secure"));
		// Once only the secure context holds OCTOSPI1, Secure turns true.
		edt(() -> mcu.getContext("CortexA35NSOS").removeIP(mcu.getIP("OCTOSPI1"), true));
		table = find(risup(), RisupUITable.class);
		assertEquals(true, cell(table, "OCTOSPI1", "Secure"));
		// RAMCFG follows the TDCID context (A35 secure OS)
		assertEquals("1", cell(table, "RAMCFG", "CID"));
		assertEquals("1", RIFService.getRisupMap().get("RAMCFG").get("CID"));
	}
}
