package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mcu.Pin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Quad (QFP, QFN) and dual (SO) packages: nbPinOnY pins on the left and right sides, nbPinOnX on the
 * bottom and top. Pin 1 is at the top of the left side and the numbers run counter-clockwise. The pins
 * are leads out of the body, or pads inside its edge for the no-lead kind (bPinInside). Each lead holds
 * the pin name; the signal or label is written past its outer end.
 */
public class Package extends AbstractPackage {

	protected double pitch;
	protected double leadWidth;
	protected double leadLength;
	/** Vertical place of the MCU and package names on the screen, from the body centre. */
	protected double bodyTextY;

	@Override
	protected Dimension layout() {
		int fh = fontHeight();
		// Pins are one text line plus 8 apart, and leads are one text line plus 2 wide.
		pitch = fh + 8;
		leadWidth = fh + 2;
		int maxName = 0;
		for (Pin pin : pinOut)
			maxName = Math.max(maxName, textWidth(pin.getName()));
		// A lead is long enough to hold the longest pin name plus 12.
		leadLength = maxName + 12;
		double textLength = maxPinTextWidth(false) + 8;
		// Pads inside make the body bigger by a lead length; leads outside stick out of it.
		double inside = bPinInside ? leadLength : 0;
		double outside = bPinInside ? 0 : leadLength;
		// One spare pitch at each end of a side, and room for the MCU and package names. 16 pins
		// at a pitch of 20 give 360.
		double coreW = Math.max((nbPinOnX + 2) * pitch, Math.max(textWidth(mcuName), textWidth(packageName)) + 2 * pitch);
		double coreH = Math.max((nbPinOnY + 2) * pitch, 4 * fh);
		// nbPinOnX 0 is a dual package, left and right sides only, and is not squared.
		if (nbPinOnX > 0) {
			// quad packages are square
			coreW = Math.max(coreW, coreH);
			coreH = coreW;
		}
		// Inside pads widen the body only on the sides that have pins.
		double bodyW = coreW + (nbPinOnY > 0 ? 2 * inside : 0);
		double bodyH = coreH + (nbPinOnX > 0 ? 2 * inside : 0);
		body = new Rectangle2D.Double(-bodyW / 2, -bodyH / 2, bodyW, bodyH);
		bodyTextY = 0;

		// Only positions 1 to 2 × (nbPinOnX + nbPinOnY) are on a side; for a 16 x 16 quad that is
		// 1 to 64.
		int nbOnSides = 2 * (nbPinOnX + nbPinOnY);
		for (Pin pin : pinOut) {
			int pos = positionNumber(pin);
			if (pos < 1 || pos > nbOnSides) {
				placeOtherPin(pin);
				continue;
			}
			int i = pos - 1;
			double l = body.getMinX(), t = body.getMinY(), r = body.getMaxX(), b = body.getMaxY();
			// Each row of leads is centred on its side, and each lead is centred in its pitch.
			double firstY = t + (bodyH - nbPinOnY * pitch) / 2 + (pitch - leadWidth) / 2;
			double firstX = l + (bodyW - nbPinOnX * pitch) / 2 + (pitch - leadWidth) / 2;
			Rectangle2D lead;
			int dx = 0, dy = 0;
			// Counter-clockwise: left from top to bottom, bottom from left to right, right from
			// bottom to top, top from right to left. On a 16 x 16 quad, pin 17 is the left end of
			// the bottom and pin 49 the right end of the top.
			if (i < nbPinOnY) {
				lead = new Rectangle2D.Double(l - outside, firstY + i * pitch, leadLength, leadWidth);
				dx = -1;
			} else if ((i -= nbPinOnY) < nbPinOnX) {
				lead = new Rectangle2D.Double(firstX + i * pitch, b - inside, leadWidth, leadLength);
				dy = 1;
			} else if ((i -= nbPinOnX) < nbPinOnY) {
				lead = new Rectangle2D.Double(r - inside, firstY + (nbPinOnY - 1 - i) * pitch, leadLength, leadWidth);
				dx = 1;
			} else {
				i -= nbPinOnY;
				lead = new Rectangle2D.Double(firstX + (nbPinOnX - 1 - i) * pitch, t - outside, leadWidth, leadLength);
				dy = -1;
			}
			pinShapes.put(pin.getName(), new PinShape(pin, lead, dx, dy));
		}
		// Room past the body for the outside lead, the longest text and 4 more, only on the sides
		// that have pins.
		double margin = outside + textLength + 4;
		return new Dimension((int) (bodyW + (nbPinOnY > 0 ? 2 * margin : 0)),
				(int) (bodyH + (nbPinOnX > 0 ? 2 * margin : 0)));
	}

	/** Number of the pin on the package, 0 when its position is not a number. */
	protected static int positionNumber(Pin pin) {
		// A non-numeric position gives 0, so the pin goes to placeOtherPin.
		try {
			return Integer.parseInt(pin.getPosition().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A pin that is not on a side: not drawn on a plain package. */
	protected void placeOtherPin(Pin pin) {
		log.debug("Pin " + pin.getName() + " at " + pin.getPosition() + " is not on a side of " + packageName);
	}

	@Override
	protected void drawPackage(Graphics2D g, AffineTransform view, AffineTransform layoutToView) {
		// pin 1 mark
		drawBodyAndPins(g, view, layoutToView, pitch / 2);

		int fh = fontHeight();
		g.setColor(Color.WHITE);
		double cx = body.getCenterX(), cy = body.getCenterY();
		drawText(g, view, layoutToView, mcuName, cx, cy, 0, 0, true, bodyTextY - fh / 2.);
		drawText(g, view, layoutToView, packageName, cx, cy, 0, 0, true, bodyTextY + fh / 2.);
		for (PinShape ps : pinShapes.values()) {
			Rectangle2D r = ps.shape.getBounds2D();
			g.setColor(Color.BLACK);
			// A pin with no outward direction gets its name and text stacked on its centre, like a
			// ball.
			if (ps.dirX == 0 && ps.dirY == 0) {
				drawText(g, view, layoutToView, ps.pin.getName(), r.getCenterX(), r.getCenterY(), 0, 0, true, -fh / 2.);
				drawText(g, view, layoutToView, getPinText(ps.pin), r.getCenterX(), r.getCenterY(), 0, 0, true, fh / 2.);
				continue;
			}
			// The name is centred on the lead and runs along it.
			drawText(g, view, layoutToView, ps.pin.getName(), r.getCenterX(), r.getCenterY(), ps.dirX, ps.dirY, true, 0);
			// past the outer end of the lead, or of the body for pads inside it
			double ax = r.getCenterX() + ps.dirX * (r.getWidth() / 2 + 4);
			double ay = r.getCenterY() + ps.dirY * (r.getHeight() / 2 + 4);
			if (bPinInside) {
				// For pads inside, the text starts 4 past the body edge instead of past the pad.
				ax = ps.dirX < 0 ? body.getMinX() - 4 : ps.dirX > 0 ? body.getMaxX() + 4 : ax;
				ay = ps.dirY < 0 ? body.getMinY() - 4 : ps.dirY > 0 ? body.getMaxY() + 4 : ay;
			}
			g.setColor(color("PinTextColor"));
			drawText(g, view, layoutToView, getPinText(ps.pin), ax, ay, ps.dirX, ps.dirY, false, 0);
		}
	}
}
