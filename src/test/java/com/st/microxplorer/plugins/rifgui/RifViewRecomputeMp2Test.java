/*
 * Exercises RifView's recomputation on the STM32MP2 sample once RifFixture.start has opened the
 * RIF view. Tests map signals to pins, reserve pins through the pinout's right-click menu, add DMA
 * requests or set a peripheral mode. They then check the feature keys in
 * RIFService.rifAwareParamMap, RIFService.dmaMap, condition-parser semaphores and the context
 * column of the RIF-Aware IPs tables. map and reserve are shared with the cascade tests. Because
 * all tests share state, several undo what they set (a freed reservation, channels back to DMA
 * emitters, a mode turned off).
 */
package com.st.microxplorer.plugins.rifgui;

import static com.st.microxplorer.plugins.rifgui.RifFixture.edt;
import static com.st.microxplorer.plugins.rifgui.RifFixture.find;
import static com.st.microxplorer.plugins.rifgui.RifFixture.findAll;
import static com.st.microxplorer.plugins.rifgui.RifFixture.item;
import static com.st.microxplorer.plugins.rifgui.RifFixture.leavePinout;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mcu;
import static com.st.microxplorer.plugins.rifgui.RifFixture.mouse;
import static com.st.microxplorer.plugins.rifgui.RifFixture.plugin;
import static com.st.microxplorer.plugins.rifgui.RifFixture.row;
import static com.st.microxplorer.plugins.rifgui.RifFixture.semaphore;
import static com.st.microxplorer.plugins.rifgui.RifFixture.set;
import static com.st.microxplorer.plugins.rifgui.RifFixture.shown;
import static com.st.microxplorer.plugins.rifgui.RifFixture.table;
import static com.st.microxplorer.plugins.rifgui.RifFixture.value;
import static com.st.microxplorer.plugins.rifgui.RifFixture.viewTab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mcu.IDMAService;
import com.st.microxplorer.mcu.UserDMARequest;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.plugins.pinoutconfig.engine.PinLocator;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RifView's recomputation on host events, with pins reserved from the pinout, on the STM32MP2 sample. */
class RifViewRecomputeMp2Test {

	/**
	 * One start for the class: later tests see the pins, reservations and DMA requests earlier
	 * ones left.
	 */
	@BeforeAll
	static void start() throws Exception {
		RifFixture.start("STM32MP2_SAMPLE");
	}

	/** Maps the signal on the pin and, when a context is given, reserves the pin for it. */
	static void map(String pin, String signal, String context) throws Exception {
		// The signal goes on the event thread, and the reservation, when there is one, goes
		// through the real menu.
		edt(() -> mcu().setSignalOnPin(pin, signal));
		if (context != null)
			reserve(pin, context);
	}

	/** In Pinout & Configuration, the pin's right-click menu: its reservation entry of this name, then back to the RIF view. */
	static void reserve(String pin, String entry) throws Exception {
		// The pinout is only reachable from Pinout & Configuration, so that view is shown first.
		viewTab(true);
		PinOutPanel panel = find((Container) plugin("Pinout").getSpecificTask(4, null), PinOutPanel.class, p -> true);
		// The pin's point on the panel depends on the current zoom.
		Point at = PinLocator.onPanel(panel.getPackage(), pin, panel.getDrawZoom());
		// A right-button press and release open the pin's context menu.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			mouse(panel, id, at.x, at.y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		// A pin with no assigned context shows the "Pin Reservation" menu; an already reserved pin
		// shows "Pin Reserved".
		JMenu reservation = (JMenu) shown(mcu().getPin(pin).getAssignedContext() == null ? "Pin Reservation" : "Pin Reserved");
		edt(item(findAll(reservation.getPopupMenu(), JMenuItem.class), entry)::doClick);
		// Returning to the RIF view fires the leave event, which makes RifView recompute.
		leavePinout();
	}

