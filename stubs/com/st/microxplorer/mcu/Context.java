// Stand-in for the host application's class Context: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * An execution context of the MCU (a core with its security state and firmware), with the IPs
 * that are put in it.
 */
public class Context {

	String name = "";
	String longName = "";
	String shortName = "";
	String coreName = "";
	String fwName = "";
	String groupShortName = "";
	boolean secure = false;
	boolean tzAvailable = false;
	final List<IP> ips = new ArrayList<>();

	public String getName() {
		return name;
	}

	public String getLongName() {
		return longName;
	}

	public String getShortName() {
		return shortName;
	}

	public String getCoreName() {
		return coreName;
	}

	public String getFWName() {
		return fwName;
	}

	public String getGroupShortName() {
		return groupShortName;
	}

	public boolean isSecure() {
		return secure;
	}

	public boolean isTZAvailable() {
		return tzAvailable;
	}

	/** The IPs put in this context. */
	public List<IP> getIPs() {
		return ips;
	}

	public boolean containsIP(IP ip) {
		return ips.contains(ip);
	}

	/** Puts the IP in this context; fires "EventMcuContextChange" (old value: the IP instance name) when fire is set. */
	public void addIP(IP ip, boolean fire) {
		if (!ips.contains(ip)) {
			ips.add(ip);
		}
		if (fire) {
			MxSystem.getMxSystem().firePropertyChange(MxSystem.getMxMcu(), "EventMcuContextChange", ip.getInstanceName(), name);
		}
	}

	/** Takes the IP out of this context; fires "EventMcuContextChange" when fire is set. */
	public void removeIP(IP ip, boolean fire) {
		ips.remove(ip);
		if (fire) {
			MxSystem.getMxSystem().firePropertyChange(MxSystem.getMxMcu(), "EventMcuContextChange", ip.getInstanceName(), name);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
