package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mcu.Pin;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Ball grid package whose balls are not on one pitch: each position gives the ball centre "x:y" in
 * millimetres from the top-left ball ("0:0", "0.8:0", "2.4:1.2"...). The closest two balls are drawn
 * one ball size apart, the others in proportion. No row or column names.
 */
public class MultiPitchBGAPackage extends BGAPackage {

	private double unit;
	private double minX;
	private double minY;

	protected static double[] coordinates(Pin pin) {
		String[] xy = pin.getPosition().split(":");
		// The position must be "x:y"; without a ":" the second value is missing and parsing
		// throws.
		return new double[] { Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()) };
	}

	@Override
	protected Point2D ballCentre(Pin pin) {
		double[] xy = coordinates(pin);
		return new Point2D.Double((xy[0] - minX) * unit + cell / 2, (xy[1] - minY) * unit + cell / 2);
	}

	@Override
	protected Dimension layout() {
		int fh = fontHeight();
		cell = Math.max(maxPinTextWidth(true) + 10, 2 * fh + 12);
		margin = Math.max(cell * 0.6, 2 * fh);
		minX = Double.MAX_VALUE;
		minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, minDist = Double.MAX_VALUE;
		for (Pin pin : pinOut) {
			double[] xy = coordinates(pin);
			minX = Math.min(minX, xy[0]);
			minY = Math.min(minY, xy[1]);
			maxX = Math.max(maxX, xy[0]);
			maxY = Math.max(maxY, xy[1]);
			// All pairs are compared; balls at the same place (distance 0) are skipped.
			for (Pin other : pinOut) {
				double[] oxy = coordinates(other);
				double dist = Math.hypot(xy[0] - oxy[0], xy[1] - oxy[1]);
				if (other != pin && dist > 0)
					minDist = Math.min(minDist, dist);
			}
		}
		if (pinOut.isEmpty())
			return placeBalls(0, 0);
		// The closest pair ends up one cell apart. A 0.8 mm minimum and a 40 cell give 50 per mm,
		// so 2.4 mm is 120. A single ball gives unit 0.
		unit = minDist == Double.MAX_VALUE ? 0 : cell / minDist;
		return placeBalls((maxX - minX) * unit + cell, (maxY - minY) * unit + cell);
	}

	@Override
	protected void drawGridNames(Graphics2D g, AffineTransform view, AffineTransform layoutToView) {
	}
}
