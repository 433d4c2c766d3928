package com.st.microxplorer.plugins.rifgui;

import java.util.function.Consumer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Each start on the STM32N6 sample: the views built, and leaving Pinout &amp; Configuration fills the RIF tabs. */
class RifTabsStartN6Test {

	@ParameterizedTest
	@MethodSource("com.st.microxplorer.plugins.rifgui.RifStart#mains")
	void startBuildsTheViewsAndLeavingPinoutAndConfigurationFillsEveryRifTab(Consumer<String[]> main) throws Exception {
		// This sample shows no RIF Configuration or RISAB tab but has Interrupts (IAC). The titles
		// must match the tab count.
		RifStart.startFillsTheRifTabs(main, "STM32N6_SAMPLE", "Peripherals (RISUP)", "Domains (RIMU)", "Interrupts (IAC)",
				"External memories (RISAF)", "RIF-Aware IPs");
	}
}
