/*
 * Runs the RIMU master checks on the STM32N6 sample, reusing the static fields and helpers of
 * RimuMp2Test. startOnRimu fills the table and rif fields that every test here reads. The tests
 * are ordered and share one project, so each one starts from what the previous one left. For
 * example, test 3 relies on Secure having been ticked in test 2.
 */
package com.st.microxplorer.plugins.rimu;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static com.st.microxplorer.plugins.rimu.RimuMp2Test.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** RIMU on the STM32N6 sample (SDMMC1 is a master and an IP, in no context; CID selection on, not shown). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RimuN6Test {

	@BeforeAll
	static void startOnRif() throws Exception {
		startOnRimu("STM32N6_SAMPLE");
	}

	@Test
	@Order(1)
	void masterCidFollowsRisup() throws Exception {
		// no RISUP CID yet: the CID of the project's core (M55)
		assertEquals("0", cell(table, "SDMMC1", "MASTER CID"));
		Mcu mcu = MxSystem.getMxMcu();
		// Adding SDMMC1 to AppliNonSecure gives it RISUP CID 1, and both the MASTER CID cell and
		// SDMMC1_CID_RIMU then show it.
		edt(() -> mcu.getContext("AppliNonSecure").addIP(mcu.getIP("SDMMC1"), true));
		assertEquals("1", RIFService.getRisupMap().get("SDMMC1").get("CID"));
		assertEquals("1", cell(table, "SDMMC1", "MASTER CID"));
		assertEquals("1", rif.getParameterValue("SDMMC1_CID_RIMU"));
	}

	@Test
	@Order(2)
	void mastersTableAndItsEdits() throws Exception {
		// This sample shows five columns with no CID SELECTION column, where the MP2 sample shows
		// six.
		assertEquals(List.of("RIMU IP", "RIMU ID", "MASTER CID", "SECURE", "PRIVILEGE"), headers(table));
		assertEquals(3, table.getRowCount());
		assertEquals(0, cell(table, "SDMMC1", "RIMU ID"));
		// Secure is locked until the user chooses a master CID
		assertFalse(table.isCellEditable(row(table, "SDMMC1"), table.getColumnModel().getColumnIndex("SECURE")));

		// All eight CIDs are offered here, while on MP2 the RISUP CID 2 leaves only six.
		editsOfSdmmc1WriteTheirParameters(List.of("0", "1", "2", "3", "4", "5", "6", "7"));
	}

	@Test
	@Order(3)
	void secureUntickedByTheUserStaysABooleanWhenRisupMakesTheMasterSecure() throws Exception {
		// Test 2 left Secure ticked, so this click unticks it and writes false.
		clickCell(table, "SDMMC1", "SECURE");
		assertEquals("false", rif.getParameterValue("SDMMC1_Secure_RIMU"));
		Mcu mcu = MxSystem.getMxMcu();
		edt(() -> {
			mcu.getContext("AppliNonSecure").removeIP(mcu.getIP("SDMMC1"), false);
			mcu.getContext("AppliSecure").addIP(mcu.getIP("SDMMC1"), true);
		});
		assertEquals("true", RIFService.getRisupMap().get("SDMMC1").get("Secure"));
		// RISUP now marks the master secure, yet the cell keeps the user's choice as the Boolean
		// false.
		assertEquals(false, cell(table, "SDMMC1", "SECURE"));
	}
}
