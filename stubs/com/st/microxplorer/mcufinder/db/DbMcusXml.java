// Stand-in for the host application's class DbMcusXml: a plain replacement, not the host's code.
package com.st.microxplorer.mcufinder.db;

import java.io.File;

/** Where the MCU database lives: the sample MCU descriptions (classpath folder "mcu"). */
public class DbMcusXml {
	private static final File DB_FILE = new File("mcu");

	public static File getDbFile() {
		return DB_FILE;
	}
}
