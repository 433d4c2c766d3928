// Stand-in for the host application's class searchOption: a plain replacement, not the host's code.
package com.st.microxplorer.pinoutcompatible;

/** Options of a pinout-compatible search. */
public class searchOption {
	private String mcuFamily = "";
	private String mcuPackage = "";
	private boolean ignorePowerPin = true;
	private boolean ignoreSysPin = true;
	private boolean unLockAllPins = true;

	public String getMcuFamily() {
		return mcuFamily;
	}

	public void setMcuFamily(String mcuFamily) {
		this.mcuFamily = mcuFamily;
	}

	public String getMcuPackage() {
		return mcuPackage;
	}

	public void setMcuPackage(String mcuPackage) {
		this.mcuPackage = mcuPackage;
	}

	/** Power pins (and a power pad) are left out of the comparison. */
	public boolean isIgnorePowerPin() {
		return ignorePowerPin;
	}

	public void setIgnorePowerPin(boolean ignorePowerPin) {
		this.ignorePowerPin = ignorePowerPin;
	}

	/** System pins (reset, boot) are left out of the comparison. */
	public boolean isIgnoreSysPin() {
		return ignoreSysPin;
	}

	public void setIgnoreSysPin(boolean ignoreSysPin) {
		this.ignoreSysPin = ignoreSysPin;
	}

	/** The signals of locked pins may move too; otherwise they must stay on the same pins. */
	public boolean isUnLockAllPins() {
		return unLockAllPins;
	}

	public void setUnLockAllPins(boolean unLockAllPins) {
		this.unLockAllPins = unLockAllPins;
	}
}
