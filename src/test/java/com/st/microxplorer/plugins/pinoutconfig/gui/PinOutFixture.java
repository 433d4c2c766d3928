/*
 * Builds a pinout panel inside a JViewport, puts its buttons pane below it in a visible 900 x 800
 * frame, then fires a project-change event so the panel takes up the sample's package. Every step
 * that touches Swing runs through edt, and the empty task at the end gives work queued by that
 * event a turn on the event thread before open returns. Pin positions come from PinLocator scaled
 * by the panel's current zoom, so at, click and the paint checks follow zoom, rotation and flips.
 * Paint checks render only a 9 x 9 patch around a pin into an off-screen image. Callers must call
 * close, which unregisters the panel from MxSystem and disposes the frame.
 */
package com.st.microxplorer.plugins.pinoutconfig.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.pinoutconfig.Host;
import com.st.microxplorer.plugins.pinoutconfig.engine.PinLocator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JViewport;

/** Starts the host on a sample and shows a PinOutPanel built as PinoutConfigView.getUI builds it. */
class PinOutFixture extends Host {

	/**
	 * Set by open inside its event-thread task; these fields are null until that task has run.
	 */
	PinOutPanel panel;
	JViewport viewport;
	JFrame frame;

	static PinOutFixture open(String sample) throws Exception {
		MicroXplorer.start(sample, false);
		PinOutFixture f = new PinOutFixture();
		edt(() -> {
			f.panel = new PinOutPanel(MicroXplorer.getIMainFrame().getMainPanel());
			f.panel.setPrefKey("Pinout");
			f.panel.unloadPackage();
			f.panel.setWizzardMode(true);
			f.viewport = new JViewport();
			f.viewport.setView(f.panel);
			f.panel.setParentComponentListener();
			JPanel main = new JPanel(new BorderLayout());
			main.add(f.viewport, BorderLayout.CENTER);
			main.add(f.panel.getButtonsPane(), BorderLayout.SOUTH);
			f.frame = new JFrame();
			f.frame.setContentPane(main);
			f.frame.setSize(900, 800);
			f.frame.setVisible(true);
		});
		// The panel has no package after unloadPackage above; this project-change event is what
		// gets getPackage to return one, which every helper below needs.
		f.event("EventMxSystemChangeProject");
		edt(() -> { });
		return f;
	}

	/** A project event from MxSystem, as the host fires it. */
	void event(String name) throws Exception {
		// The event comes from MxSystem with a null old value and the current MCU as new value, as
		// the host fires it. It goes straight to this panel's propertyChange on the event thread,
		// so other listeners of MxSystem never see it.
		edt(() -> panel.propertyChange(new PropertyChangeEvent(MxSystem.getMxSystem(), name, null, MxSystem.getMxMcu())));
	}

	Point at(String pin) {
		// The transformed centre is multiplied by the zoom and rounded to whole pixels. For
		// example, a centre transformed to (120.4, 80.6) at zoom 1.5 gives (181, 121).
		return PinLocator.onPanel(panel.getPackage(), pin, panel.getDrawZoom());
	}

	void mouse(int id, Point p, int button, int modifiers) throws Exception {
		// Host's mouse takes the modifiers before the button, so the two are swapped here.
		mouse(panel, id, p.x, p.y, modifiers, button);
	}

	void click(String pin, int button, int modifiers) throws Exception {
		// A press and a release at the same pin centre with no move between them, the way a real
		// click arrives.
		mouse(MouseEvent.MOUSE_PRESSED, at(pin), button, modifiers);
		mouse(MouseEvent.MOUSE_RELEASED, at(pin), button, modifiers);
	}

	/** Whether the 9 x 9 pixels around the pin centre, as painted, hold the colour. */
	boolean shows(String pin, Color color) throws Exception {
		// A one-element array carries the answer out of the lambda, which cannot assign a local
		// variable.
		boolean[] shown = new boolean[1];
		edt(() -> shown[0] = paintShows(pin, color));
		return shown[0];
	}

	/** Two blink phases in a row (one EDT task, so no timer tick comes between): whether each shows the colour. */
	boolean[] blinkPhases(String pin, Color color) throws Exception {
		boolean[] shown = new boolean[2];
		edt(() -> {
			for (int i = 0; i < 2; i++) {
				// Set before each of the two paints, so each paint runs with a pending tick.
				panel.timerTick = true;
				shown[i] = paintShows(pin, color);
			}
		});
		return shown;
	}

	private boolean paintShows(String pin, Color color) {
		Point p = at(pin);
		BufferedImage img = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The translate puts the pin centre at pixel (4, 4), the middle of the image. The clip is
		// given in panel coordinates after the translate, so only those 81 pixels are painted. For
		// example, a pin at (150, 90) gives a translation of (-146, -86) and a clip of 146..154 by
		// 86..94.
		g.translate(4 - p.x, 4 - p.y);
		g.setClip(p.x - 4, p.y - 4, 9, 9);
		panel.paint(g);
		g.dispose();
		// A single exact match is enough. getRGB packs alpha, and this image type always reports
		// full alpha, so only an opaque colour can match.
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (img.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	static <T extends Component> List<T> find(Container root, Class<T> type) {
		return findAll(root, type);
	}

	void close() throws Exception {
		edt(() -> {
			// Removes the panel as an MxSystem listener before the frame goes, so events from the
			// next test's project no longer reach it.
			MxSystem.getMxSystem().removePropertyChangeListener(panel);
			frame.dispose();
		});
	}
}
