/*
 * Checks the RISUP tab on a sample with no CID column and no RIF Configuration tab, then in a
 * full-secure project. The tests run in @Order sequence on the one project started for the class,
 * so each test sees the state the earlier ones leave.
 */
package com.st.microxplorer.plugins.Risup;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.List;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** RISUP on the STM32N6 sample. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RisupN6Test {

	static STTabbedPane tabs;

	@BeforeAll
	static void startOnRif() throws Exception {
		tabs = start("STM32N6_SAMPLE");
	}

	@Test
	@Order(1)
	void peripheralsTableAndItsEdits() throws Exception {
		// indexOfTab gives -1 when no tab carries that title.
		assertEquals(-1, tabs.indexOfTab("RIF Configuration"));
		JTable table = find(tab(tabs, "Peripherals (RISUP)"), RisupUITable.class);
		assertEquals(List.of("Peripherals", "ID", "Secure", "Privilege", "Lock"), headers(table));
		assertEquals(2, cell(table, "USART1", "ID"));
		// SPI1 in the secure application, USART1 in the non-secure one
		assertEquals(true, cell(table, "SPI1", "Secure"));
		assertEquals(false, cell(table, "USART1", "Secure"));
		// The table has no CID column, yet the map still holds a CID for USART1.
		assertEquals("1", RIFService.getRisupMap().get("USART1").get("CID"));
		clickCell(table, "USART1", "Privilege");
		assertEquals("true", RIFService.getRisupMap().get("USART1").get("Privilege"));
		assertTrue(events.contains("EventGuiRisupChange"));
		clickCell(table, "USART1", "Lock");
		assertEquals("true", RIFService.getRisupMap().get("USART1").get("Lock"));
	}

	@Test
	@Order(2)
	void privilegeEditReachesTheMapOnceTheProjectIsFullSecure() throws Exception {
		// the project has become full-secure; the table still shows Secure until it is rebuilt
		MxSystem.getMxMcu().getConditionParser().addSemaphore("S_CTX_PROJECT_FullSecure", new SemaphoreTrue("S_CTX_PROJECT_FullSecure"));
		// The table found here was built before the semaphore and still has Secure; its Privilege
		// edit must reach the map all the same.
		JTable table = find(tab(tabs, "Peripherals (RISUP)"), RisupUITable.class);
		clickCell(table, "I2C1", "Privilege");
		assertEquals("true", RIFService.getRisupMap().get("I2C1").get("Privilege"));
	}

	@Test
	@Order(3)
	void fullSecureProjectHidesSecure() throws Exception {
		Mcu mcu = MxSystem.getMxMcu();
		mcu.getConditionParser().addSemaphore("S_CTX_PROJECT_FullSecure", new SemaphoreTrue("S_CTX_PROJECT_FullSecure"));
		// A context change after the semaphore is set gives a rebuilt table without the Secure
		// column.
		edt(() -> mcu.getContext("AppliSecure").addIP(mcu.getIP("SDMMC1"), true));
		JTable table = find(tab(tabs, "Peripherals (RISUP)"), RisupUITable.class);
		assertEquals(List.of("Peripherals", "ID", "Privilege", "Lock"), headers(table));
		// the edits still reach Privilege and Lock
		clickCell(table, "SPI1", "Privilege");
		assertEquals("true", RIFService.getRisupMap().get("SPI1").get("Privilege"));
		assertEquals("false", RIFService.getRisupMap().get("SPI1").get("Lock"));
		clickCell(table, "SPI1", "Lock");
		assertEquals("true", RIFService.getRisupMap().get("SPI1").get("Lock"));
	}
}
