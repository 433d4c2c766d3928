/*
 * Starts the program once per class on a sample and returns to Pinout & Configuration. The tests
 * then tick context cells in an IP's features table and follow the change into the configuration
 * parameter, the RIF tab's table and the peripherals context table. Parameters are named "<IP>
 * Feature <feature> <context>". Each test works on its own IP or feature row, because the model
 * state carries over from one test to the next. The N6 test reuses start, select, tick and column.
 */
package com.st.microxplorer.plugins.rifAwareIps.pinoutUi;

import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.find;
import static com.st.microxplorer.plugins.rifgui.RifFixture.findAll;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mcu;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.set;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.peripheralpanel.IPContextTable;
import com.st.microxplorer.plugins.rifgui.RifFixture;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The features table of a RIF-aware IP in Pinout & Configuration, with an IP that follows its features' contexts, on the STM32MP2 sample. */
class PinoutFeaturesTableMp2Test {

	@BeforeAll
	static void start() throws Exception {
		start("STM32MP2_SAMPLE");
	}

	/** The program started on the sample, back on Pinout &amp; Configuration once the RIF view was entered. */
	static void start(String sample) throws Exception {
		RifFixture.start(sample);
		RifFixture.viewTab(true);
	}

	/** Selects the IP in the peripherals panel; returns the features table shown in its configuration panel. */
	static JTable select(String ip) throws Exception {
		RifFixture.selectIP(ip);
		// Several feature panels can exist. Only the one that is showing and whose first label
		// reads, for example, "PWR features" counts. If there is none, an AssertionError fails the
		// test.
		for (IpFeaturesTablePanel panel : findAll(MicroXplorer.getIMainFrame().getRootFrame(), IpFeaturesTablePanel.class))
			if (panel.isShowing() && findAll(panel, JLabel.class).get(0).getText().equals(ip + " features"))
				return findAll(panel, JTable.class).get(0);
		throw new AssertionError("No features table for " + ip);
	}

	static void tick(JTable table, int row, int column, boolean value) throws Exception {
		// JTable.setValueAt takes view indices and converts them to the model's, so row and column
		// are view positions.
		edt(() -> table.setValueAt(value, row, column));
	}

	static int column(JTable table, String context) {
		// Columns are titled with the context's long name. A name that matches no column gives -1,
		// and the table access that follows then fails.
		return ((IpFeaturesTableModel) table.getModel()).findColumn(mcu().getContext(context).getLongName());
	}

	@Test
	void tickingAContextWritesTheFeatureAndEveryTableFollows() throws Exception {
		JTable pwr = select("PWR");
		int r = row(pwr, "PWR_CR");
		// A35S is ticked on PWR_CR by default, before the test changes anything.
		assertEquals(true, pwr.getValueAt(r, column(pwr, "CortexA35SSecureOS")));
		tick(pwr, r, column(pwr, "CortexM33SSecureOS"), true);
		assertEquals("true", value("PWR Feature PWR_CR CortexM33SSecureOS"));
		JTable rif = RifFixture.table("PWR");
		assertEquals(true, rif.getValueAt(row(rif, "PWR_CR"), 3));
		// In the RIF table, column 3 is the secure flag and column 2 the CID. The CID is "1&2"
		// once both secure contexts are ticked.
		assertEquals("1&2", rif.getValueAt(row(rif, "PWR_CR"), 2));
		// from the RIF side back to the open features table
		set("PWR Feature PWR_CR CortexM33SSecureOS", "false");
		assertEquals(false, pwr.getValueAt(r, column(pwr, "CortexM33SSecureOS")));
	}

	@Test
	void tickingASystemFeatureContextPutsTheIpInIt() throws Exception {
		JTable rtc = select("RTC");
		tick(rtc, row(rtc, "RTC_CR"), column(rtc, "CortexM33NS"), true);
		assertEquals("true", value("RTC Feature RTC_CR CortexM33NS"));
		// Ticking a system feature's context puts the IP in that context. The Timers context table
		// shows RTC under M33NS, and the RIF CID becomes "2".
		assertTrue(mcu().getContext("CortexM33NS").containsIP(mcu().getIP("RTC")));
		IPContextTable timers = find(RifFixture.peripherals(), IPContextTable.class, t -> "TimersIPContextTable".equals(t.getName()));
		IPContextTable.IPContextTableModel model = (IPContextTable.IPContextTableModel) timers.getModel();
		assertEquals(true, model.getValueAt(model.getRowNumber("RTC"), model.findColumn("M33NS")));
		JTable rif = RifFixture.table("RTC");
		assertEquals("2", rif.getValueAt(row(rif, "RTC_CR"), 2));
	}

	@Test
	void validatedDevalidatedAndSynchronisedContexts() throws Exception {
		JTable pwr = select("PWR");
		int r = row(pwr, "PWR_WKUP");
		int a35s = column(pwr, "CortexA35SSecureOS"), a35ns = column(pwr, "CortexA35NSOS");
		int m33s = column(pwr, "CortexM33SSecureOS"), m33ns = column(pwr, "CortexM33NS");
		// A35S is synchronised with M33NS: editable only while M33NS is selected
		assertFalse(pwr.getModel().isCellEditable(r, a35s));
		tick(pwr, r, m33ns, true);
		assertTrue(pwr.getModel().isCellEditable(r, a35s));
		// A35S validates M33S on select
		tick(pwr, r, a35s, true);
		// Selecting A35S also ticks M33S, and M33S's parameter is written as well.
		assertEquals(true, pwr.getValueAt(r, m33s));
		assertEquals("true", value("PWR Feature PWR_WKUP CortexM33SSecureOS"));
		// A35NS devalidates M33NS, whose synchronised A35S is cleared with it
		tick(pwr, r, a35ns, true);
		assertEquals("false", value("PWR Feature PWR_WKUP CortexM33NS"));
		// After the devalidation, the M33NS cell cannot be edited any more.
		assertFalse(pwr.getModel().isCellEditable(r, m33ns));
		assertEquals(false, pwr.getValueAt(r, m33ns));
		assertEquals(false, pwr.getValueAt(r, a35s));
		assertEquals("false", value("PWR Feature PWR_WKUP CortexA35SSecureOS"));
	}

	@Test
	void gpioFeaturesAreShownNotEdited() throws Exception {
		JTable gpio = select("GPIO");
		// GPIO has 26 feature rows, the same count the RIF tab shows, and none of its cells can be
		// edited.
		assertEquals(26, gpio.getRowCount());
		assertFalse(gpio.getModel().isCellEditable(0, column(gpio, "CortexA35NSOS")));
	}
}
