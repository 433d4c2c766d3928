/*
 * Each test opens a sample through PinOutFixture and drives the panel with mouse events, button
 * clicks and menu items, as a user would. It then checks the MCU model, the painted colours, the
 * tooltip or the rotation state. Buttons are looked up in the buttons pane by tooltip or name.
 * Pins are hit at their painted centres, so the checks hold under any zoom, rotation or flip.
 * Every test builds its own fixture, and the after-each hook closes it.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import static com.st.microxplorer.plugins.pinoutconfig.gui.PinOutFixture.edt;
import static com.st.microxplorer.plugins.pinoutconfig.gui.PinOutFixture.find;
import static com.st.microxplorer.plugins.pinoutconfig.gui.PinOutFixture.item;
import static com.st.microxplorer.plugins.pinoutconfig.gui.PinOutFixture.mcu;
import static com.st.microxplorer.plugins.pinoutconfig.gui.PinOutFixture.mouse;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.plugins.pinoutconfig.engine.BGAPackage;
import com.st.microxplorer.plugins.pinoutconfig.engine.PinLocator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The jobs of the pinout view, through PinOutPanel on the package samples. */
class PinOutPanelJobsTest {

	/**
	 * BUTTON1 and BUTTON3 go in the event's button field; CTRL is an extended modifier mask and
	 * goes in the modifiers.
	 */
	static final int LEFT = MouseEvent.BUTTON1, RIGHT = MouseEvent.BUTTON3, CTRL = InputEvent.CTRL_DOWN_MASK;

	PinOutFixture f;

	@AfterEach
	void close() throws Exception {
		f.close();
	}

	static Color color(String key) {
		// Read from the running program at call time, so an expectation uses whatever colour is
		// configured under that key.
		return MicroXplorer.getIMainFrame().getMainPanel().getColorsManager().getColor(key);
	}

	void press(String text) throws Exception {
		// Clicks every button whose tooltip or name equals the text, not only the first one. A
		// text that matches nothing does nothing at all, so a wrong label shows up only in the
		// assertion that follows.
		for (AbstractButton b : find(f.panel.getButtonsPane(), AbstractButton.class))
			if (text.equals(b.getToolTipText()) || text.equals(b.getName()))
				edt(b::doClick);
	}

	@ParameterizedTest
	@ValueSource(strings = { "PKG_LQFP32_SAMPLE", "PKG_UFQFPN20_SAMPLE", "PKG_TSSOP20_SAMPLE", "PKG_WLCSP18_SAMPLE",
			"PKG_UFBGA25_SAMPLE", "PKG_VFBGA16_SAMPLE", "PKG_LGA16_SAMPLE" })
	void drawsPinsColouredByStateWithSignalOrLabel(String sample) throws Exception {
		f = PinOutFixture.open(sample);
		edt(() -> {
			mcu().setMode("ADC1", "IN0", true);
			mcu().setSignalOnPin("PA1", "I2C1_SCL");
			mcu().getPin("PA1").setPinLabel("LED");
		});
		// The model picks the pin for ADC1_IN0 when the mode is set. The colour checks below rely
		// on that pin being PA3 on every sample.
		assertEquals("PA3", mcu().getSignal("ADC1_IN0").getMappedPin().getName());
		// PA3 is used through a mode, PA1 has a signal set by hand, and PA2 is untouched, so each
		// of the three state colours is covered.
		assertTrue(f.shows("PA3", color("InUseColor")));
		assertTrue(f.shows("PA1", color("PinSingleMappedColor")));
		assertTrue(f.shows("PA2", color("NotInUseColor")));
		assertEquals("ADC1_IN0", PinLocator.pinText(f.panel.getPackage(), "PA3"));
		// user labels are shown by default, on the package of the project just opened
		assertEquals("LED", PinLocator.pinText(f.panel.getPackage(), "PA1"));
	}

