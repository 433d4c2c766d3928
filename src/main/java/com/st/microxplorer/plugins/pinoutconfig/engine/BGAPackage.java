package com.st.microxplorer.plugins.pinoutconfig.engine;

import com.st.microxplorer.mcu.Pin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Ball grid package: a ball at each position "row letters + column number" ("A1", "B12", "AA3"), rows
 * lettered without I, O, Q, S, X, Z. The balls show their pin name and signal or label; rows and columns
 * are lettered and numbered around the grid. Seen from the top by default; flip turns it over to the
 * bottom view, mirrored left-right or top-bottom.
 */
public class BGAPackage extends AbstractPackage {

	/**
	 * 20 letters, so row letters count in base 20.
	 */
	protected static final String ROW_LETTERS = "ABCDEFGHJKLMNPRTUVWY";

	protected double cell;
	protected double margin;
	protected int nbRows;
	protected int nbColumns;

	/**
	 * Turns the package over: horizontally (mirrored left-right) or vertically (mirrored top-bottom).
	 * Each call toggles between the top and the bottom view.
	 */
	public void flip(boolean isHorizontal) {
		if (isHorizontal)
			flipX = !flipX;
		else
			flipY = !flipY;
	}

	public boolean isCurBottomView() {
		// One flip gives the bottom view; both flips are a half turn of the top view.
		return flipX != flipY;
	}

	/** Row index of row letters: "A" 0, "B" 1, ..., "Y" 19, "AA" 20 ... */
	protected static int rowIndex(String letters) {
		int index = -1;
		for (char c : letters.toCharArray())
			index = (index + 1) * ROW_LETTERS.length() + ROW_LETTERS.indexOf(c);
		return index;
	}

	protected static String rowLetters(int index) {
		String letters = "";
		// The inverse of rowIndex: 20 gives "AA".
		for (index++; index > 0; index = (index - 1) / ROW_LETTERS.length())
			letters = ROW_LETTERS.charAt((index - 1) % ROW_LETTERS.length()) + letters;
		return letters;
	}

	/** {row, column} (0 based) of a grid position such as "C7". */
	protected static int[] gridPosition(Pin pin) {
		String pos = pin.getPosition().trim().toUpperCase();
		int i = 0;
		while (i < pos.length() && Character.isLetter(pos.charAt(i)))
			i++;
		// "C7" gives {2, 6} and "AA3" gives {20, 2}. A position with no digits after the letters
		// makes parseInt throw.
		return new int[] { rowIndex(pos.substring(0, i)), Integer.parseInt(pos.substring(i)) - 1 };
	}

	/** Distance between two columns. */
	protected double columnPitch() {
		return cell;
	}

	/** Ball centre in layout units, the grid starting at (0,0). */
	protected Point2D ballCentre(Pin pin) {
		int[] rc = gridPosition(pin);
		return new Point2D.Double(rc[1] * columnPitch() + cell / 2, rc[0] * cell + cell / 2);
	}

	protected Shape ballShape(double cx, double cy) {
		double d = cell * 0.9;
		return new Ellipse2D.Double(cx - d / 2, cy - d / 2, d, d);
	}

	@Override
	protected Dimension layout() {
		int fh = fontHeight();
		// A cell is as wide as the longest text plus 10, and as tall as two text lines (name, then
		// signal or label) plus 12.
		cell = Math.max(maxPinTextWidth(true) + 10, 2 * fh + 12);
		margin = Math.max(cell * 0.6, 2 * fh);
		// nbPinOnX and nbPinOnY are only minimums; the grid grows to the highest position found.
		nbRows = nbPinOnY;
		nbColumns = nbPinOnX;
		for (Pin pin : pinOut) {
			int[] rc = gridPosition(pin);
			nbRows = Math.max(nbRows, rc[0] + 1);
			nbColumns = Math.max(nbColumns, rc[1] + 1);
		}
		// The last column takes one full cell: with a column pitch equal to the cell, this is
		// nbColumns cells.
		return placeBalls((nbColumns - 1) * columnPitch() + cell, nbRows * cell);
	}

	/** Body around a gridW x gridH ball area, and the balls, centred on (0,0). */
	protected Dimension placeBalls(double gridW, double gridH) {
		double bodyW = gridW + 2 * margin;
		double bodyH = gridH + 2 * margin;
		body = new Rectangle2D.Double(-bodyW / 2, -bodyH / 2, bodyW, bodyH);
		for (Pin pin : pinOut) {
			Point2D c = ballCentre(pin);
			pinShapes.put(pin.getName(), new PinShape(pin,
					ballShape(c.getX() - gridW / 2, c.getY() - gridH / 2), 0, 0));
		}
		return new Dimension((int) bodyW, (int) bodyH);
	}

	@Override
	protected void drawPackage(Graphics2D g, AffineTransform view, AffineTransform layoutToView) {
		// ball A1 corner mark
		drawBodyAndPins(g, view, layoutToView, margin / 3);

		drawGridNames(g, view, layoutToView);
		int fh = fontHeight();
		for (PinShape ps : pinShapes.values()) {
			Rectangle2D r = ps.shape.getBounds2D();
			g.setColor(Color.BLACK);
			drawText(g, view, layoutToView, ps.pin.getName(), r.getCenterX(), r.getCenterY(), 0, 0, true, -fh / 2.);
			g.setColor(color("PinTextColor"));
			drawText(g, view, layoutToView, getPinText(ps.pin), r.getCenterX(), r.getCenterY(), 0, 0, true, fh / 2.);
		}
	}

	/** Row letters on the left, column numbers on the top. */
	protected void drawGridNames(Graphics2D g, AffineTransform view, AffineTransform layoutToView) {
		g.setColor(Color.WHITE);
		double left = body.getMinX() + margin, top = body.getMinY() + margin;
		for (int r = 0; r < nbRows; r++)
			drawText(g, view, layoutToView, rowLetters(r), body.getMinX() + margin / 2, top + r * cell + cell / 2, 0, 0, true, 0);
		for (int c = 0; c < nbColumns; c++)
			drawText(g, view, layoutToView, String.valueOf(c + 1), left + c * columnPitch() + cell / 2, body.getMinY() + margin / 2, 0, 0, true, 0);
	}
}