	/** A request of the DMA channel, as the DMA settings add it, then the DMA's parameter event. */
	static void request(String dma, String channel, String peripheral, boolean emitter) throws Exception {
		// get throws if the sample has no DMA of that instance name.
		IDMAService service = mcu().getDmaSet().getDMAServiceList().stream().filter(d -> d.getInstanceName().equals(dma)).findFirst().get();
		List<UserDMARequest> requests = service.getUserRequests();
		// Any earlier request of the same flow dma_channel is dropped, so a channel holds one
		// request; for example HPDMA1_CH2 first serves USART2 and later becomes an emitter.
		requests.removeIf(r -> r.getFlowName().equals(dma + "_" + channel));
		requests.add(new UserDMARequest(dma + "_" + channel, peripheral, emitter));
		// Setting the channel parameter fires the DMA's parameter event that RifView reacts to.
		edt(() -> mcu().getIP(dma).setParameterValue(channel, peripheral));
	}

	@Test
	void gpioAndExtiPinsInAContext() throws Exception {
		// PC0 is both a default and a parameter, while PC1 is only a parameter; after the
		// recompute PC1 is cleared but PC0 stays and keeps GPIOC_CFGR.
		RIFService.rifAwareDefaultParamMap.put("GPIO Feature PC0 CortexM33NS", "true");
		RIFService.rifAwareParamMap.put("GPIO Feature PC0 CortexM33NS", "true");
		RIFService.rifAwareParamMap.put("GPIO Feature PC1 CortexM33NS", "true");
		// Reserving the pin for a context sets its GPIO feature, its port's CFGR feature and a
		// condition-parser semaphore.
		map("PD1", "GPIO_Output", "Cortex-A35 non secure OS");
		map("PB5", "GPIO_EXTI1_5", "Cortex-M33 non secure");
		assertEquals("true", value("GPIO Feature PD1 CortexA35NSOS"));
		assertEquals("true", value("RCC Feature GPIOD_CFGR CortexA35NSOS"));
		assertTrue(semaphore("GPIO_PD1_CortexA35NSOS"));
		assertEquals("true", value("GPIO Feature PB5 CortexM33NS"));
		assertEquals("true", value("EXTI1 Feature EXTI1[5] CortexM33NS"));
		assertEquals("true", value("RCC Feature GPIOB_CFGR CortexM33NS"));
		JTable gpio = table("GPIO");
		// The context column shows "1" for PD1 reserved to the A35 non-secure OS, and "2" for the
		// EXTI line of the M33 non-secure pin.
		assertEquals("1", gpio.getValueAt(row(gpio, "PD1"), 2));
		JTable exti = table("EXTI", "EXTI1");
		assertEquals("2", exti.getValueAt(row(exti, "EXTI1[5]"), 2));
		// derived keys are cleared with the reservation, defaults are kept
		reserve("PD1", "Free");
		assertNull(value("GPIO Feature PD1 CortexA35NSOS"));
		assertNull(value("RCC Feature GPIOD_CFGR CortexA35NSOS"));
		assertFalse(semaphore("GPIO_PD1_CortexA35NSOS"));
		// With the reservation freed, the column goes back to "-".
		assertEquals("-", gpio.getValueAt(row(gpio, "PD1"), 2));
		assertNull(value("GPIO Feature PC1 CortexM33NS"));
		assertEquals("true", value("GPIO Feature PC0 CortexM33NS"));
		assertEquals("true", value("RCC Feature GPIOC_CFGR CortexM33NS"));
	}

	@Test
	void rccSystemFeatureAndPeripheralPins() throws Exception {
		set("RCC Feature MCO1_CFGR CortexM33NS", "true");
		set("TAMP Feature TAMP_TAMPER CortexM33SSecureOS", "true");
		// Mapped with no context: on leaving Pinout, PA2 and PA7 follow the features set above,
		// PB6 takes the A35 secure OS, and PA0 follows USART2 to the A35 non-secure OS.
		map("PA2", "RCC_MCO_1", null);
		map("PB6", "RCC_AUDIOCLK", null);
		map("PA7", "TAMP_IN1", null);
		map("PA0", "USART2_TX", null);
		leavePinout();
		assertEquals("true", value("GPIO Feature PA2 CortexM33NS"));
		assertEquals("true", value("RCC Feature GPIOA_CFGR CortexM33NS"));
		assertEquals("true", value("GPIO Feature PB6 CortexA35SSecureOS"));
		assertEquals("true", value("GPIO Feature PA7 CortexM33SSecureOS"));
		assertEquals("true", value("GPIO Feature PA0 CortexA35NSOS"));
		JTable rcc = table("RCC");
		// GPIOA_CFGR gets a value from PA2 and from PA0, so its column joins the two as "1&2".
		assertEquals("1&2", rcc.getValueAt(row(rcc, "GPIOA_CFGR"), 2));
	}