	@Test
	void zoomsInOutBestFitWheelAndPans() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		// Opening fits the package to the view. This zoom is the reference for every later step,
		// and the loop checks that each pin centre lies in the visible rectangle.
		double fit = f.panel.getDrawZoom();
		for (Pin pin : mcu().getPins())
			assertTrue(f.viewport.getViewRect().contains(f.at(pin.getName())), pin.getName());
		press("Zooming In");
		// Each zoom step adds 0.1. The values are floating-point sums, so they are compared within
		// 1e-9.
		assertEquals(fit + 0.1, f.panel.getDrawZoom(), 1e-9);
		press("Zooming Out");
		assertEquals(fit, f.panel.getDrawZoom(), 1e-9);
		// Wheel rotation -1 counts as one zoom-in step of 0.1, even though the scroll amount is 3.
		edt(() -> f.panel.dispatchEvent(new MouseWheelEvent(f.panel, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		assertEquals(fit + 0.1, f.panel.getDrawZoom(), 1e-9);
		press("Best fit");
		assertEquals(fit, f.panel.getDrawZoom(), 1e-9);

		Point from = f.viewport.getViewPosition();
		// Starting 200 pixels past the view position keeps the press inside the visible part of
		// the panel.
		Point p = new Point(from.x + 200, from.y + 200);
		f.mouse(MouseEvent.MOUSE_PRESSED, p, LEFT, 0);
		f.mouse(MouseEvent.MOUSE_DRAGGED, new Point(p.x + 40, p.y + 30), 0, InputEvent.BUTTON1_DOWN_MASK);
		f.mouse(MouseEvent.MOUSE_RELEASED, new Point(p.x + 40, p.y + 30), LEFT, 0);
		// Dragging the content by (+40, +30) moves the view position by (-40, -30), so the package
		// follows the hand.
		assertEquals(new Point(from.x - 40, from.y - 30), f.viewport.getViewPosition());
	}

	@Test
	void rotatesLeftRightAndFlipsTheBallGrid() throws Exception {
		f = PinOutFixture.open("PKG_UFBGA25_SAMPLE");
		BGAPackage bga = (BGAPackage) f.panel.getPackage();
		// The test takes layout coordinate 5000, scaled by the zoom, as the middle of the ball
		// grid, and places ball A1 (pin PA0) in a quadrant by comparing against it.
		int c = (int) (5000 * f.panel.getDrawZoom());
		Point a1 = f.at("PA0");
		assertTrue(a1.x < c && a1.y < c);
		press("Rotate90CW");
		assertEquals(90, bga.getRotationAngle());
		a1 = f.at("PA0");
		// One clockwise quarter turn moves A1 from the top left to the top right.
		assertTrue(a1.x > c && a1.y < c, "ball A1 at the top right");
		// Hovering over the rotated position must bring up PA0's tooltip, so hit testing follows
		// the rotation as well as the drawing.
		f.mouse(MouseEvent.MOUSE_MOVED, a1, 0, 0);
		assertTrue(find(f.panel.getPopup(), JLabel.class).get(0).getText().contains("PA0"));
		press("Rotate90CCW");
		press("Rotate90CCW");
		// Two anticlockwise steps from 90 give -90, not 270.
		assertEquals(-90, bga.getRotationAngle());
		a1 = f.at("PA0");
		assertTrue(a1.x < c && a1.y > c, "ball A1 at the bottom left");
		press("Flip Horizontal");
		assertTrue(bga.isCurBottomView());
		a1 = f.at("PA0");
		// The flip taken from -90 moves A1 from the bottom left to the top left and switches to
		// the bottom view. The vertical flip after it switches back, so either flip toggles the
		// view side.
		assertTrue(a1.x < c && a1.y < c, "bottom view: ball A1 at the top left");
		press("Flip Vertical");
		assertFalse(bga.isCurBottomView());
	}

	@Test
	void hoverShowsThePinToolTip() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		edt(() -> mcu().setSignalOnPin("PA0", "USART1_TX"));
		f.mouse(MouseEvent.MOUSE_MOVED, f.at("PA0"), 0, 0);
		assertTrue(f.panel.getPopup().isVisible());
		String text = find(f.panel.getPopup(), JLabel.class).get(0).getText();
		assertTrue(text.contains("PA0") && text.contains("USART1_TX"), text);
		// Point (1, 1) lies off the package, and moving there hides the popup again.
		f.mouse(MouseEvent.MOUSE_MOVED, new Point(1, 1), 0, 0);
		assertFalse(f.panel.getPopup().isVisible());
	}

	void pickInList(String signal) throws Exception {
		// Scans the first JList in the panel. A signal that is not in the list runs past the end
		// of the model and throws, which fails the test. Only a release at the cell centre is
		// sent, and that alone picks the item.
		JList<?> list = find(f.panel, JList.class).get(0);
		int index = 0;
		while (!list.getModel().getElementAt(index).equals(signal))
			index++;
		Rectangle r = list.getCellBounds(index, index);
		mouse(list, MouseEvent.MOUSE_RELEASED, (int) r.getCenterX(), (int) r.getCenterY(), 0, LEFT);
	}

	@Test
	void clickAPinToMapASignalAndResetIt() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		// A left click on a free pin opens the signal list that pickInList then uses.
		f.click("PA0", LEFT, 0);
		pickInList("USART1_TX");
		assertEquals("USART1_TX", mcu().getPin("PA0").GetCurrentSignal().getName());
		f.click("PA0", LEFT, 0);
		// Picking the reset entry takes the signal off again and leaves the pin free.
		pickInList(PinOutPanel.getPinResetState());
		assertTrue(mcu().getPin("PA0").isFree());
	}

