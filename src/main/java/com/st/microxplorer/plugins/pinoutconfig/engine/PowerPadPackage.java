package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mcu.Pin;

import java.awt.geom.Rectangle2D;

/**
 * QFN package with an exposed pad under the body: the pin whose position is not on a side is drawn as a
 * square pad at the centre of the body, and the MCU and package names go in the band above it.
 */
public class PowerPadPackage extends Package {

	@Override
	protected void placeOtherPin(Pin pin) {
		// Leads drawn inside the body take their length off each side of the room left for the
		// pad.
		double inside = bPinInside ? leadLength : 0;
		double free = Math.min(body.getWidth(), body.getHeight()) - 2 * inside;
		double band = 2 * fontHeight() + 8;
		// The pad keeps at least 30% of the free width. Example: free 100, band 30 gives max(30,
		// 40) = 40; free 60 gives max(18, 0) = 18.
		double side = Math.max(free * 0.3, free - 2 * band);
		Rectangle2D pad = new Rectangle2D.Double(-side / 2, -side / 2, side, side);
		pinShapes.put(pin.getName(), new PinShape(pin, pad, 0, 0));
		// The MCU and package names are centred in the band just above the pad.
		bodyTextY = -(side / 2 + band / 2);
	}
}
