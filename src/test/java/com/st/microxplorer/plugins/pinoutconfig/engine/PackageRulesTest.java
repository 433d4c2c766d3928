/*
 * Tests the package drawing engine, mostly without a window. It checks which package class each
 * sample loads, lays a package out on a 10000 by 10000 canvas, and checks that a mouse point maps
 * back to its pin under zoom, rotation and flips. It also checks hit tests and tooltips, and runs
 * every member on a package that was never laid out. laidOut sets the current MCU before the
 * package reads it, so each call makes its sample current for the rest of the test.
 */
package com.st.microxplorer.plugins.pinoutconfig.engine;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.ColorsManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuFileLoader;
import com.st.microxplorer.mcu.Pin;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.gui.PinOutPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The rules the pinout jobs rest on: package per name, coordinates under rotation and flip, hit tests. */
class PackageRulesTest {

	/**
	 * A small off-screen image gives font metrics without a screen.
	 */
	static Graphics2D graphics() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		g.setFont(new Font("Dialog", Font.PLAIN, 12));
		return g;
	}

	/** The sample's package laid out on the 10000 x 10000 canvas, as PinOutPanel.setPackage does. */
	static AbstractPackage laidOut(AbstractPackage pkg, String sample, int x, int y, boolean inside) {
		Mcu mcu = McuFileLoader.load(sample);
		MxSystem.setMxMcu(mcu);
		// The order matters: init, then graphics, then pins, and the coordinates last for the
		// canvas size.
		pkg.init(mcu.getName(), mcu.getPackage(), x, y, inside);
		pkg.initGraphics(graphics().getFontMetrics(), new ColorsManager());
		pkg.setPinOut(mcu.getOuterPins());
		pkg.computeCoordinates(10000, 10000);
		return pkg;
	}

	@Test
	void packageModelFollowsThePackageName() throws Exception {
		// The pin count is the digits of the package name, returned as text.
		assertEquals("64", AbstractPackage.getNumberOfPins("LQFP64"));
		MicroXplorer.start("PKG_LQFP32_SAMPLE", false);
		String[][] cases = { { "PKG_LQFP32_SAMPLE", "Package" }, { "PKG_UFQFPN20_SAMPLE", "PowerPadPackage" },
				{ "PKG_TSSOP20_SAMPLE", "Package" }, { "PKG_WLCSP18_SAMPLE", "WLCSP18Package" },
				{ "PKG_UFBGA25_SAMPLE", "BGAPackage" }, { "PKG_VFBGA16_SAMPLE", "MultiPitchBGAPackage" },
				{ "PKG_LGA16_SAMPLE", "LGAPackage" } };
		// The panel is built on the event thread; one panel loads every sample in turn, with that
		// sample's MCU made current first.
		SwingUtilities.invokeAndWait(() -> {
			PinOutPanel panel = new PinOutPanel(MicroXplorer.getIMainFrame().getMainPanel());
			for (String[] c : cases) {
				Mcu mcu = McuFileLoader.load(c[0]);
				MxSystem.setMxMcu(mcu);
				panel.loadPackage(mcu.getName(), mcu.getPackage());
				assertEquals(c[1], panel.getPackage().getClass().getSimpleName(), c[0]);
				// every pin of the MCU is drawn, the exposed pad too
				for (Pin pin : mcu.getPins())
					assertTrue(panel.getPackage().pinShapes.containsKey(pin.getName()), pin.getName());
			}
			// The panel listens to MxSystem; removing it keeps later MCU changes away from it.
			MxSystem.getMxSystem().removePropertyChangeListener(panel);
		});
	}

	@Test
	void mouseCoordinatesUndoZoomClockwiseRotationAndFlip() {
		// UFBGA25 on a 5 by 5 grid at zoom 0.7.
		BGAPackage bga = (BGAPackage) laidOut(new BGAPackage(), "PKG_UFBGA25_SAMPLE", 5, 5, false);
		double zoom = 0.7;
		bga.setScaleFactor(zoom);
		// Four flip states: none, one horizontal, one vertical, then both; the bottom view holds
		// only after a single flip.
		boolean[][] flips = { {}, { true }, { false }, { true, false } };
		for (boolean[] flip : flips) {
			for (boolean horizontal : flip)
				bga.flip(horizontal);
			assertEquals(flip.length == 1, bga.isCurBottomView());
			// a horizontal flip mirrors left-right, a vertical one top-bottom
			double fx = flip.length > 0 && flip[0] ? -1 : 1, fy = flip.length > 0 && flip[flip.length - 1] == false ? -1 : 1;
			for (int angle : new int[] { 0, 90, 180, 270, -90 }) {
				bga.setRotationAngle(angle);
				double a = Math.toRadians(angle);
				for (Pin pin : MxSystem.getMxMcu().getPins()) {
					// the top view mirrored by the flip, then turned clockwise around the canvas centre
					Point2D c = PinLocator.layoutCentre(bga, pin.getName());
					double x = (c.getX() - 5000) * fx, y = (c.getY() - 5000) * fy;
					// Worked example: a pin centre at (6000, 5000), no flip, 90 degrees gives x
					// 1000 and y 0, so mx = round(5000 × 0.7) = 3500 and my = round(6000 × 0.7) =
					// 4200.
					int mx = (int) Math.round((5000 + x * Math.cos(a) - y * Math.sin(a)) * zoom);
					int my = (int) Math.round((5000 + x * Math.sin(a) + y * Math.cos(a)) * zoom);
					// The conversion must undo zoom, turn and flip, landing inside that pin's
					// shape.
					double[] d = bga.mouseCoordToDrawingCoord(mx, my);
					assertEquals(pin.getName(), bga.getPinName((int) d[0], (int) d[1]), angle + " " + Arrays.toString(flip));
				}
			}
			// The same flips are applied again, so the next state starts from the view the
			// assertion above expects.
			for (boolean horizontal : flip)
				bga.flip(horizontal);
		}
	}

	@Test
	void hitTestsFindPinsAlternatesAndToolTips() {
		// LQFP32 on an 8 by 8 grid; PA0 gets a signal and a label so that its tooltip can show all
		// three.
		AbstractPackage qfp = laidOut(new Package(), "PKG_LQFP32_SAMPLE", 8, 8, false);
		Mcu mcu = MxSystem.getMxMcu();
		mcu.setSignalOnPin("PA0", "USART1_TX");
		mcu.getPin("PA0").setPinLabel("TX");
		Point2D pa0 = PinLocator.layoutCentre(qfp, "PA0"), pa7 = PinLocator.layoutCentre(qfp, "PA7");
		assertTrue(qfp.onPinLocation((int) pa0.getX(), (int) pa0.getY()));
		// The canvas centre lies in the body of the QFP, where no pin is drawn.
		assertFalse(qfp.onPinLocation(5000, 5000));
		assertNull(qfp.getPinName(5000, 5000));
		String tip = qfp.getPinTooltipStatus((int) pa0.getX(), (int) pa0.getY());
		assertTrue(tip.contains("PA0") && tip.contains("USART1_TX") && tip.contains("TX"), tip);
		assertFalse(qfp.onAlternatePinLocation((int) pa7.getX(), (int) pa7.getY()));
		// For a mapped pin, showAlternatePins returns true; after that, PA7 counts as an alternate
		// location and PA0 itself does not.
		assertTrue(qfp.showAlternatePins("PA0"));
		assertTrue(qfp.onAlternatePinLocation((int) pa7.getX(), (int) pa7.getY()));
		assertFalse(qfp.onAlternatePinLocation((int) pa0.getX(), (int) pa0.getY()));
		assertFalse(qfp.showAlternatePins("PA1"), "a free pin has nothing to move");
		// the exposed pad of a QFN is drawn, and found, in the middle of the body
		AbstractPackage qfn = laidOut(new PowerPadPackage(), "PKG_UFQFPN20_SAMPLE", 5, 5, true);
		assertEquals("VSS_PAD", qfn.getPinName(5000, 5000));
	}

	@Test
	void everyMemberIsSafeOnThePlaceholderPackage() {
		// The MCU is current, but this package never gets init or coordinates. Every call must
		// return without an exception, and the hit tests find nothing.
		MxSystem.setMxMcu(McuFileLoader.load("PKG_UFBGA25_SAMPLE"));
		BGAPackage pkg = new BGAPackage();
		assertDoesNotThrow(() -> {
			pkg.setScaleFactor(2);
			pkg.setRotationAngle(90);
			pkg.flip(true);
			pkg.mouseCoordToDrawingCoord(10, 10);
			assertFalse(pkg.onPinLocation(0, 0) || pkg.onAlternatePinLocation(0, 0));
			assertNull(pkg.getPinName(0, 0));
			pkg.getPinTooltipStatus(0, 0);
			pkg.getMcuCoreSize();
			pkg.setColored(true);
			pkg.setDisplayLabel(true);
			pkg.timerTick();
			pkg.showSearchPins(Arrays.asList("PA0"));
			pkg.hideSearchPins();
			pkg.computeAlternateBlocks("PA0", "PA7");
			pkg.showAlternateBlock(0);
			pkg.hideAlternateBlock();
			pkg.hideAlternatePins();
			pkg.showBlockBeingMoved("PA0");
			pkg.hideBlockBeingMoved();
			pkg.moveToCurrentAlternateBlock("PA0");
			pkg.computeCoordinates(100, 100);
			pkg.draw(graphics(), 100, 100);
		});
	}
}
