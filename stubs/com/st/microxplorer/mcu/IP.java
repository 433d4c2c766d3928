// Stand-in for the host application's class IP: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.mxsystem.MxSystem;

/**
 * An IP instance of the MCU: names, group, power domain, modes, allowed contexts, reference
 * parameters and the values the user gave them.
 */
public class IP {

	String name = "";
	String instanceName = "";
	String userName = "";
	String ipGroup = "";
	String powerDomainName = "";
	final List<Mode> modes = new ArrayList<>();
	final List<Context> allowedContexts = new ArrayList<>();
	final List<RefParameter> refParameters = new ArrayList<>();
	final Map<String, String> parameterValues = new LinkedHashMap<>();
	ContextAllowed contextAllowed;
	boolean visible = true;

	/** The IP's name, for example "USART" for the instance "USART1". */
	public String getName() {
		return name;
	}

	public String getInstanceName() {
		return instanceName;
	}

	/** The name the user gave the instance, the instance name by default. */
	public String getUserName() {
		return userName.isEmpty() ? instanceName : userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIPGroup() {
		return ipGroup;
	}

	public void setIPGroup(String group) {
		ipGroup = group;
	}

	public String getPowerDomainName() {
		return powerDomainName;
	}

	/** False for the IPs the lists do not show. */
	public boolean isVisible() {
		return visible;
	}

	public List<Mode> getModes() {
		return modes;
	}

	public Mode getMode(String modeName) {
		for (Mode mode : modes) {
			if (mode.getName().equals(modeName)) {
				return mode;
			}
		}
		return null;
	}

	/** The contexts this IP may be put in. */
	public List<Context> getAllowedContexts() {
		return allowedContexts;
	}

	public ContextAllowed getContextAllowed() {
		if (contextAllowed == null) {
			contextAllowed = new ContextAllowed(this);
		}
		return contextAllowed;
	}

	/** True when a mode of the IP is set or one of its signals (GPIO: a GPIO signal) is on a pin. */
	public boolean isUsed() {
		for (Mode mode : modes) {
			if (mode.isSet()) {
				return true;
			}
		}
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu != null) {
			for (Pin pin : mcu.getPins()) {
				for (Signal signal : pin.getMappedSignals()) {
					if (signal.getIpName().equals(instanceName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public List<RefParameter> getRefParameters() {
		return refParameters;
	}

	public RefParameter getRefParameter(String parameterName) {
		for (RefParameter parameter : refParameters) {
			if (parameter.getName().equals(parameterName)) {
				return parameter;
			}
		}
		return null;
	}

	public RefParameter getParameter(String parameterName) {
		return getRefParameter(parameterName);
	}

	/** The value the user set, else the default; null for an unknown parameter. */
	public String getParameterValue(String parameterName) {
		if (parameterValues.containsKey(parameterName)) {
			return parameterValues.get(parameterName);
		}
		RefParameter parameter = getRefParameter(parameterName);
		return parameter == null ? null : parameter.getDefaultValue();
	}

	public String getParameterValue(RefParameter parameter) {
		return getParameterValue(parameter.getName());
	}

	public String getParameterDisplayValue(RefParameter parameter) {
		return getParameterValue(parameter.getName());
	}

	public String getParameterDefaultValue(String parameterName) {
		RefParameter parameter = getRefParameter(parameterName);
		return parameter == null ? null : parameter.getDefaultValue();
	}

	/** The values the user set, by parameter name. */
	public Map<String, String> getParameterValues() {
		return parameterValues;
	}

	/** Stores the value and fires "EventMcuSetIPParameter" (old: the instance name, new: the parameter name). */
	public void setParameterValue(String parameterName, String value) {
		parameterValues.put(parameterName, value);
		MxSystem.getMxSystem().firePropertyChange(MxSystem.getMxMcu(), "EventMcuSetIPParameter", instanceName, parameterName);
	}

	public void setParameterValueNoFire(String parameterName, String value) {
		parameterValues.put(parameterName, value);
	}

	@Override
	public String toString() {
		return instanceName;
	}
}
