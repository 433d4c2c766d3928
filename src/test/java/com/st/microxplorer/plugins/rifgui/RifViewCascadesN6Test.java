/*
 * Calls the same set helper on the STM32N6 sample with only the host started. It checks the
 * cascades to GPIO pins and RCC features. The MCO test is ordered first, so it runs before the RIF
 * view is ever opened. The TAMP test has no @Order, so it runs after the ordered test, and it then
 * opens the RIF view to check that its pin value survives.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.leavePinout;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static com.st.microxplorer.plugins.rifgui.RifViewCascadesMp2Test.set;
import static com.st.microxplorer.plugins.rifgui.RifViewRecomputeMp2Test.map;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.plugins.pinoutconfig.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The cascades of RifView.rifAwareSetIpParameterValue on the STM32N6 sample. */
@TestMethodOrder(OrderAnnotation.class)
class RifViewCascadesN6Test {

	@BeforeAll
	static void start() throws Exception {
		Host.start("STM32N6_SAMPLE");
	}

	/** First, in Pinout &amp; Configuration: the RIF view has not been opened yet. */
	@Test
	@Order(1)
	void mcoFeatureToMcoPins() throws Exception {
		// Mapped with no context, so no reservation menu is opened.
		map("PA2", "RCC_MCO_1", null);
		set("RCC Feature MCO1_CFGR AppliNonSecure", "true");
		assertEquals("true", value("GPIO Feature PA2 AppliNonSecure"));
		assertEquals("true", value("RCC Feature GPIOA_CFGR AppliNonSecure"));
	}

	@Test
	void systemFeatureToItsIpsPins() throws Exception {
		map("PA7", "TAMP_IN1", null);
		set("TAMP Feature TAMP_TAMPER AppliSecure", "true");
		assertEquals("true", value("GPIO Feature PA7 AppliSecure"));
		// Entering the RIF view recomputes the pins, and PA7 must keep the value the cascade gave
		// it.
		leavePinout();
		assertEquals("true", value("GPIO Feature PA7 AppliSecure"));
	}
}
