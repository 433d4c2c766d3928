package com.st.microxplorer.plugins.rimu;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.rifgui.RifFixture;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** RIMU on the STM32MP2 sample (SDMMC1 is a master and an IP, in the A35 non-secure OS). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RimuMp2Test {

	/**
	 * Shared by the ordered tests below and by RimuN6Test through a static import; every
	 * startOnRimu call overwrites them.
	 */
	static Component rimu;
	static RimuTable table;
	static RIFService rif;

	@BeforeAll
	static void startOnRif() throws Exception {
		startOnRimu("STM32MP2_SAMPLE");
	}

	/** RifView.main on the sample, then the RIMU tab: its masters table, and the RIF service. */
	static void startOnRimu(String sample) throws Exception {
		rimu = tab(start(sample), "Domains (RIMU)");
		table = find(rimu, RimuTable.class);
		rif = MxSystem.getMxMcu().getRIFService();
	}

	/**
	 * The tests run in this order and each builds on the state the previous one left: SDMMC1 moved
	 * to CortexM33NS here, CID selection and Secure set in Order(2).
	 */
	@Test
	@Order(1)
	void masterCidFollowsRisup() throws Exception {
		assertEquals("1", cell(table, "SDMMC1", "MASTER CID"));
		Mcu mcu = MxSystem.getMxMcu();
		edt(() -> {
			// Moving SDMMC1 from the A35 non-secure context to the M33 one changes its RISUP CID
			// from 1 to 2; the table and the RIF parameter must both follow.
			mcu.getContext("CortexA35NSOS").removeIP(mcu.getIP("SDMMC1"), false);
			mcu.getContext("CortexM33NS").addIP(mcu.getIP("SDMMC1"), true);
		});
		assertEquals("2", RIFService.getRisupMap().get("SDMMC1").get("CID"));
		assertEquals("2", cell(table, "SDMMC1", "MASTER CID"));
		assertEquals("2", rif.getParameterValue("SDMMC1_CID_RIMU"));
	}

	@Test
	@Order(2)
	void mastersTableAndItsEdits() throws Exception {
		assertEquals(List.of("RIMU IP", "RIMU ID", "CID SELECTION", "MASTER CID", "SECURE", "PRIVILEGE"), headers(table));
		assertEquals(4, table.getRowCount());
		assertEquals(0, cell(table, "SDMMC1", "RIMU ID"));
		// The master CID cell stays locked until CID selection is ticked in the click below.
		assertFalse(table.isCellEditable(row(table, "SDMMC1"), table.getColumnModel().getColumnIndex("MASTER CID")));

		clickCell(table, "SDMMC1", "CID SELECTION");
		assertEquals("true", rif.getParameterValue("SDMMC1_CID_Selection_RIMU"));
		// the master CID combo offers the CIDs that RISUP CID 2 allows
		editsOfSdmmc1WriteTheirParameters(List.of("0", "2", "4", "5", "6", "7"));
	}

	/**
	 * Master CID 0 chosen in the combo of SDMMC1 (which offers these CIDs), then Secure,
	 * Privilege and the global lock: each edit writes its parameter.
	 */
	static void editsOfSdmmc1WriteTheirParameters(List<String> cids) throws Exception {
		assertEquals(cids, masterCids("SDMMC1"));
		// The combo is the cell editor the masterCids click left open.
		edt(() -> find(table, JComboBox.class).setSelectedItem("0"));
		assertEquals("0", cell(table, "SDMMC1", "MASTER CID"));
		assertEquals("0", rif.getParameterValueNoCheck("SDMMC1_CID_RIMU", "0"));

		clickCell(table, "SDMMC1", "SECURE");
		assertEquals("true", rif.getParameterValue("SDMMC1_Secure_RIMU"));
		clickCell(table, "SDMMC1", "PRIVILEGE");
		assertEquals("true", rif.getParameterValue("SDMMC1_Privilege_RIMU"));

		click(find(rimu, RimuGlobalLockBtn.class));
		assertEquals("true", rif.getParameterValue("Global_Lock_RIMU"));
		// The second click turns the lock off again, so Order(4) starts from an unlocked state and
		// its one click must read "true".
		click(find(rimu, RimuGlobalLockBtn.class));
		assertEquals("false", rif.getParameterValue("Global_Lock_RIMU"));
	}

	@Test
	@Order(3)
	void masterCidsOfAnIpInTwoCidsFollowTheProjectContext() throws Exception {
		// LTDC_L0L1 (a pseudo RIF-aware IP) in the A35 and the M33 contexts gets RISUP CID "1&2";
		// the sample's A35 project then offers it no master CID 1 to 3
		RifFixture.set("LTDC Feature LTDC_L0L1 CortexM33NS", "true");
		// An IP in two contexts gets a RISUP CID joined with "&", here "1&2".
		assertEquals("1&2", RIFService.getRisupMap().get("LTDC_L0L1").get("CID"));
		assertEquals(List.of("0", "4", "5", "6", "7"), masterCids("LTDC_L0L1"));
	}

	@Test
	@Order(4)
	void masterWhoseRisupEntryHoldsNoCid() throws Exception {
		// LTDC_L0L1 (CID selection on) with no CID in its RISUP entry, as a peripheral with no CID
		// parameter leaves it
		edt(() -> RIFService.getRisupMap().get("LTDC_L0L1").remove("CID"));
		assertTrue(table.isCellEditable(row(table, "LTDC_L0L1"), table.getColumnModel().getColumnIndex("SECURE")));
		// a RIF parameter change updates the master CIDs
		click(find(rimu, RimuGlobalLockBtn.class));
		assertEquals("true", rif.getParameterValue("Global_Lock_RIMU"));
	}

	/** The CIDs that the master CID combo of the row offers, once a click on the cell opened it. */
	static List<Object> masterCids(String master) throws Exception {
		// The click opens the cell's combo editor; find then returns that editor inside the table.
		clickCell(table, master, "MASTER CID");
		JComboBox<?> combo = find(table, JComboBox.class);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}
}