	@Test
	void dmaChannelRequests() throws Exception {
		// The USART2 request puts channel 2 in the A35 non-secure OS, records channel "2" to
		// USART2 in dmaMap and sets HPDMA1_CFGR there.
		request("HPDMA1", "CH2", "USART2", false);
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 2 CortexA35NSOS"));
		assertEquals("USART2", RIFService.dmaMap.get("HPDMA1").get("2"));
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexA35NSOS"));
		JTable dma = table("DMA", "HPDMA1");
		assertEquals("1", dma.getValueAt(row(dma, "HPDMA1 channel 2"), 2));
		// channels of both cores: the RCC feature goes to the TDCID context
		request("HPDMA1", "CH3", "SPI1", false);
		// SPI1 brings channel 3 into the M33 secure context, so HPDMA1 now has channels in both
		// cores.
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 3 CortexM33SSecureOS"));
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexA35SSecureOS"));
		assertNull(value("RCC Feature HPDMA1_CFGR CortexA35NSOS"));
		assertTrue(RifView.dmaRccFeatureWithSM.contains("HPDMA1_CFGR"));
		// a DMA-emitter request clears the channel that served a peripheral
		request("HPDMA1", "CH2", "HPDMA1", true);
		// Channel 2 loses its context key and its cell goes back to "-"; with only channel 3 left,
		// HPDMA1_CFGR follows it to CortexM33SSecureOS.
		assertNull(value("HPDMA1 Feature HPDMA1 channel 2 CortexA35NSOS"));
		assertEquals("-", dma.getValueAt(row(dma, "HPDMA1 channel 2"), 2));
		assertEquals("true", value("RCC Feature HPDMA1_CFGR CortexM33SSecureOS"));
	}

	@Test
	void dmaChannelOneLeavesTheTwoDigitChannels() throws Exception {
		// Channel 12 is set first so the test can show that a later channel 1 request leaves the
		// channel 12 key in place, even after a recompute.
		request("HPDMA1", "CH12", "USART2", false);
		request("HPDMA1", "CH1", "SPI1", false);
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 12 CortexA35NSOS"));
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 1 CortexM33SSecureOS"));
		leavePinout();
		assertEquals("true", value("HPDMA1 Feature HPDMA1 channel 12 CortexA35NSOS"));
		// both channels back to DMA emitters, which clears them for the other cases
		request("HPDMA1", "CH1", "HPDMA1", true);
		// Both channels are turned back into emitters, so later tests find HPDMA1 clear.
		request("HPDMA1", "CH12", "HPDMA1", true);
		assertNull(value("HPDMA1 Feature HPDMA1 channel 12 CortexA35NSOS"));
	}

	@Test
	void rootClockAndExtiOwnerFeatures() throws Exception {
		// Enabling SPI1 sets CK_MCO1 on CortexA35SSecureOS and the EXTI1 SPI1 owner feature on
		// CortexM33SSecureOS, but leaves EXTI2 I2C1 unset.
		edt(() -> mcu().setMode("SPI1", "Full-Duplex Master", true));
		assertEquals("true", value("RCC Feature CK_MCO1 CortexA35SSecureOS"));
		assertEquals("true", value("EXTI1 Feature EXTI1 SPI1 CortexM33SSecureOS"));
		assertNull(value("EXTI2 Feature EXTI2 I2C1 CortexM33NS"));
		JTable exti = table("EXTI", "EXTI1");
		assertEquals("2", exti.getValueAt(row(exti, "EXTI1 SPI1"), 2));
		// Turning the mode off removes both keys, so later tests start without SPI1.
		edt(() -> mcu().setMode("SPI1", "Full-Duplex Master", false));
		assertNull(value("RCC Feature CK_MCO1 CortexA35SSecureOS"));
		assertNull(value("EXTI1 Feature EXTI1 SPI1 CortexM33SSecureOS"));
	}
}
