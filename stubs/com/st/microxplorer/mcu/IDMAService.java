// Stand-in for the host application's class IDMAService: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.List;

public class IDMAService {

	private final String instanceName;
	private final List<UserDMARequest> userRequests = new ArrayList<>();

	public IDMAService(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public List<UserDMARequest> getUserRequests() {
		return userRequests;
	}
}
