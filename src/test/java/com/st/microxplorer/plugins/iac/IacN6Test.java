/*
 * Starts the sample and checks that the IAC table lists its peripherals by name in column 0. It
 * then checks that clicking a row's activation cell twice writes "true" and then "false" to that
 * peripheral's _Enable_IAC RIF parameter.
 */
package com.st.microxplorer.plugins.iac;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** IAC on the STM32N6 sample. */
class IacN6Test {

	@Test
	void tickingAnInterruptLineWritesItsParameter() throws Exception {
		STTabbedPane tabs = start("STM32N6_SAMPLE");
		JTable table = find(tab(tabs, "Interrupts (IAC)"), IacTable.class);
		List<Object> ips = new ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
			ips.add(table.getValueAt(r, 0));
		assertEquals(List.of("ADC1", "I2C1", "SPI1", "USART1", "XSPI1"), ips);

		// Each click toggles the Boolean cell, and the parameter follows it.
		clickCell(table, "I2C1", "IP IAC ACTIVATION");
		assertEquals(true, cell(table, "I2C1", "IP IAC ACTIVATION"));
		assertEquals("true", MxSystem.getMxMcu().getRIF().getParameterValue("I2C1_Enable_IAC"));
		clickCell(table, "I2C1", "IP IAC ACTIVATION");
		assertEquals("false", MxSystem.getMxMcu().getRIF().getParameterValue("I2C1_Enable_IAC"));
	}
}
