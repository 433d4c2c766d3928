package com.st.microxplorer.plugins.rifgui;

import java.util.function.Consumer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Each start on the STM32MP2 sample: the views built, and leaving Pinout &amp; Configuration fills the RIF tabs. */
class RifTabsStartMp2Test {

	/**
	 * Runs once per start in RifStart.mains. The titles must name every RIF tab shown, since their
	 * count is compared.
	 */
	@ParameterizedTest
	@MethodSource("com.st.microxplorer.plugins.rifgui.RifStart#mains")
	void startBuildsTheViewsAndLeavingPinoutAndConfigurationFillsEveryRifTab(Consumer<String[]> main) throws Exception {
		RifStart.startFillsTheRifTabs(main, "STM32MP2_SAMPLE", "RIF Configuration", "Peripherals (RISUP)", "Domains (RIMU)",
				"External memories (RISAF)", "Internal memories (RISAB)", "RIF-Aware IPs");
	}
}
