package com.st.microxplorer.plugins.rimu;

import static com.st.microxplorer.plugins.rifgui.RifStart.*;
import static org.junit.jupiter.api.Assertions.*;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.stobjects.STTabbedPane;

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

	static STTabbedPane tabs;
	static Component rimu;
	static RimuTable table;
	static RIFService rif;

	@BeforeAll
	static void startOnRif() throws Exception {
		tabs = start("STM32MP2_SAMPLE");
		rimu = tab(tabs, "Domains (RIMU)");
		table = find(rimu, RimuTable.class);
		rif = MxSystem.getMxMcu().getRIFService();
	}

	@Test
	@Order(1)
	void masterCidFollowsRisup() throws Exception {
		assertEquals("1", cell(table, "SDMMC1", "MASTER CID"));
		Mcu mcu = MxSystem.getMxMcu();
		edt(() -> {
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
		assertFalse(table.isCellEditable(row(table, "SDMMC1"), table.getColumnModel().getColumnIndex("MASTER CID")));

		clickCell(table, "SDMMC1", "CID SELECTION");
		assertEquals("true", rif.getParameterValue("SDMMC1_CID_Selection_RIMU"));
		// the master CID combo offers the CIDs that RISUP CID 2 allows
		clickCell(table, "SDMMC1", "MASTER CID");
		JComboBox<?> combo = find(table, JComboBox.class);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		assertEquals(List.of("0", "2", "4", "5", "6", "7"), items);
		edt(() -> combo.setSelectedItem("0"));
		assertEquals("0", cell(table, "SDMMC1", "MASTER CID"));
		assertEquals("0", rif.getParameterValueNoCheck("SDMMC1_CID_RIMU", "0"));

		clickCell(table, "SDMMC1", "SECURE");
		assertEquals("true", rif.getParameterValue("SDMMC1_Secure_RIMU"));
		clickCell(table, "SDMMC1", "PRIVILEGE");
		assertEquals("true", rif.getParameterValue("SDMMC1_Privilege_RIMU"));

		click(find(rimu, RimuGlobalLockBtn.class));
		assertEquals("true", rif.getParameterValue("Global_Lock_RIMU"));
		click(find(rimu, RimuGlobalLockBtn.class));
		assertEquals("false", rif.getParameterValue("Global_Lock_RIMU"));
	}
}
