// Stand-in for the host application's class FeaturesConstraintsManager: a plain replacement, not the host's code.
package com.st.microxplorer.mcu.rif.featuresConstraintsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.st.microxplorer.mcu.Mcu;

/** The stand-in has no UI rule between features, so it recommends no assignment. */
public class FeaturesConstraintsManager {

	private final Map<String, Map<String, String>> uiRecommendedAssignments = new HashMap<>();

	public void init(Mcu mcu, String ipName, Map<String, List<String>> featuresToContexts, List<String> systemFeatures) {
	}

	public boolean processUiRules(Map<String, List<String>> featuresToContexts, List<String> cpus, Map<String, List<String>> visibleCheckBoxes) {
		return true;
	}

	public Map<String, Map<String, String>> getUiRecommendedAssignments() {
		return uiRecommendedAssignments;
	}
}
