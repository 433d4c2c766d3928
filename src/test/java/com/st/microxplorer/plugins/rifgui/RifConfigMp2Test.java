/*
 * Starts the STM32MP2 sample through RifStart, which also records every MxSystem event name. It
 * then toggles the RIF Configuration switch twice. After each toggle it checks the label,
 * RIFService.isDefault_config, the load event fired, and the ADC1 CID shown in the Peripherals
 * (RISUP) tab, which a toggle rebuilds.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.Risup.RisupUITable;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** RIF Configuration on the STM32MP2 sample. */
class RifConfigMp2Test {

	@Test
	void defaultAccessSwitchSetsTheConfigurationAndRebuildsTheTabs() throws Exception {
		STTabbedPane tabs = start("STM32MP2_SAMPLE");
		RIFService rif = MxSystem.getMxMcu().getRIFService();
		Component config = tab(tabs, "RIF Configuration");
		JToggleButton toggle = find(config, JToggleButton.class);
		JLabel label = find(config, JLabel.class);
		// Kept from before the toggle so assertNotSame can show that the tab component was
		// replaced.
		Component risup = tabs.getComponentAt(tabs.indexOfTab("Peripherals (RISUP)"));
		// the switch starts as the configuration does: full access
		assertEquals("Full access", label.getText());
		assertTrue(rif.isDefault_config());
		// Under full access the CID cell of ADC1 shows "-".
		assertEquals("-", cell(find(risup, RisupUITable.class), "ADC1", "CID"));

		edt(toggle::doClick);
		assertEquals("No access", label.getText());
		assertFalse(rif.isDefault_config());
		// The events list only grows, so this checks that the event was fired at some point, not
		// its order.
		assertTrue(events.contains("EventLoadNoAccessConfiguration"));
		Component rebuilt = tabs.getComponentAt(tabs.indexOfTab("Peripherals (RISUP)"));
		assertNotSame(risup, rebuilt);
		// ADC1 is in no context: "0" with the no access configuration
		assertEquals("0", cell(find(rebuilt, RisupUITable.class), "ADC1", "CID"));
		assertEquals("0", RIFService.getRisupMap().get("ADC1").get("CID"));

		edt(toggle::doClick);
		assertEquals("Full access", label.getText());
		assertTrue(rif.isDefault_config());
		assertTrue(events.contains("EventLoadFullAccessConfiguration"));
		// Looked up again, because the second toggle rebuilds the tab once more.
		JTable table = find(tabs.getComponentAt(tabs.indexOfTab("Peripherals (RISUP)")), RisupUITable.class);
		assertEquals("-", cell(table, "ADC1", "CID"));
	}
}
