/*
 * Calls RifView.rifAwareSetIpParameterValue directly on the STM32MP2 sample, with only RCC
 * selected in Pinout & Configuration. It checks which other feature parameters, GPIO pins and
 * contexts each call changes. set returns the map of keys the call touched and is also used by
 * RifViewCascadesN6Test. Pins are mapped through RifViewRecomputeMp2Test.map with no context, so
 * no reservation menu is opened. The tests share the program and the parameters they leave.
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mcu;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static com.st.microxplorer.plugins.rifgui.RifViewRecomputeMp2Test.map;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.plugins.pinoutconfig.Host;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The cascades of RifView.rifAwareSetIpParameterValue on the STM32MP2 sample, as
 * the features table of Pinout & Configuration sets them: the RIF view is not opened.
 */
class RifViewCascadesMp2Test {

	/**
	 * One start for the whole class: a cascade left by one test is seen by the next.
	 */
	@BeforeAll
	static void start() throws Exception {
		Host.start("STM32MP2_SAMPLE");
		// the features table of RCC in Pinout & Configuration
		RifFixture.selectIP("RCC");
	}

	/**
	 * Runs the call on the event thread and returns the map of touched keys to their values.
	 */
	static Map<String, String> set(String key, String value) throws Exception {
		// A one-slot array carries the result out of the lambda, which cannot assign a local
		// variable.
		Object[] result = new Object[1];
		edt(() -> result[0] = RifView.rifAwareSetIpParameterValue(key, value));
		@SuppressWarnings("unchecked")
		Map<String, String> touched = (Map<String, String>) result[0];
		return touched;
	}

	@Test
	void mcoFeatureToRootClockAndMcoPins() throws Exception {
		map("PA2", "RCC_MCO_1", null);
		// Once PA2 carries MCO1, an MCO1_CFGR set on CortexM33NS reaches CK_MCO1 on
		// CortexA35SSecureOS, the PA2 pin feature and GPIOA_CFGR.
		Map<String, String> touched = set("RCC Feature MCO1_CFGR CortexM33NS", "true");
		assertEquals("true", touched.get("RCC Feature CK_MCO1 CortexA35SSecureOS"));
		assertEquals("true", value("RCC Feature CK_MCO1 CortexA35SSecureOS"));
		assertEquals("true", value("GPIO Feature PA2 CortexM33NS"));
		assertEquals("true", value("RCC Feature GPIOA_CFGR CortexM33NS"));
		set("RCC Feature MCO1_CFGR CortexM33NS", "false");
		assertEquals("false", value("RCC Feature CK_MCO1 CortexA35SSecureOS"));
		assertEquals("false", value("GPIO Feature PA2 CortexM33NS"));
		// parseBoolean accepts either a "false" value or a removed key (null), since both read as
		// false.
		assertFalse(Boolean.parseBoolean(value("RCC Feature GPIOA_CFGR CortexM33NS")));
	}

	@Test
	void dmaChannelToRccCfgr() throws Exception {
		set("HPDMA1 Feature HPDMA1 channel 1 CortexM33NS", "true");
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexM33NS"));
		set("HPDMA1 Feature HPDMA1 channel 0 CortexM33SSecureOS", "true");
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexM33SSecureOS"));
		// Once channel 0 is secure, HPDMA1_CFGR moves to CortexM33SSecureOS and its CortexM33NS
		// key is removed.
		assertNull(value("RCC Feature HPDMA1_CFGR CortexM33NS"));
		set("HPDMA1 Feature HPDMA1 channel 0 CortexM33SSecureOS", "false");
		// Clearing channel 0 brings the CortexM33NS key back from channel 1, which is still set.
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexM33NS"));
	}

	@Test
	void systemFeatureToItsIpsPinsAndContexts() throws Exception {
		map("PA7", "TAMP_IN1", null);
		IP tamp = mcu().getIP("TAMP");
		set("TAMP Feature TAMP_TAMPER CortexM33SSecureOS", "true");
		assertEquals("true", value("GPIO Feature PA7 CortexM33SSecureOS"));
		assertTrue(mcu().getContext("CortexM33SSecureOS").containsIP(tamp));
		// Besides the PA7 pin, TAMP is added to the secure context and forced there in its first
		// split.
		assertTrue(tamp.getContextAllowed().getSplits().get(0).isForcedContext(mcu().getContext("CortexM33SSecureOS")));
		set("TAMP Feature TAMP_TAMPER CortexM33SSecureOS", "false");
		assertEquals("false", value("GPIO Feature PA7 CortexM33SSecureOS"));
		assertFalse(mcu().getContext("CortexM33SSecureOS").containsIP(tamp));
	}

	@Test
	void doubleBoundFeatures() throws Exception {
		set("PWR Feature PWR_CR CortexM33SSecureOS", "true");
		// PWR_CR and RCC_SECCFGR are bound both ways, for the context keys and for Privilege
		// alike.
		assertEquals("true", value("RCC Feature RCC_SECCFGR CortexM33SSecureOS"));
		set("RCC Feature RCC_SECCFGR CortexM33SSecureOS", "false");
		assertEquals("false", value("PWR Feature PWR_CR CortexM33SSecureOS"));
		set("PWR Feature PWR_CR Privilege", "true");
		assertEquals("true", value("RCC Feature RCC_SECCFGR Privilege"));
	}
}
