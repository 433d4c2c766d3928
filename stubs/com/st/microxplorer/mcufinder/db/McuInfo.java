// Stand-in for the host application's class McuInfo: a plain replacement, not the host's code.
package com.st.microxplorer.mcufinder.db;

/** One entry of the MCU database: a sample MCU's name, family and package. */
public class McuInfo {
	private final String refName;
	private final String familyName;
	private final String packageName;

	public McuInfo(String refName, String familyName, String packageName) {
		this.refName = refName;
		this.familyName = familyName;
		this.packageName = packageName;
	}

	public String getRefName() {
		return refName;
	}

	/** The commercial part number; the sample's name in the stand-in. */
	public String getCPN() {
		return refName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getPackage() {
		return packageName;
	}

	/** Flash size; the sample descriptions give none. */
	public int getFlashSize() {
		return 0;
	}

	/** RAM size; the sample descriptions give none. */
	public int getRamSize() {
		return 0;
	}

	public boolean isMxSupported() {
		return true;
	}

	@Override
	public String toString() {
		return refName;
	}
}