	@Test
	void ctrlDragMovesTheSignalToAnAlternatePin() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		edt(() -> mcu().setSignalOnPin("PA0", "USART1_TX"));
		f.mouse(MouseEvent.MOUSE_PRESSED, f.at("PA0"), LEFT, CTRL);
		// PA5 is not a target for USART1_TX, so the cursor must not become the copy cursor there.
		// PA7 is a target, and over PA7 it must.
		f.mouse(MouseEvent.MOUSE_DRAGGED, f.at("PA5"), 0, CTRL);
		assertNotEquals("CopyCursor", f.panel.getCursor().getName());
		f.mouse(MouseEvent.MOUSE_DRAGGED, f.at("PA7"), 0, CTRL);
		assertEquals("CopyCursor", f.panel.getCursor().getName());
		// Releasing over a target moves the signal: PA0 is freed and PA7 carries USART1_TX.
		f.mouse(MouseEvent.MOUSE_RELEASED, f.at("PA7"), LEFT, CTRL);
		assertTrue(mcu().getPin("PA0").isFree());
		assertEquals("USART1_TX", mcu().getPin("PA7").GetCurrentSignal().getName());
	}

	@Test
	void rightClickLabelsPinsLocksStacksAndReserves() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		edt(() -> mcu().setSignalOnPin("PA0", "USART1_TX"));
		Pin pa0 = mcu().getPin("PA0");
		// The button 3 mask goes in the modifiers too, as on a real right press, so the popup menu
		// opens.
		f.click("PA0", RIGHT, InputEvent.BUTTON3_DOWN_MASK);
		assertTrue(f.panel.popupMenu.isVisible());
		List<JMenuItem> items = find(f.panel.popupMenu, JMenuItem.class);
		// The item list taken from the first menu is reused for several clicks in a row; the three
		// actions lock, stack and reserve PA0.
		edt(item(items, "Signal Pinning")::doClick);
		edt(item(items, "Pin Stacking")::doClick);
		JMenu reservation = (JMenu) item(items, "Pin Reservation");
		edt(item(find(reservation.getPopupMenu(), JMenuItem.class), "Cortex-M4")::doClick);
		assertTrue(pa0.isLocked() && pa0.isStacked());
		assertEquals("CortexM4", pa0.getAssignedContext().getName());
		// Reserving PA0 for the Cortex-M4 also records PA0 as non-secure (FALSE) in the TrustZone
		// resource map.
		assertEquals(Boolean.FALSE, mcu().getTZService().getSecureResources().get("PA0"));

		edt(item(items, "Enter User Label")::doClick);
		JTextField input = find(f.panel, JTextField.class).get(0);
		edt(() -> {
			input.setText("LED");
			// The label is committed when the text field loses focus, so a focus-lost event stands
			// in for the user leaving the field.
			input.dispatchEvent(new FocusEvent(input, FocusEvent.FOCUS_LOST));
		});
		assertEquals("LED", pa0.getPinLabel());

		f.click("PA1", RIGHT, InputEvent.BUTTON3_DOWN_MASK);
		// PA1 gets its own popup, so its items are looked up again rather than taken from the list
		// above.
		edt(item(find(f.panel.popupMenu, JMenuItem.class), "Pin locking")::doClick);
		assertTrue(mcu().getPin("PA1").isLocked());
	}

	@Test
	void searchedPinsBlinkUntilTheSearchStops() throws Exception {
		f = PinOutFixture.open("PKG_UFQFPN20_SAMPLE");
		// The local variable named find is the search combo, the first JComboBox in the buttons
		// pane. Selecting a signal name starts a search.
		JComboBox<?> find = find(f.panel.getButtonsPane(), JComboBox.class).get(0);
		edt(() -> find.setSelectedItem("USART1_TX"));
		Color search = color("SearchColor");
		boolean[] phases = f.blinkPhases("PA7", search);
		// Exactly one of two phases in a row shows the search colour on a matching pin. A pin that
		// does not match (PA1) never shows it, and an empty selection stops the blinking.
		assertNotEquals(phases[0], phases[1]);
		assertArrayEquals(new boolean[] { false, false }, f.blinkPhases("PA1", search));
		edt(() -> find.setSelectedItem(""));
		assertArrayEquals(new boolean[] { false, false }, f.blinkPhases("PA7", search));
	}

	@Test
	void rotationAndFlipAreSavedAndLoadedWithTheProject() throws Exception {
		f = PinOutFixture.open("PKG_UFBGA25_SAMPLE");
		press("Rotate90CW");
		press("Flip Horizontal");
		// The order follows a project load: save the configuration, fire the start-load event,
		// load the configuration, then fire the project change. The package is fetched again
		// afterwards because the change event may build a new one.
		edt(f.panel::saveConfig);
		f.event("EventMxSystemStartLoadProject");
		edt(f.panel::loadConfig);
		f.event("EventMxSystemChangeProject");
		BGAPackage bga = (BGAPackage) f.panel.getPackage();
		assertEquals(90, bga.getRotationAngle());
		assertTrue(bga.isCurBottomView());
	}

	@Test
	void theSignalListOfANonResettablePinLeavesThePackageFontPlain() throws Exception {
		f = PinOutFixture.open("PKG_LQFP32_SAMPLE");
		f.click("BOOT0", LEFT, 0);
		JList<?> list = find(f.panel, JList.class).get(0);
		// A pin that cannot be reset (BOOT0) still lists the reset entry first.
		assertEquals(PinOutPanel.getPinResetState(), list.getModel().getElementAt(0));
		// Asking for the preferred size on the event thread makes the list measure its cells. The
		// private font field is then read through reflection to check that the measuring did not
		// leave it italic.
		edt(() -> list.getPreferredSize());
		Field font = PinOutPanel.class.getDeclaredField("font");
		font.setAccessible(true);
		assertFalse(((Font) font.get(f.panel)).isItalic());
	}
}
