/*
 * Checks the PWR, TAMP and EXTI1 feature tables of the RIF-Aware IPs tab on the STM32N6 sample
 * against RIFService.rifAwareParamMap. Each test reads cells and editability from a JTable that
 * RifFixture.table finds. It then changes a value by clicking a cell, by calling setValueAt on the
 * event thread, or by RifFixture.set, which writes the parameter through RifView and fires
 * EventGuiRifAwareParameterChange so the IP's tables refresh. A further test checks that LTDC gets
 * no table but is mirrored into the RISUP map. All tests share one started program and the
 * parameters each leaves behind.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.click;
import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.set;
import static com.st.microxplorer.plugins.rifgui.RifFixture.table;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.rif.RIFService;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The RIF-Aware IPs tab of the RIF view on the STM32N6 sample. */
class RifAwareIpsTabN6Test {

	/**
	 * Runs once for the class, so every test sees the parameters earlier tests set.
	 */
	@BeforeAll
	static void start() throws Exception {
		// RifStart.start runs RifView.main and selects the RIF tab. leavePinout then goes to
		// Pinout & Configuration and back to RIF, so the host fires its leave event.
		RifStart.start("STM32N6_SAMPLE");
		RifFixture.leavePinout();
	}

	@Test
	void featureTablesWithoutCidColumnAndDefaultsApplied() throws Exception {
		// PWR has no CID column: column 1 is Secure and column 2 is Privilege.
		JTable pwr = table("PWR");
		assertEquals("SECURE", pwr.getColumnName(1));
		assertEquals("PRIVILEGE", pwr.getColumnName(2));
		int cr = row(pwr, "PWR_CR");
		assertEquals("true", value("PWR Feature PWR_CR AppliSecure"));
		// The string "true" of AppliSecure is shown as Boolean true in the Secure cell, which
		// stays read-only while Privilege is editable.
		assertEquals(true, pwr.getValueAt(cr, 1));
		// the derived CID is kept as a parameter, not written into the Privilege column
		assertEquals("1", value("PWR Feature PWR_CR Cid"));
		assertEquals(null, pwr.getValueAt(cr, 2));
		assertTrue(pwr.isCellEditable(cr, 2));
		assertFalse(pwr.isCellEditable(cr, 1));
		// A click toggles the empty Privilege box, and the parameter is stored as the string
		// "true".
		click(pwr, cr, 2);
		assertEquals("true", value("PWR Feature PWR_CR Privilege"));
		set("PWR Feature PWR_WKUP AppliNonSecure", "true");
		// With AppliNonSecure set instead, Secure shows false, yet the derived Cid is still "1"
		// and Privilege stays empty.
		assertEquals(false, pwr.getValueAt(row(pwr, "PWR_WKUP"), 1));
		assertEquals("1", value("PWR Feature PWR_WKUP Cid"));
		assertEquals(null, pwr.getValueAt(row(pwr, "PWR_WKUP"), 2));
	}

	@Test
	void pseudoRifAwareIpIsMirroredIntoRisup() {
		// RifFixture.tab throws AssertionError when no nested pane has the title, so this proves
		// LTDC has no table.
		assertThrows(AssertionError.class, () -> table("LTDC"));
		// LTDC_L2 appears in the RISUP map with CID "1" and Secure "false".
		assertEquals("1", RIFService.getRisupMap().get("LTDC_L2").get("CID"));
		assertEquals("false", RIFService.getRisupMap().get("LTDC_L2").get("Secure"));
	}

	@Test
	void tampTable() throws Exception {
		JTable tamp = table("TAMP");
		// The TAMP table has four rows: TAMP_TAMPER is row 0, TAMP_MONOTONIC row 2 and
		// TAMP_SECRETS row 3.
		assertEquals(4, tamp.getRowCount());
		set("TAMP Feature TAMP_TAMPER AppliSecure", "true");
		assertEquals(true, tamp.getValueAt(0, 1));
		assertFalse(tamp.isCellEditable(0, 1));
		// A value typed into column 1 of row 2 is stored as the TAMP_MONOTONIC Secure parameter.
		edt(() -> tamp.setValueAt("5", 2, 1));
		assertEquals("5", value("TAMP Feature TAMP_MONOTONIC Secure"));
		click(tamp, 3, 2);
		assertEquals("true", value("TAMP Feature TAMP_SECRETS Privilege"));
		// The TAMP_SECRETS privilege set by the click must survive this helper acting on column 2.
		RifAwareIpsTabMp2Test.releaseBelowTheRows(tamp, 2);
		assertEquals("true", value("TAMP Feature TAMP_SECRETS Privilege"));
	}

	@Test
	void extiTable() throws Exception {
		JTable exti = table("EXTI1");
		// EXTI1 has one column more than PWR: column 1 holds a read-only "3", and columns 2 and 3
		// are the Secure and Privilege boxes.
		int r = row(exti, "EXTI1[3]");
		assertEquals("3", exti.getValueAt(r, 1));
		assertFalse(exti.isCellEditable(r, 1));
		click(exti, r, 2);
		assertEquals("true", value("EXTI1 Feature EXTI1[3] Secure"));
		click(exti, r, 3);
		assertEquals("true", value("EXTI1 Feature EXTI1[3] Privilege"));
	}
}
