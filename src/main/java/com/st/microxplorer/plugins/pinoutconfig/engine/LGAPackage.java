package com.st.microxplorer.plugins.pinoutconfig.engine;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Land grid package: the grid of a BGA with square lands instead of balls.
 */
public class LGAPackage extends BGAPackage {

	@Override
	protected Shape ballShape(double cx, double cy) {
		// Lands are 85% of the cell, with corners rounded by a fifth of their side.
		double d = cell * 0.85;
		return new RoundRectangle2D.Double(cx - d / 2, cy - d / 2, d, d, d / 5, d / 5);
	}
}
