package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Test access to a package layout: where a pin is drawn and what it shows. */
public class PinLocator {

	/** Centre of the pin in layout units, before rotation and flip. */
	public static Point2D layoutCentre(AbstractPackage pkg, String pinName) {
		// The centre of the shape's bounding box in layout units, with no rotation, flip or zoom
		// applied.
		Rectangle2D r = pkg.pinShapes.get(pinName).shape.getBounds2D();
		return new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	/** Where the pin centre is drawn on the panel at this zoom. */
	public static Point onPanel(AbstractPackage pkg, String pinName, double zoom) {
		// The view transform applies rotation and flip, and the zoom is applied after it. With an
		// identity transform and zoom 1.5, a centre at (100, 50) is drawn at (150, 75).
		Point2D p = pkg.getViewTransform().transform(layoutCentre(pkg, pinName), null);
		return new Point((int) Math.round(p.getX() * zoom), (int) Math.round(p.getY() * zoom));
	}

	/** The text drawn beside the pin: signal or user label. */
	public static String pinText(AbstractPackage pkg, String pinName) {
		return pkg.getPinText(MxSystem.getMxMcu().getPin(pinName));
	}
}
