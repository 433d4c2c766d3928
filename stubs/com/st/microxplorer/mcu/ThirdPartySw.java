// Stand-in for the host application's class ThirdPartySw: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * A software pack from a vendor, shown as an IP: its name is "vendor.pack".
 */
public class ThirdPartySw extends IP {

	String vendor = "";
	String mwName = "";
	String version = "";
	boolean populated = false;
	boolean migrable = false;

	public ThirdPartySw(String vendor, String mwName, String version) {
		this.vendor = vendor;
		this.mwName = mwName;
		this.version = version;
		name = vendor + "." + mwName;
		instanceName = name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getMwName() {
		return mwName;
	}

	public String getVersion() {
		return version;
	}

	public boolean isPopulated() {
		return populated;
	}

	public void setPopulated(Boolean populated) {
		this.populated = populated;
	}

	public boolean isMigrable() {
		return migrable;
	}

	public void setIsMigrable(boolean migrable) {
		this.migrable = migrable;
	}

	/** Puts the pack in the context with the given short name only ("" for none). */
	public void updateContext(String contextShortName) {
		allowedContexts.clear();
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu != null) {
			for (Context context : mcu.getContexts()) {
				if (context.getShortName().equals(contextShortName)) {
					allowedContexts.add(context);
				}
			}
		}
	}
}
