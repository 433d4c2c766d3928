// Stand-in for the host application's class TZService: a plain replacement, not the host's code.
package com.st.microxplorer.mcu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps which resources (pins by name) are secure.
 */
public class TZService {

	private final Map<String, Boolean> secureResources = new LinkedHashMap<>();

	public void addSecureResource(String resourceName, boolean secure) {
		secureResources.put(resourceName, secure);
	}

	public Map<String, Boolean> getSecureResources() {
		return secureResources;
	}
}
