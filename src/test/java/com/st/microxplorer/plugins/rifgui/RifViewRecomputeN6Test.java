/*
 * Checks, on the STM32N6 sample, that RIF parameters and the GPIO and HPDMA1 tables follow changes
 * made in the host. Each test makes a change through the map and request helpers it shares with
 * the MP2 test. It then reads parameters by name with value and table cells by row label. The
 * fixture starts once for the class, so both tests work on one project, but they check different
 * parameters.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.leavePinout;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mcu;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.table;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static com.st.microxplorer.plugins.rifgui.RifViewRecomputeMp2Test.map;
import static com.st.microxplorer.plugins.rifgui.RifViewRecomputeMp2Test.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RifView's recomputation on host events on the STM32N6 sample. */
class RifViewRecomputeN6Test {

	@BeforeAll
	static void start() throws Exception {
		RifFixture.start("STM32N6_SAMPLE");
	}

	@Test
	void gpioAndExtiPinsInAContext() throws Exception {
		map("PC2", "GPIO_Output", "Cortex-M55 non secure application");
		map("PB3", "GPIO_EXTI1_3", "Cortex-M55 secure application");
		assertEquals("true", value("GPIO Feature PC2 AppliNonSecure"));
		assertEquals("true", value("RCC Feature GPIOC_CFGR AppliNonSecure"));
		assertEquals("true", value("EXTI1 Feature EXTI1[3] AppliSecure"));
		JTable gpio = table("GPIO");
		// Column 1 gives false for PC2, whose signal is in the non-secure application, and true
		// for PB3, which is in the secure one.
		assertEquals(false, gpio.getValueAt(row(gpio, "PC2"), 1));
		assertEquals(true, gpio.getValueAt(row(gpio, "PB3"), 1));
		edt(() -> mcu().resetPin("PC2"));
		leavePinout();
		// Only PC2 was reset, so its GPIO and RCC parameters are cleared while PB3's EXTI
		// parameter keeps its value.
		assertNull(value("GPIO Feature PC2 AppliNonSecure"));
		assertNull(value("RCC Feature GPIOC_CFGR AppliNonSecure"));
		assertEquals("true", value("EXTI1 Feature EXTI1[3] AppliSecure"));
	}

	@Test
	void dmaChannelRequest() throws Exception {
		request("HPDMA1", "CH1", "USART1", false);
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 1 AppliNonSecure"));
		JTable dma = table("HPDMA1");
		assertEquals(false, dma.getValueAt(row(dma, "HPDMA1 channel 1"), 1));
		// The request gives channel 1 a CID of 1, but unlike the GPIO pin it sets no RCC parameter
		// for HPDMA1.
		assertEquals("1", value("HPDMA1 Feature HPDMA1 channel 1 Cid"));
		assertNull(value("RCC Feature HPDMA1_CFGR AppliNonSecure"));
	}
}
