// Stand-in for the host application's class AllMcusLoader: a plain replacement, not the host's code.
package com.st.microxplorer.db;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mcufinder.db.McuInfo;

/** Loads the full description of an MCU of the database (a sample MCU). */
public class AllMcusLoader {
	private final String dbPath;

	public AllMcusLoader(String dbPath) {
		this.dbPath = dbPath;
	}

	public Mcu loadMcu(McuInfo info) {
		return McuFileLoader.load(info.getRefName());
	}
}
