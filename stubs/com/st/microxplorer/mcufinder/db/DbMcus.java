// Stand-in for the host application's class DbMcus: a plain replacement, not the host's code.
package com.st.microxplorer.mcufinder.db;

import java.util.ArrayList;
import java.util.List;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;

/** The MCU database: one entry per sample MCU description, read once. */
public class DbMcus {
	private static DbMcus dbManager;
	private final List<McuInfo> allMcus = new ArrayList<>();

	private DbMcus() {
		for (String name : McuFileLoader.listSamples()) {
			Mcu mcu = McuFileLoader.load(name);
			allMcus.add(new McuInfo(mcu.getName(), mcu.getFamily(), mcu.getPackage()));
		}
	}

	public static synchronized DbMcus getDbManager() {
		if (dbManager == null)
			dbManager = new DbMcus();
		return dbManager;
	}

	public List<McuInfo> getAllMcus() {
		return allMcus;
	}
}
