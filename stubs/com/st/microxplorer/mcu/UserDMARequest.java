// Stand-in for the host application's class UserDMARequest: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

public class UserDMARequest {

	private final String flowName;
	private final String peripheralName;
	private final boolean dmaEmitter;

	/**
	 * @param flowName channel of the request, "<DMA instance>_CH<n>"
	 * @param peripheralName IP served by the channel
	 * @param dmaEmitter true when the request comes from a DMA (memory to memory)
	 */
	public UserDMARequest(String flowName, String peripheralName, boolean dmaEmitter) {
		this.flowName = flowName;
		this.peripheralName = peripheralName;
		this.dmaEmitter = dmaEmitter;
	}

	public String getFlowName() {
		return flowName;
	}

	public String getPeripheralName() {
		return peripheralName;
	}

	public boolean isDmaEmitter() {
		return dmaEmitter;
	}
}
