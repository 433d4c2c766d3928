/*
 * Runs the shared MP2 helpers on another sample with its two application contexts. Ticking the
 * non-secure context writes its parameter and leaves the RIF table's column 1 false. Ticking the
 * secure context then clears the non-secure one, both in the parameter and in the cell, and that
 * cell can no longer be edited. Column 1 becomes true.
 */
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import static com.st.microxplorer.plugins.rifAwareIps.pinoutUi.PinoutFeaturesTableMp2Test.column;
import static com.st.microxplorer.plugins.rifAwareIps.pinoutUi.PinoutFeaturesTableMp2Test.select;
import static com.st.microxplorer.plugins.rifAwareIps.pinoutUi.PinoutFeaturesTableMp2Test.tick;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.st.microxplorer.plugins.rifgui.RifFixture;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The features table of a RIF-aware IP in Pinout & Configuration on the STM32N6 sample. */
class PinoutFeaturesTableN6Test {

	@BeforeAll
	static void start() throws Exception {
		// Goes through the MP2 test's start, so both classes reach the same view the same way.
		PinoutFeaturesTableMp2Test.start("STM32N6_SAMPLE");
	}

	@Test
	void tickingAContextWritesTheFeatureAndDevalidatesAnother() throws Exception {
		JTable pwr = select("PWR");
		int r = row(pwr, "PWR_WKUP");
		int s = column(pwr, "AppliSecure"), ns = column(pwr, "AppliNonSecure");
		tick(pwr, r, ns, true);
		assertEquals("true", value("PWR Feature PWR_WKUP AppliNonSecure"));
		JTable rif = RifFixture.table("PWR");
		// Column 1 of the RIF table follows the secure tick. It is false while only the non-secure
		// context is ticked.
		assertEquals(false, rif.getValueAt(row(rif, "PWR_WKUP"), 1));
		tick(pwr, r, s, true);
		assertEquals("false", value("PWR Feature PWR_WKUP AppliNonSecure"));
		assertEquals(false, pwr.getValueAt(r, ns));
		assertFalse(pwr.getModel().isCellEditable(r, ns));
		assertEquals(true, rif.getValueAt(row(rif, "PWR_WKUP"), 1));
	}
}
